package app.network.gson;

import bytestream.BufferedInput;

import charsets.CharsetDefaults;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import jsonstream.JsonTokenReader;
import jsonstream.JsonTokenType;

import restclient.BodyConverter;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public final class GsonResponseBodyConverter<T> implements BodyConverter<ResponseBody, T> {
  public final Gson gson;
  public final TypeAdapter<T> adapter;

  public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public final T convert(ResponseBody value) throws IOException {
    // The reader is built once and cached on the body. Its charset comes from Content-Type,
    // falling back to CharsetDefaults.DEFAULT when none is given.
    ResponseBody.BomAwareReader reader = value.reader;
    if (reader == null) {
      BufferedInput source = value.source();
      MediaType mediaType = value.contentType();
      Charset charset = mediaType != null ? mediaType.charset(CharsetDefaults.DEFAULT) : null;
      if (charset == null) {
        charset = CharsetDefaults.DEFAULT;
      }
      reader = new ResponseBody.BomAwareReader(source, charset);
      value.reader = reader;
    }

    JsonTokenReader jsonReader = new JsonTokenReader(reader);
    jsonReader.parseMode = this.gson.h;
    try {
      T result = this.adapter.c(jsonReader);
      // Trailing content is rejected, so "{}{}" throws instead of returning the first object.
      if (jsonReader.peek() != JsonTokenType.END_DOCUMENT) {
        throw new com.google.gson.i_2("JSON document was not fully consumed.");
      }
      return result;
    } finally {
      // The body is closed on success and on any parse failure alike.
      value.close();
    }
  }
}
