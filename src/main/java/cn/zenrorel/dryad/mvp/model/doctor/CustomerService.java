/*
 * Declares Retrofit calls for looking up a doctor's patients. Each constant is a relative URL
 * whose braces are filled by the matching @Path argument, and each call returns an Observable
 * emitting the ResponseData envelope.
 */
package cn.zenrorel.dryad.mvp.model.doctor;

import cn.zenrorel.dryad.bean.Customer;
import cn.zenrorel.dryad.bean.PatientDialog;
import cn.zenrorel.dryad.mvp.model.ResponseData;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 客户管理相关接口
 */
public interface CustomerService {

  String SEARCH_REL_PATIENTS = "doctor/searchRelPatients/{doctorId}";
  String GET_PATIENTS_INFO = "doctor/getPatientInfo/{doctorId}/{patientId}/{phoneNo}";
  String QUERY_PATIENT_DIALOG = "doctor/queryPatientDialog/{doctorId}/{patientId}";

  @GET(GET_PATIENTS_INFO) Observable<ResponseData<Customer>> getDetailInfo(@Path("doctorId") long doctorId, @Path("patientId") long patientId, @Path("phoneNo") String phoneNo);
  /**
   * The keyword travels as a query parameter, e.g. ?keyword=wang, not as a path segment.
   */
  @GET(SEARCH_REL_PATIENTS) Observable<ResponseData<Customer[]>> search(@Path("doctorId") long doctorId, @Query("keyword") String queryString);
  @GET(QUERY_PATIENT_DIALOG) Observable<ResponseData<PatientDialog>> getPatient(@Path("doctorId") long doctorId, @Path("patientId") long patientId);
}
