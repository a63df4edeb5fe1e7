/*
 * Retrofit converter factory that uses one Gson instance both ways: request objects become
 * RequestBody, and ResponseBody becomes objects. A TypeAdapter for the declared type is looked up
 * on each call.
 */
package app.network.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import converter.GsonRequestBodyConverter;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class GsonConverterFactory extends Converter.Factory {
  public final Gson gson;

  public GsonConverterFactory(Gson gson) {
    this.gson = gson;
  }

  @Override
  public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit restClient) {
    // The annotations and the Retrofit instance are ignored; the adapter comes from the Java type
    // alone, so a generic type such as List<Foo> gets a matching adapter.
    TypeToken<?> typeToken = TypeToken.get(type);
    TypeAdapter<?> typeAdapter = gson.getAdapter(typeToken);
    return new GsonRequestBodyConverter<>(gson, typeAdapter);
  }

  @Override
  public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] parameterAnnotations, Retrofit restClient) {
    TypeToken<?> typeToken = TypeToken.get(type);
    TypeAdapter<?> typeAdapter = gson.getAdapter(typeToken);
    return new GsonResponseBodyConverter<>(gson, typeAdapter);
  }
}
