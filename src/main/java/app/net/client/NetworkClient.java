/*
 * Holds the settings taken from Builder and lazily creates one Retrofit with a Gson converter over
 * an OkHttpClient whose interceptor chain is assembled on first use. The chain is built by
 * inserting into the shared interceptors list at a running position kept in index, so the fixed
 * interceptors land at the head in the order header, logging, retry, HTTP logger, config, and
 * anything already in the list follows them. Both client and retrofit are cached, so later calls
 * return the same objects and list changes after the first call have no effect.
 */
package app.net.client;

import app.callbacks.AppUtils;
import app.melody.mapper.EarphoneDtoMapper;
import app.melody.params.DeviceParams;
import okhttp3.logging.HttpLoggingInterceptor;
import app.net.interceptor.LoggingInterceptor;
import app.net.interceptor.RetryInterceptor;

import com.accountservice.AccountConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.platform.account.net.NetContext;
import com.platform.account.net.app.AppConfig;
import com.platform.account.net.app.AppEnv;

import retrofit2.Retrofit;

import app.network.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class NetworkClient {
    public final String baseUrl;
    /**
     * Same list object as the Builder's; getRetrofit inserts into it in place.
     */
    public final LinkedList<Interceptor> interceptors;
    public final AccountConfig config;
    public final ArrayList<Plugin> plugins;
    /**
     * Insertion cursor into interceptors: getAndIncrement returns the slot for the next fixed
     * interceptor and moves past it.
     */
    public AtomicInteger index = null;
    /**
     * When already non-null on the first getRetrofit call, the whole interceptor assembly is
     * skipped and this client is used as is.
     */
    public OkHttpClient client;
    public Retrofit retrofit;

    public NetworkClient(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.interceptors = builder.interceptors;
        this.config = builder.config;
        this.plugins = builder.plugins;
    }

    public static final class Builder {
        public final String baseUrl;
        public final LinkedList<Interceptor> interceptors;
        public AccountConfig config;
        public final ArrayList<Plugin> plugins;

        public Builder(String baseUrl) {
            this.baseUrl = baseUrl;
            this.interceptors = new LinkedList<>();
            this.plugins = new ArrayList<>();
        }
    }

    /**
     * Declares no methods; getRetrofit only calls getClass on each entry, which throws
     * NullPointerException for a null plugin.
     */
    public interface Plugin {
    }

    public final Retrofit getRetrofit() {
        if (this.retrofit == null) {
            Gson gson = new GsonBuilder().create();
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.addConverterFactory(new GsonConverterFactory(gson));
            builder.baseUrl(this.baseUrl);
            if (this.client == null) {
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                clientBuilder.connectTimeout(5L, timeUnit).readTimeout(30L, timeUnit).writeTimeout(30L, timeUnit);
                // Starting at 0 places the fixed interceptors ahead of anything the list already
                // holds.
                if (this.index == null) {
                    this.index = new AtomicInteger(0);
                }
                // Each plugin contributes an empty interceptor list at the current position
                for (Plugin plugin : this.plugins) {
                    plugin.getClass();
                    ArrayList<Interceptor> pluginInterceptors = new ArrayList<>();
                    // The list is always empty here, so getAndAdd(0) returns the cursor without
                    // moving it and addAll inserts nothing; only the fixed interceptors advance
                    // index.
                    this.interceptors.addAll(this.index.getAndAdd(pluginInterceptors.size()), pluginInterceptors);
                }
                LinkedList<Interceptor> headerList = this.interceptors;
                // Worked order from an empty list: header at 0, logging at 1, retry at 2, HTTP
                // logger at 3, config at 4, leaving index at 5.
                int headerIndex = this.index.getAndIncrement();
                // Without an AccountConfig, an AppUtils instance supplies the parameters the
                // header interceptor reads.
                DeviceParams params = this.config == null ? new AppUtils() : this.config;
                headerList.add(headerIndex, new HeaderInterceptor(NetContext.context, params));
                this.interceptors.add(this.index.getAndIncrement(), new LoggingInterceptor());
                this.interceptors.add(this.index.getAndIncrement(), new RetryInterceptor());
                for (Plugin plugin : this.plugins) {
                    plugin.getClass();
                    ArrayList<Interceptor> pluginInterceptors = new ArrayList<>();
                    this.interceptors.addAll(this.index.getAndAdd(pluginInterceptors.size()), pluginInterceptors);
                }
                LinkedList<Interceptor> list = this.interceptors;
                int andIncrement = this.index.getAndIncrement();
                HttpLoggingInterceptor bodyLogInterceptor = new HttpLoggingInterceptor(new EarphoneDtoMapper(10));
                AppConfig appConfig = NetContext.appConfig;
                // Bodies are logged only when an app config exists and its environment is not
                // RELEASE; a missing config falls back to BASIC.
                if (appConfig != null && appConfig.getAppEnv() != AppEnv.RELEASE) {
                    bodyLogInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                } else {
                    bodyLogInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                }
                list.add(andIncrement, bodyLogInterceptor);
                // Gets this.config even when it is null, unlike the header interceptor, which
                // receives the AppUtils fallback.
                this.interceptors.add(this.index.getAndIncrement(), new ConfigInterceptor(this.config));
                for (Plugin plugin : this.plugins) {
                    plugin.getClass();
                    ArrayList<Interceptor> pluginInterceptors = new ArrayList<>();
                    this.interceptors.addAll(this.index.getAndAdd(pluginInterceptors.size()), pluginInterceptors);
                }
                LinkedList<Interceptor> linkedList = this.interceptors;
                // OkHttp runs application interceptors in the order they are added, so list order
                // is execution order for each call.
                if (linkedList != null && !linkedList.isEmpty()) {
                    Iterator<Interceptor> iterator = linkedList.iterator();
                    while (iterator.hasNext()) {
                        clientBuilder.addInterceptor(iterator.next());
                    }
                }
                this.client = clientBuilder.build();
            }
            OkHttpClient okHttpClient = this.client;
            Objects.requireNonNull(okHttpClient, "client == null");
            builder.client(okHttpClient);
            this.retrofit = builder.build();
        }
        return this.retrofit;
    }
}
