/*
 * Builds a Retrofit instance on an OkHttp client. createRetrofit copies any caller-supplied
 * interceptors first, then appends thirteen built-in ones in a fixed order. It applies timeouts
 * from config and installs a Gson converter with HTML escaping turned off. context and config must
 * be set before the call: several interceptors receive context, and the base URL is read from
 * config.authUrl. OkHttp runs application interceptors in the order they were added on the way out
 * and in reverse on the way back. Reordering the list therefore changes which interceptors see a
 * request or response before or after the others.
 */
package account2;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oplus.account.netrequest.intercepter.AcCode301Interceptor;
import com.oplus.account.netrequest.intercepter.AcHeaderInterceptor;
import com.oplus.account.netrequest.intercepter.AcInitInterceptor;
import com.oplus.account.netrequest.intercepter.AcTimeInterceptor;
import com.oplus.account.netrequest.intercepter.AcUaInterceptor;
import com.oplus.account.netrequest.intercepter.DecryptInterceptor;
import com.oplus.account.netrequest.intercepter.EncryptInterceptor;
import com.oplus.account.netrequest.intercepter.GzipRequestInterceptor;
import com.oplus.account.netrequest.intercepter.HostRewriteInterceptor;
import com.oplus.account.netrequest.intercepter.LoggingInterceptor;
import com.oplus.account.netrequest.intercepter.PublicKeyInterceptor;
import com.oplus.account.netrequest.intercepter.RetryInterceptor;
import com.oplus.account.netrequest.intercepter.SummaryHelper;

import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import converter.GsonConverterFactory;

/**
 * Builds the Retrofit on top of OkHttp. A shared instance is available through InstanceHolder.
 */
public final class NetworkClientFactory {
    public Context context;
    public NetworkConfig config;
    public volatile Retrofit retrofit;
    /**
     * Extra interceptors placed ahead of the built-in ones, so they are outermost and see each
     * request first and each response last.
     */
    public ArrayList interceptors;

    public static final class InstanceHolder {
        public static final NetworkClientFactory instance = new NetworkClientFactory();
    }

    public final Retrofit createRetrofit() {
        ArrayList arrayList = new ArrayList();
        // A null or empty list is skipped, leaving only the built-in interceptors.
        if (interceptors != null && interceptors.size() > 0) {
            arrayList.addAll(interceptors);
        }
        Context context = this.context;
        AcHeaderInterceptor acHeaderInterceptor = new AcHeaderInterceptor();
        acHeaderInterceptor.context = context;
        SummaryHelper summaryHelper = new SummaryHelper();
        // Reads the static holder so the class gets initialized
        Object initCompanion = AcInitInterceptor.listeners;
        Context context2 = this.context;
        AcInitInterceptor acInitInterceptor = new AcInitInterceptor();
        acInitInterceptor.context = context2;
        AcUaInterceptor acUaInterceptor = new AcUaInterceptor();
        Context context4 = this.context;
        AcCode301Interceptor acCode301Interceptor = new AcCode301Interceptor();
        acCode301Interceptor.context = context4;
        new Gson();
        HostRewriteInterceptor hostRewriteInterceptor = new HostRewriteInterceptor();
        AcTimeInterceptor acTimeInterceptor = new AcTimeInterceptor();
        RetryInterceptor retryInterceptor = new RetryInterceptor();
        Object loggingCompanion = LoggingInterceptor.Companion;
        androidx.room.MultiPurposeHelper logSink = new androidx.room.MultiPurposeHelper(23);
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor(logSink);
        loggingInterceptor.level = LoggingInterceptor.Level.BODY;
        Context context5 = this.context;
        PublicKeyInterceptor publicKeyInterceptor = new PublicKeyInterceptor();
        publicKeyInterceptor.mContext = context5;
        Context context6 = this.context;
        EncryptInterceptor encryptInterceptor = new EncryptInterceptor();
        encryptInterceptor.context = context6;
        DecryptInterceptor decryptInterceptor = new DecryptInterceptor();
        GzipRequestInterceptor gzipRequestInterceptor = new GzipRequestInterceptor();
        // Order matters: logging sits before the public-key, encrypt, decrypt and gzip
        // interceptors. On requests it therefore runs before them, and on responses after them.
        arrayList.add(acHeaderInterceptor);
        arrayList.add(summaryHelper);
        arrayList.add(acInitInterceptor);
        arrayList.add(acUaInterceptor);
        arrayList.add(acCode301Interceptor);
        arrayList.add(hostRewriteInterceptor);
        arrayList.add(acTimeInterceptor);
        arrayList.add(retryInterceptor);
        arrayList.add(loggingInterceptor);
        arrayList.add(publicKeyInterceptor);
        arrayList.add(encryptInterceptor);
        arrayList.add(decryptInterceptor);
        arrayList.add(gzipRequestInterceptor);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each timeout falls back to 20 seconds only when config is null. A config field of 0 is
        // passed through, and OkHttp treats 0 as no timeout.
        int i = config == null ? 20 : config.connectTimeout;
        int i2 = config == null ? 20 : config.writeTimeout;
        int i3 = config == null ? 20 : config.readTimeout;
        builder.connectTimeout((long) i, TimeUnit.SECONDS);
        builder.writeTimeout((long) i2, TimeUnit.SECONDS);
        builder.readTimeout((long) i3, TimeUnit.SECONDS);
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            // Added as application interceptors, not network interceptors, so each runs once per
            // call even when OkHttp retries or follows redirects internally.
            builder.addInterceptor((Interceptor) it.next());
        }
        OkHttpClient build = builder.build();
        Retrofit.Builder apiBuilder = new Retrofit.Builder();
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        Gson gson = gsonBuilder.create();
        GsonConverterFactory converterFactory = new GsonConverterFactory();
        converterFactory.gson = gson;
        apiBuilder.addConverterFactory(converterFactory);
        // Retrofit rejects a base URL whose path does not end in '/', so authUrl must be a full
        // URL in that form.
        apiBuilder.baseUrl(this.config.authUrl);
        Objects.requireNonNull(build, "client == null");
        apiBuilder.client(build);
        return apiBuilder.build();
    }
}
