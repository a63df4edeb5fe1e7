// Stand-in for the account network SDK's CloudInnerService (vendor SDK, not served): the Retrofit
// service that AppUtils.createCloudService builds. Its two requests are the ones the app sends
// through it (MelodyNetClient, to the resource server): a JSON query and a file download.
package com.platform.account.net.netrequest.service;

import com.google.gson.JsonElement;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface CloudInnerService {
    /** POSTs the body as JSON to the path (relative to the base URL), with the server key; the answer as JSON. */
    @POST
    Call<JsonElement> query(@Url String path, @Header("X-Server-Key") String key, @Body Map<String, Object> body);

    /** The file at the URL, its bytes as they come. */
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url, @HeaderMap Map<String, String> headers);
}
