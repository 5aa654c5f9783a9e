/*
 * Declares Retrofit calls for the messaging screens: conversation and group member lists, group
 * and patient message history, read marks, recall, sending, and the question workflow of
 * receiving, following up and closing. Paths carry ids and paging values in {name} segments bound
 * by @Path, and optional filters go in the query string. Each call returns an Observable of
 * ResponseData, and sendMessage posts a SendData body.
 */
package cn.zenrorel.dryad.mvp.model.doctor;

import cn.zenrorel.dryad.bean.Conversation;
import cn.zenrorel.dryad.bean.Message;
import cn.zenrorel.dryad.bean.Question;
import cn.zenrorel.dryad.mvp.model.ResponseData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * IM页面相关的接口
 */
public interface ImService {
  String QUERY_PATIENT_DIALOG_LIST = "doctor/queryPatientDialogList/{doctorId}/{pageNo}/{listSize}";
  /**
   * Message history pages by startIndex, an offset into the list, while the conversation, member
   * and question lists page by pageNo.
   */
  String GET_GROUP_MESSAGE_LIST = "imGroup/getGroupMessage/{doctorId}/{startIndex}/{listSize}";
  String READ_MESSAGE_FROM_DOCTOR_GROUP = "imGroup/readMessageFromDoctorGroup/doctor/{doctorId}";
  String GET_MESSAGE_DETAIL_LIST = "imGroup/getPatientMessage/{doctorId}/{patientId}/{startIndex}/{listSize}";
  String READ_MESSAGE_FROM_DOCTOR_PATIENT = "imGroup/readMessageFromDoctorPatient/doctor/{patientId}/{doctorId}";
  String RECALL_MESSAGE = "imGroup/app/recallMessage/{messageDetailId}";
  String GET_GROUP_MEMBER_LIST = "doctor/getGroupMemberList/{pageNo}/{listSize}";
  String GET_GROUP_MEMBER_COUNT = "imGroup/app/getGroupMemberCount";
  String RECEIVEABLE_QUESTION_LIST = "question/queryReceiveableQuestionList/{employeeId}/{pageNo}/{pageSize}";
  String RECEIVE_QUESTION = "question/confirmAnswerTheQuestion/{questionId}/{employeeId}";
  String RECEIVED_QUESTION_LIST = "question/queryReceivedQuestionList/{employeeId}/{pageNo}/{pageSize}";
  String STARTFOLLOWUP = "question/startFollowup/{questionId}/{employeeId}";
  String CLOSEFOLLOWUPQUESTION = "question/closeFollowupQuestion/{questionId}/{employeeId}";
  String SEND_MESSAGE = "imGroup/app/sendMessage";
  String CLOSE_QUESTION = "question/closeQuestion/{questionId}/{employeeId}";
  /**
   * pageNo and listSize are long here but int in getGroupMembers; either way they become path
   * text, so 1 and 20 give .../1/20.
   */
  @GET(QUERY_PATIENT_DIALOG_LIST) Observable<ResponseData<List<Conversation>>> getConversations(@Path("doctorId") long doctorId, @Path("pageNo") long pageNo, @Path("listSize") long listSize);
  @GET(GET_GROUP_MESSAGE_LIST) Observable<ResponseData<List<Message>>> getGroupMessageList(@Path("doctorId") long doctorId, @Path("startIndex") long startIndex, @Path("listSize") long listSize);
  @PUT(READ_MESSAGE_FROM_DOCTOR_GROUP) Observable<ResponseData<String>> readMessageGroup(@Path("doctorId") long doctorId);
  /**
   * questionId is boxed so callers can pass null, and Retrofit then omits the query parameter; a
   * value such as 42 adds ?questionId=42.
   */
  @GET(GET_MESSAGE_DETAIL_LIST) Observable<ResponseData<List<Message>>> getMessageList(@Path("doctorId") long doctorId, @Path("patientId") long patientId, @Path("startIndex") long startIndex, @Path("listSize") long listSize, @Query("questionId") Long questionId);
  /**
   * Marks one patient conversation as read, and the same nullable questionId rule applies.
   */
  @PUT(READ_MESSAGE_FROM_DOCTOR_PATIENT) Observable<ResponseData<String>> readMessagePatient(@Path("patientId") long patientId, @Path("doctorId") long doctorId, @Query("questionId") Long questionId);
  /**
   * Returns a Boolean payload, unlike the String payloads of the other PUT calls here.
   */
  @PUT(RECALL_MESSAGE) Observable<ResponseData<Boolean>> recallMessage(@Path("messageDetailId") long messageDetailId);
  @GET(GET_GROUP_MEMBER_LIST) Observable<ResponseData<ArrayList<Conversation>>> getGroupMembers(@Path("pageNo") int pageNo, @Path("listSize") int listSize);
  @GET(GET_GROUP_MEMBER_COUNT) Observable<ResponseData<Long>> getGroupMemberCount();
  @GET(RECEIVEABLE_QUESTION_LIST) Observable<ResponseData<ArrayList<Question>>> receiveableQuestion(@Path("employeeId") long employeeId, @Path("pageNo") int pageNo, @Path("pageSize") int pageSize);
  /**
   * questionId is a String here and in both follow-up calls, but a long in closeQuestion; in each
   * case it only fills the path segment.
   */
  @PUT(RECEIVE_QUESTION) Observable<ResponseData<String>> receiveQuestion(@Path("questionId") String questionId, @Path("employeeId") long employeeId);
  @GET(RECEIVED_QUESTION_LIST) Observable<ResponseData<ArrayList<Question>>> receivedQuestion(@Path("employeeId") long employeeId, @Path("pageNo") int pageNo, @Path("pageSize") int pageSize);
  // 开始追踪随访
  @PUT(STARTFOLLOWUP) Observable<ResponseData<String>> startFollowup(@Path("questionId") String questionId, @Path("employeeId") long employeeId);
  @PUT(CLOSEFOLLOWUPQUESTION) Observable<ResponseData<String>> closeFollowupQuestion(@Path("questionId") String questionId, @Path("employeeId") long employeeId);
  // 发送im消息
  @POST(SEND_MESSAGE) Observable<ResponseData<Message>> sendMessage(@Body SendData data);
  // 关闭问题
  @PUT(CLOSE_QUESTION) Observable<ResponseData<String>> closeQuestion(@Path("questionId") long id, @Path("employeeId") long employeeId);

  /**
   * Request body for sendMessage. The boxed Long fields may be left null, while the primitive
   * fields always hold a value, and sendOrigin starts at 1.
   */
  static class SendData {
    public String imGroupId;
    public int messageType;
    public Long questionId;
    public Long fileDuration;//可空 long:语音/视频时长
    public String thumbFileUrl;//可空 string:缩略图Url，没有就不传
    public Long thumbFileId;//可空 long:缩略图文件id，没有就不传
    public Long fileSize;//可空 long:图片/文件大小
    public String content;//可空  string:内容，表情为key
    public Long receiveId; //可空 long:接收者id,发送群消息时，不用传
    public long sendId;//必填 long: 发送者id
    public long sendOrigin = 1;//必填 long: 消息来源（1为app,2为微信）
    public long sendDate;//必填 date: 发送时间
  }
}
