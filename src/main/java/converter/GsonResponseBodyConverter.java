/*
 * Parses a response body into the configured Type with Gson.fromJson. A parse exception is logged
 * and returns null instead of failing the call. An IOException while reading the body still
 * propagates.
 */
package converter;

import app.qualifier.AcLog;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import java.io.IOException;
import java.lang.reflect.Type;

public final class GsonResponseBodyConverter<T> implements Converter {
    public Gson gson;
    public Type type;

    @Override // retrofit2.Converter
    public final Object convert(Object obj) throws IOException {
        ResponseBody responseBody = (ResponseBody) obj;
        String string = responseBody.string();
        try {
            return this.gson.fromJson(string, this.type);
        } catch (Exception e) {
            AcLog.error("AcIntercept.RespBodyConverter", "convert Exception " + e.getMessage());
            return null;
        } finally {
            // The body is closed after parsing whether parsing succeeds or fails.
            responseBody.close();
        }
    }
}
