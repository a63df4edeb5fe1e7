/*
 * Holds two unrelated consumers, chosen by a type code fixed at construction, and casts the target
 * to whatever that type needs. Type 0 takes a ZenModeInfoDO and wraps the MAC, resource ID and
 * play state in a ZenModePlayStateDTO. It posts that object to the repository's play state
 * LiveData on the main thread. Other types take a zip file, parse a DeviceState config from it and
 * push the result into the fit detection view model's control source.
 */
package com.oplus.melody.model.repository.zenmode;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.melody.ui.component.fitdetection.FitDetectionViewModel;

import app.ai.helpers.ZipConfigUtils;
import app.settings.resource.DeviceState;
import app.async.LiveDataHelper;

import java.io.File;
import java.util.function.Consumer;

public final /* synthetic */ class ZenModeDispatchConsumer implements Consumer {
    public final /* synthetic */ int type;
    public final /* synthetic */ Object target;
    public final /* synthetic */ String mac;
    public final /* synthetic */ int playState;

    /**
     * The play state comes first in the argument list, unlike the field order.
     */
    public ZenModeDispatchConsumer(int playState, int type, Object target, String mac) {
        this.type = type;
        this.target = target;
        this.mac = mac;
        this.playState = playState;
    }

    @Override
    public final void accept(Object arg) {
        // type 0 publishes a play state for the repository; any other type updates the fit detection view model
        switch (this.type) {
            case 0 -> {
                ZenModeInfoDO zenModeInfoDO = (ZenModeInfoDO) arg;
                // The target must match the type. A type 0 consumer built with a view model throws
                // ClassCastException here.
                ZenModeRepository2 repository = (ZenModeRepository2) this.target;
                repository.getClass();
                ZenModePlayStateDTO zenModePlayStateDTO = new ZenModePlayStateDTO(this.mac, zenModeInfoDO.getResId(), this.playState);
                LiveDataHelper.postValueOnMainThread(repository.playStateLiveData, zenModePlayStateDTO);
                LogUtil2.info("ZenModeRepository", "setPlayStateItem " + zenModePlayStateDTO);
            }
            default -> {
                File zipFile = (File) arg;
                FitDetectionViewModel viewModel = (FitDetectionViewModel) this.target;
                viewModel.getClass();
                DeviceState deviceState = ZipConfigUtils.parseConfig(zipFile, DeviceState.class);
                // The guard avoids building the debug string when debug logging is off.
                if (LogUtil2.isDebugEnabled()) {
                    // In this branch the play state value is only used here, printed as colorId.
                    LogUtil2.debug("FitDetectionViewModel", "requestControlSource.updateValue " + this.mac + " colorId=" + this.playState);
                }
                viewModel.controlSource.updateValue(deviceState);
            }
        }
    }
}
