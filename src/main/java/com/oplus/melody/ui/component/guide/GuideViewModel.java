/*
 * Loads the guide resource for a device session. The session's product id and color give a
 * function id, and the two together name the resource requested from the download repository. The
 * download's result goes to a consumer bound to this view model, and a final consumer runs on
 * completion. updateSession is the entry point and skips null sessions.
 */
package com.oplus.melody.ui.component.guide;

import app.download.DownloadRepository;
import app.events2.LatestValueLiveData;
import app.ui.handler.ActionConsumer;

import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.ui.base.BaseViewModel;

import java.util.Locale;

import guide.GuideConfig;
import app.guide.GuideInfo;
import guide.SessionData;

public final class GuideViewModel extends BaseViewModel {
    public final LatestValueLiveData<Integer> sceneState = new LatestValueLiveData<>(0);
    public final LatestValueLiveData<GuideInfo> functionLiveData = new LatestValueLiveData<>();
    public final LatestValueLiveData<GuideConfig> configLiveData = new LatestValueLiveData<>();

    /**
     * 按产品ID和颜色加载功能引导资源。
     */
    public final void loadGuide(SessionData session) {
        DownloadRepository repository = DownloadRepository.getInstance();
        String productId = session.getProductId();
        int color = session.getProductColor();
        // The function id is used twice below: as a download argument and inside the resource
        // name.
        int functionId = EarphoneUtils.computeFunctionId(color, productId);
        String moduleType = "function";
        // Locale.ENGLISH keeps the formatting independent of the device locale; product "ABC" with
        // function id 5 gives "function_ABC_5".
        String resId = String.format(Locale.ENGLISH, "function_%s_%s", productId, functionId);

        // thenAcceptAsync without an executor runs the consumer on the default async pool, not the
        // caller's thread. whenComplete then runs whether the download succeeded or failed.
        repository.downloadFromNetwork(functionId, resId, productId, moduleType, true).thenAcceptAsync(new ActionConsumer(1, this))
                .whenComplete(new MicDispatchConsumer(15, this));
    }

    /** The session of the guide page: a new session loads its guide; none leaves the guide as it is. */
    public final void updateSession(SessionData session) {
        if (session != null) {
            loadGuide(session);
        }
    }
}
