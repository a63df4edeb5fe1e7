/*
 * Builds a device-resource request for one product and color pair and clears any cached response
 * for that request. It then hands the request, along with a new future, to a DetailSourceTask on
 * the common ForkJoinPool. The future is returned right away while still pending, and the task is
 * left to settle it.
 */
package com.oplus.melody.mydevices.detail;

import com.oplus.compat.view.inputmethod.a_2;
import com.oplus.epona.g_2;
import com.oplus.melody.common.util.ApplicationContextHolder;
import com.oplus.melody.common.util.CommonLists;
import com.oplus.melody.common.util.DetailSourceTask;
import com.oplus.melody.common.util.LogUtils;
import com.oplus.melody.common.util.StringHashUtils;
import com.oplus.melody.model.db.DetailSourceEntity;
import com.oplus.melody.common.util.CacheKeyUtils;
import com.oplus.mydevices.sdk.devResource.bean.request.Aids;
import com.oplus.mydevices.sdk.devResource.bean.request.Condition;
import com.oplus.mydevices.sdk.devResource.bean.request.OafAgs;
import com.oplus.mydevices.sdk.devResource.core.OkHttpFinal;
import config.AppConfig;
import resource.ProductInfo;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;

public final class DetailSourceRepository {

    public static DetailSourceRepository getInstance() {
        return DetailSourceRepositoryHolder.INSTANCE;
    }

    /**
     * The caller gets the future back before any network work starts, so results and failures
     * arrive only through it.
     */
    public CompletableFuture<DetailSourceEntity> requestDetailSourceInfo(String productId, int colorId) {
        CompletableFuture<DetailSourceEntity> completableFuture = new CompletableFuture<>();
        ArrayList<Aids> arrayList = new ArrayList<>();
        Condition condition = new Condition(ApplicationContextHolder.context.getPackageName(), CommonLists.getConditionValue());
        // The business key joins the two ids with '&'. For example, productId "A1" and colorId 3
        // give "A1&3".
        String bizKey = productId + "&" + colorId;
        arrayList.add(new Aids(bizKey, 0));
        AppConfig appConfig = AppConfig.getInstance();
        OafAgs oafAgs;
        // Only release builds in the release environment use the hashed id; all others use the test key
        if (!("release".equals(appConfig.buildType) && appConfig.isReleaseEnv())) {
            oafAgs = new OafAgs(arrayList, condition, 1, g_2.t("ear_3d_model_test"), 1);
        } else {
            // The identifier's hash is used only on this branch, and its value is logged at debug
            // level.
            String hashId = StringHashUtils.hash(ProductInfo.getIdentifier());
            LogUtils.debug("DetailSourceRepository", "createCommonBody, hashId: " + hashId);
            oafAgs = new OafAgs(arrayList, condition, 1, g_2.t(hashId), 1);
        }
        if (LogUtils.isDebug()) {
            LogUtils.debug("DetailSourceRepository",
                    a_2.e(colorId, "createCommonBody productId: ", productId, ", colorId: ", ", ags: ").append(oafAgs).toString());
        }
        // The cache key comes from the same aids that are sent. Removing it first means this
        // request cannot be answered from an earlier cached response for the same product and
        // color.
        String cacheKey = CacheKeyUtils.buildKey(oafAgs.getAids());
        OkHttpFinal.Companion.getSInstance().removeCache(cacheKey);
        LogUtils.debug("DetailSourceRepository",
                "requestDetailSourceInfo productId: " + productId + ", colorId: " + colorId + ", cacheKey: " + cacheKey);
        // The request runs on a shared pool thread instead of the caller's thread, which is why
        // the future is returned before the result is known.
        ForkJoinPool.commonPool().execute(new DetailSourceTask(this, oafAgs, productId, colorId, completableFuture));
        return completableFuture;
    }

    /**
     * The holder class gives one lazily created instance, because Java initializes the nested
     * class only on the first getInstance() call.
     */
    public static final class DetailSourceRepositoryHolder {
        public static final DetailSourceRepository INSTANCE = new DetailSourceRepository();
    }
}
