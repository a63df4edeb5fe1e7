/*
 * Turns a request object into a JSON RequestBody. The stored TypeAdapter writes through a Gson
 * JsonWriter into an okio Buffer as UTF-8, and the resulting bytes become a body of type
 * application/json; charset=UTF-8. Both adapter and gson must be set before convert is called.
 */
package converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public final class GsonRequestBodyConverter<T> implements Converter {
    public static final MediaType JSON_MEDIA_TYPE;
    public static final Charset UTF_8;
    public TypeAdapter<T> adapter;
    public Gson gson;

    static {
        JSON_MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
        UTF_8 = Charset.forName("UTF-8");
    }

    public GsonRequestBodyConverter() {
    }

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override // retrofit2.Converter
    public final Object convert(Object obj) throws IOException {
        Buffer buffer2 = new Buffer();
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(buffer2.outputStream(), UTF_8);
        JsonWriter newJsonWriter = this.gson.newJsonWriter(outputStreamWriter);
        this.adapter.write(newJsonWriter, (T) obj);
        // Closing the writer flushes characters still held by the OutputStreamWriter into the
        // buffer; if the bytes were read before this, the end of the JSON could be missing.
        newJsonWriter.close();
        byte[] readByteArray = buffer2.readByteArray();
        return RequestBody.create(JSON_MEDIA_TYPE, readByteArray);
    }
}
