/*
 * Declares Retrofit calls for the doctor side of the app: bind requests, patient lists, notices,
 * profile settings, help resources, statistics and medical record images. Each path constant is
 * resolved against the client's base URL. Its {name} segments are filled from the @Path arguments
 * of the method that uses it, and every reply arrives as an Observable of ResponseData. The nested
 * parameter classes are sent through @Body, and their public fields form the request payload.
 */
package cn.zenrorel.dryad.mvp.model.doctor;

import cn.zenrorel.dryad.bean.Customer;
import cn.zenrorel.dryad.bean.CustomerApplyInfo;
import cn.zenrorel.dryad.bean.EmployeeStatistics;
import cn.zenrorel.dryad.bean.MediaListItem;
import cn.zenrorel.dryad.bean.Notice;
import cn.zenrorel.dryad.bean.UploadRecordImagesParams;
import cn.zenrorel.dryad.bean.User;
import cn.zenrorel.dryad.mvp.model.ResponseData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Doctor相关的接口
 */
public interface DoctorService {
  String GET_BIND_APPLY_LIST = "doctor/queryBindApplyList/{doctorId}";
  String GET_PATIENT_LIST_FORDOCTOR_HASREL = "doctor/getPatientListForDoctorHasRel/{emloyeeId}/{pageNo}/{listSize}";
  String GET_PORTAL_EMPLOYEE_STATISTICS = "question/getPortalEmployeeStatisticsInfo/{emloyeeId}";
  String GET_APPLYPATIENT_NUM = "doctor/getApplyPatientNum/{doctorId}";
  String GET_REL_PATIENTS = "doctor/getRelPatientsBindAndRelease/{doctorId}";
  String DOCTOR_BIND = "doctor/bind/{doctorId}/{patientId}";
  /**
   * accpet fills this with a message id over PUT, so accepting a bind request is keyed by the
   * request message and not by the doctor and patient ids.
   */
  String DOCTOR_BIND_BY_MESSEGE_ID = "doctor/bind/{messageId}";
  String UPLOAD_HEAD_FILE = "doctor/uploadHeadFile/{doctorId}";
  String QUERY_HELPRESOURCE_LIST = "res/queryHelpResourceList";
  String DELETE_REL_PATIENT = "message/delete/{messageId}";
  String SAVEBASEINFO = "employee/saveBaseInfo";
  String NOTICESAVE = "notice/save";
  String NOTICELIST = "notice/queryList/{pageNo}/{listSize}";
  String UPDATESHOWNAME = "employee/updateShowName/{employeeId}/{newStatus}";
  String UPDATESHOWBASEINFO = "employee/updateShowBaseInfo/{employeeId}/{newStatus}";
  String GET_DOCTOR_INFO = "doctor/getDoctorInfo/{doctorId}";

  String SAVE_PATIENT_IMAGE = "doctor/savePatientImage/{medicalRecordId}"; // 上传病历接口
  String SAVE_RECORD_IMAGES = "doctor/saveImageFileIds"; // 保存病历图片（修改图片到指定列表）

  @GET(GET_BIND_APPLY_LIST) Observable<ResponseData<CustomerApplyInfo[]>> getApplyList(@Path("doctorId") long doctorId);
  /**
   * Paging values go in the path, so page 2 with 20 items requests .../{emloyeeId}/2/20.
   */
  @GET(GET_PATIENT_LIST_FORDOCTOR_HASREL) Observable<ResponseData<ArrayList<Customer>>> getPatientsListForDoctor(@Path("emloyeeId") long employeeId, @Path("pageNo") int pageNo, @Path("listSize") long listSize);
  @GET(GET_APPLYPATIENT_NUM) Observable<ResponseData<Integer>> getPatientsApply(@Path("doctorId") long doctorId);
  @GET(GET_REL_PATIENTS) Observable<ResponseData<Customer[]>> getPatientsRelease(@Path("doctorId") long doctorId);
  @PUT(DOCTOR_BIND_BY_MESSEGE_ID) Observable<ResponseData<String>> accpet(@Path("messageId") long messageId);
  /**
   * In this multipart upload, description is a named text part, while the file part carries its
   * own name and content inside MultipartBody.Part.
   */
  @Multipart @POST(UPLOAD_HEAD_FILE) Observable<ResponseData<String>> update(@Path("doctorId") long doctorId, @Part("description") RequestBody description,@Part MultipartBody.Part file);
  @GET(QUERY_HELPRESOURCE_LIST) Observable<ResponseData<ArrayList<MediaListItem>>> helpResourceList();
  @PUT(DELETE_REL_PATIENT) Observable<ResponseData<String>> deleteApply(@Path("messageId") long messageId);
  @POST(SAVEBASEINFO) Observable<ResponseData<String>> saveBaseInfo(@Body DocInfoParams params);
  @POST(NOTICESAVE) Observable<ResponseData<Integer>> noticeAdd(@Body AddNoticeParam param);
  @GET(NOTICELIST) Observable<ResponseData<ArrayList<Notice>>> noticeList(@Path("pageNo") int pageNo, @Path("listSize") long listSize);
  @PUT(UPDATESHOWNAME) Observable<ResponseData<String>> updateShowName(@Path("employeeId") long employeeId,@Path("newStatus") int newStatus);
  @PUT(UPDATESHOWBASEINFO) Observable<ResponseData<String>> updateShowBaseInfo(@Path("employeeId") long employeeId,@Path("newStatus") int newStatus);
  @GET(GET_DOCTOR_INFO) Observable<ResponseData<User>> getDoctorInfo(@Path("doctorId") long doctorId);
  /**
   * The dates are sent as query parameters in whatever string format the caller passes; a null
   * value leaves that parameter out of the URL.
   */
  @GET(GET_PORTAL_EMPLOYEE_STATISTICS) Observable<ResponseData<EmployeeStatistics>> getPortalEmployeeStatisticsInfo(@Path("emloyeeId") long employeeId,@Query("startDate")String startDate,@Query("endDate")String endDate);

  /**
   * The record id in the path selects the medical record, and the body lists the uploaded image
   * file ids with a description.
   */
  @POST(SAVE_PATIENT_IMAGE) Observable<ResponseData<String>> upLoadRecord(@Path("medicalRecordId") long medicalRecordId, @Body RecordParams params); // 新增就诊时病历提交
  @PUT(SAVE_RECORD_IMAGES) Observable<ResponseData<String>> saveRecordImages(@Body UploadRecordImagesParams params);

  class DocInfoParams {
    public long employeeId;
    public String baseInfo; //json格式字符串(必填项）
  }
  class AddNoticeParam {
    public String content;
  }
  class RecordParams {
    public List<Long> ossFileIds;// 病历图片（多张）ID拼成的数组
    public String desc; // 描述（没有传空)
  }
}
