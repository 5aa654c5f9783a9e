/*
 * Builds the app's Retrofit service proxies. Two Retrofit instances are created lazily and cached
 * in static fields: one whose OkHttp client adds the session token to each request, and one
 * without it. Both share the base URL, the RxJava call adapter and one converter factory. That
 * factory sends request bodies through Gson and hands every reply to CustomConverter with a Gson
 * adapter for the declared type. The create methods are synchronized, so concurrent first calls
 * still build each instance once.
 */
package cn.zenrorel.dryad.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrorel.dryad.util.Config;
import cn.zenrorel.dryad.util.Session;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services: RxJava 1 calls on Config.BASE_URL, JSON bodies through Gson and
 * replies through CustomConverter. One Retrofit is kept per kind.
 */
public class Creator {
    private static Retrofit _plain;
    private static Retrofit _withToken;

    /** Every request carries the header "token", read from Session when the request is made. */
    public static synchronized <T> T createWithToken(Context context, Class<T> service) {
        if (_withToken == null) {
            // Only the application context is captured, because the cached interceptor lives as
            // long as the static field; the caller's own context is not kept.
            Context app = context.getApplicationContext();
            _withToken = build(new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                // The token is read at request time, not when the client is built, so a later
                // login or logout still applies. An empty or null token sends the request
                // unchanged.
                String token = Session.getInstance(app).getToken();
                if (!TextUtils.isEmpty(token)) {
                    request = request.newBuilder().header("token", token).build();
                }
                return chain.proceed(request);
            }).build());
        }
        return _withToken.create(service);
    }

    /** No token: for calls made before login. */
    public static synchronized <T> T create(Context context, Class<T> service) {
        if (_plain == null) {
            // A default client with no interceptors, so no token header is added.
            _plain = build(new OkHttpClient());
        }
        return _plain.create(service);
    }

    private static Retrofit build(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(Config.BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new Factory(new Gson()))
                .build();
    }

    static class Factory extends Converter.Factory {
        private final Gson _gson;
        private final GsonConverterFactory _request;

        Factory(Gson gson) {
            _gson = gson;
            _request = GsonConverterFactory.create(gson);
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Every response type goes through CustomConverter; the Gson adapter is looked up from
            // the service method's declared return type.
            return new CustomConverter<>(_gson, _gson.getAdapter(TypeToken.get(type)));
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Request bodies are delegated unchanged to Gson's standard converter.
            return _request.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }
    }
}
