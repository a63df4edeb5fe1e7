/*
 * A Retrofit converter factory that passes every request and response type to the shared Gson
 * instance. Request bodies get a GsonRequestBodyConverter holding the adapter resolved for the
 * declared type. Responses get a GsonResponseBodyConverter holding the raw Type for Gson.fromJson.
 * The gson field must be set before Retrofit asks for a converter, and the annotations are not
 * consulted.
 */
package converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class GsonConverterFactory extends Converter.Factory {
    public Gson gson;

    @Override // retrofit2.Converter.Factory
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotationArr, Annotation[] annotationArr2, Retrofit retrofit) {
        TypeToken typeToken = TypeToken.get(type);
        Gson gson = this.gson;
        // The adapter is resolved once when the converter is created, and each request reuses it.
        final TypeAdapter adapter = gson.getAdapter(typeToken);
        GsonRequestBodyConverter obj = new GsonRequestBodyConverter<>();
        obj.gson = gson;
        obj.adapter = adapter;
        return obj;
    }

    @Override // retrofit2.Converter.Factory
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotationArr, Retrofit retrofit) {
        GsonResponseBodyConverter obj = new GsonResponseBodyConverter<>();
        obj.gson = this.gson;
        obj.type = type;
        return obj;
    }
}
