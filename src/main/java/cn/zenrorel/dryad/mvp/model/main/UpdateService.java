/*
 * Fetches a fixed JSON file of version, description and URL; the result is not wrapped in
 * ResponseData, so BasePresenter.observable cannot accept it.
 */
package cn.zenrorel.dryad.mvp.model.main;

import retrofit2.http.GET;

import rx.Observable;

public interface UpdateService {

    String UPDATE_URI = "current_d.json";

    @GET(UPDATE_URI)
    public Observable<ApdateMessage> get();

    public class ApdateMessage {
        public int version;
        public String desc;
        public String url;
    }
}
