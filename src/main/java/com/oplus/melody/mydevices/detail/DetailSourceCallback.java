/*
 * Handles the device-resource SDK's reply for one product and color request and settles the future
 * it was built with. An error fails the future. A success maps the response's first list entry
 * into a DetailSourceEntity and completes the future with it, or fails the future when there is
 * nothing to map.
 */
package com.oplus.melody.mydevices.detail;

import base.FutureErrors;

import com.oplus.melody.common.util.ApplicationContextHolder;
import com.oplus.melody.common.util.LogUtils;
import com.oplus.melody.model.db.DetailSourceEntity;
import com.oplus.mydevices.sdk.devResource.bean.response.Data;
import com.oplus.mydevices.sdk.devResource.bean.response.DeviceResource;
import com.oplus.mydevices.sdk.devResource.bean.response.FileHost;
import com.oplus.mydevices.sdk.devResource.bean.response.Resource;
import com.oplus.mydevices.sdk.devResource.bean.response.ResourceDataList;
import com.oplus.mydevices.sdk.devResource.callback.RequestCallback;

import java.util.concurrent.CompletableFuture;

/**
 * All four fields are set once in the constructor, and the future is settled by whichever of
 * onError or onSuccess the SDK calls.
 */
public final class DetailSourceCallback implements RequestCallback {
    public final int colorId;
    public final CompletableFuture future;
    public final String productId;
    public final DetailSourceRepository repository;

    public DetailSourceCallback(DetailSourceRepository detailSourceRepository, String productId, int colorId, CompletableFuture completableFuture) {
        this.repository = detailSourceRepository;
        this.productId = productId;
        this.colorId = colorId;
        this.future = completableFuture;
    }

    @Override // com.oplus.mydevices.sdk.devResource.callback.RequestCallback
    public final void onError(String message) {
        LogUtils.error("DetailSourceRepository", "onError productId: " + this.productId + ", colorId: " + this.colorId + ", s: " + LogUtils.sanitize(message));
        // The SDK's message goes into the failure text, while the log line above gets it only in
        // sanitized form.
        this.future.completeExceptionally(FutureErrors.create(0, "Failed to request " + message));
    }

    @Override // com.oplus.mydevices.sdk.devResource.callback.RequestCallback
    public final void onSuccess(DeviceResource deviceResource) {
        if (LogUtils.isDebug()) {
            LogUtils.verbose("DetailSourceRepository", "onSuccess productId: " + this.productId + ", colorId: " + this.colorId + ", traceId: " + deviceResource.getTraceId() + ", data: " + deviceResource.getData(), null);
        }
        // Everything parsed below comes from this one Data object.
        Data data = deviceResource.getData();
        this.repository.getClass();
        DetailSourceEntity detailSourceEntity = null;
        // Missing data or an empty list leaves detailSourceEntity null, which makes the future
        // fail with "failed to parse data" instead of completing with a partly filled entity.
        if (data == null || ApplicationContextHolder.isEmpty(data.getList())) {
            LogUtils.error("DetailSourceRepository", "parseData failed, dataList is empty");
        } else {
            // Only the first list entry is read, so any further entries in the response are
            // ignored.
            ResourceDataList res = data.getList().get(0);
            DetailSourceEntity parsedEntity = new DetailSourceEntity();
            parsedEntity.setBizVersion(data.getBizVersion());
            FileHost fileHost = data.getFileHost();
            // The file host is optional, so a response without one leaves the auto and manual URLs
            // unset on the entity.
            if (fileHost != null) {
                parsedEntity.setAutoUrl(fileHost.getAuto());
                parsedEntity.setManualUrl(fileHost.getManual());
            }
            // The 3D model and the 2D picture are each optional. Either group of path, md5 and
            // size fields stays unset when its resource is absent.
            Resource resourceObj3D = res.getResource3D();
            if (resourceObj3D != null) {
                parsedEntity.setModelUrl(resourceObj3D.getPath());
                parsedEntity.setModelMd5(resourceObj3D.getMd5());
                parsedEntity.setModelSize(resourceObj3D.getSize());
            }
            Resource resourceObj2D = res.getResource2D();
            if (resourceObj2D != null) {
                parsedEntity.setPicUrl(resourceObj2D.getPath());
                parsedEntity.setPicMd5(resourceObj2D.getMd5());
                parsedEntity.setPicSize(resourceObj2D.getSize());
            }
            parsedEntity.setVersionCode(res.getVerCode());
            detailSourceEntity = parsedEntity;
        }
        CompletableFuture completableFuture = this.future;
        // Exactly one of the two branches runs, so every successful SDK reply settles the future
        // once.
        if (detailSourceEntity != null) {
            completableFuture.complete(detailSourceEntity);
        } else {
            completableFuture.completeExceptionally(FutureErrors.create(0, "failed to parse data"));
        }
    }
}
