/*
 * Turns a Retrofit HTTP response body into a typed object. The body is read fully as a string,
 * empty text yields null, and any other text is parsed by the supplied TypeAdapter.
 */
package cn.zenrorel.dryad.mvp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class CustomConverter<T> implements Converter<ResponseBody, T> {
  private final Gson gson;
  private final TypeAdapter<T> adapter;

  public CustomConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  /**
   * The whole body is read before parsing, and the finally closes the body once parsing has been
   * attempted, even when fromJson throws.
   */
  @Override public T convert(ResponseBody value) throws IOException {
    String jsonValue = value.string();
    if(jsonValue==null || TextUtils.isEmpty(jsonValue)) {
      return null;
    }
    try {
      return adapter.fromJson(jsonValue);
    } finally {
      value.close();
    }
  }
}
