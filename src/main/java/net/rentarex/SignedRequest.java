/*
 * Base class for request objects that sign themselves. The constructor fixes a business key and a
 * creation timestamp. sign then walks every instance and static field of a request, including
 * these two, to build the signature source. Fields marked SignExclude, such as sign itself, stay
 * out, so signing again covers only the current values. Set all request fields before calling
 * sign.
 */
package net.rentarex;

import sign.PackageSignUtil;

import annotation.SignExclude;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;

import cloud.peldalix.CloudNetLogger;

import com.platform.account.net.NetContext;
import com.platform.account.net.app.AppConfig;

import app.util.SharedUtils;

import app.noise.init.SupportUtils;

import n0.EarphoneStateMapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 基于签名机制的Request
 */
public abstract class SignedRequest<Request extends SignedRequest<Request>> {

    @SignExclude
    private static final String ADD = "&";

    /**
     * 请求发起时间戳
     */
    private final long timestamp;

    @SignExclude
    private String sign;

    private final String bizk;

    /**
     * Uses the key from NetContext.appConfig when it is non-empty. Otherwise it reads the
     * application's meta-data under a name produced by SharedUtils.xorTransform. If the meta-data
     * or the value is missing, it logs an error and falls back to an empty string.
     */
    public SignedRequest() {
        AppConfig config = NetContext.appConfig;
        if (config != null && !TextUtils.isEmpty(config.getRequestBizKey())) {
            this.bizk = NetContext.appConfig.getRequestBizKey();
        } else {
            Context context = NetContext.context;
            String metaKey = SharedUtils.xorTransform("");
            int signState = PackageSignUtil.STATE;
            BaseBundle metaData;
            try {
                metaData = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                CloudNetLogger.error("ApkInfoHelper", "getMetaData = " + e);
                metaData = null;
            }
            String bizKey = "";
            if (metaData == null) {
                CloudNetLogger.error("PackageSignUtil", "APP SDK could not found <meta-data>");
            } else {
                String value = metaData.getString(metaKey);
                if (TextUtils.isEmpty(value)) {
                    CloudNetLogger.error("PackageSignUtil", "APP SDK found an invalid " + metaKey + ": null.");
                } else {
                    bizKey = value;
                }
            }
            this.bizk = bizKey;
        }
        // The timestamp is taken once here, so the signature carries the construction time, not
        // the signing time.
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Adds a separating & to a non-empty source that lacks one, then appends the key= part and the
     * transformed key.
     */
    private String signAddKey(String signSrc) {
        if (!TextUtils.isEmpty(signSrc) && !signSrc.endsWith(ADD)) {
            signSrc += ADD;
        }

        return EarphoneStateMapper.builderOf(signSrc, "key=").append(SharedUtils.xorTransform("")).toString();
    }

    /**
     * 获取Request的模块标识key
     *
     * @return key
     */
    public String getBizk() {
        return bizk;
    }

    public String getSign() {
        return this.sign;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * 签名
     *
     * @param request 待签名{@link Request}
     */
    public void sign(Request request) {
        String source = null;
        if (request != null) {
            List<String> arrayList = new ArrayList<>();
            try {
                ArrayList<Field> fields = new ArrayList<>();
                // Gathers fields from the runtime class up to, but not including, Object, so
                // fields of both the subclass and SignedRequest count.
                for (Class<?> cls = request.getClass(); cls != Object.class; cls = cls.getSuperclass()) {
                    fields.addAll(Arrays.asList(cls.getDeclaredFields()));
                }
                for (Field field : fields) {
                    field.setAccessible(true);
                    if (field.getAnnotation(SignExclude.class) == null) {
                        Object value = field.get(request);
                        // Null values and values with empty text are skipped; String arrays are
                        // rendered with Arrays.toString, e.g. [a, b].
                        if (value != null && value != "" && !TextUtils.isEmpty(value.toString())) {
                            if (value instanceof String[]) {
                                value = Arrays.toString((String[]) value);
                            }
                            String name = field.getName();
                            if (!TextUtils.isEmpty(null)) {
                                throw null;
                            }
                            // A coverage-tool field with this name is left out of the signature.
                            if (!name.equals("$jacocoData")) {
                                arrayList.add(name + "=" + value + "&");
                            }
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // On a reflection failure, the fields gathered so far are still signed.
                CloudNetLogger.error("UCSignHelper", "filterSourceList 1" + e.getMessage());
            } catch (IllegalAccessException e) {
                CloudNetLogger.error("UCSignHelper", "filterSourceList 2" + e.getMessage());
            }
            // Entries are sorted case-insensitively; e.g. bizk=x, Name=y and timestamp=5 join as
            // bizk=x&Name=y&timestamp=5& before the key part. With no entries, the source stays
            // null.
            if (!arrayList.isEmpty()) {
                String[] sorted = arrayList.toArray(new String[arrayList.size()]);
                Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
                StringBuilder buffer = new StringBuilder();
                for (String part : sorted) {
                    buffer.append(part);
                }
                source = buffer.toString();
            }
        }
        // The SupportUtils.md5Hex result of the keyed source is stored as sign, which getSign
        // returns.
        this.sign = SupportUtils.md5Hex(signAddKey(source));
    }

}
