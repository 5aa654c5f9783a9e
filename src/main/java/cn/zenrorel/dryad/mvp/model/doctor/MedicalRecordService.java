/*
 * Declares one Retrofit call that fetches the medical records kept for a patient's phone number
 * under a given employee, as an Observable of ResponseData wrapping an array.
 */
package cn.zenrorel.dryad.mvp.model.doctor;

import cn.zenrorel.dryad.bean.MedicalRecord;
import cn.zenrorel.dryad.mvp.model.ResponseData;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

/**
 * emr
 */
public interface MedicalRecordService {
  String getPatientMedicalRecord = "doctor/getPatientMedicalRecord/{phoneNo}/{employeeId}";

  @GET(getPatientMedicalRecord) Observable<ResponseData<MedicalRecord[]>> getList(@Path("phoneNo") String phoneNo, @Path("employeeId") long employeeId);
}
