/*
 * Reads one JSON value from a Retrofit response body with a Gson TypeAdapter and rejects bodies
 * that have content after it.
 */
package app.network.gson;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import retrofit2.Converter;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  public final Gson gson;
  public final TypeAdapter<T> adapter;

  public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public final T convert(ResponseBody value) throws IOException {
    // The body's reader takes its charset from Content-Type, or UTF-8 when none is given.
    JsonReader jsonReader = gson.newJsonReader(value.charStream());
    try {
      T result = this.adapter.read(jsonReader);
      // Any token after the value means extra data. For example, a body of {} {} fails here
      // instead of dropping the second object.
      if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
        throw new JsonIOException("JSON document was not fully consumed.");
      }
      return result;
    } finally {
      value.close();
    }
  }
}
