package com.oplus.melody.ui.component.detail.zenmode.scene;

import android.view.View;

import app.ai.helpers.OperatorUtils;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository;

import zenmode.scene.ZenModeItem2;

/**
 * Taps on a row of the zen mode scene list. Kind 0, on the play control of the scene that is
 * playing, switches zen mode off; kind 1, on the row of a downloaded scene that is not in use,
 * switches zen mode on with that scene. Repeated taps on the same view are dropped.
 */
public final class ZenModeItemClickListener implements View.OnClickListener {
    private static final String TAG = "ZenModeSceneFragmentV2";

    public final ZenModeSceneFragment.Adapter adapter;
    public final ZenModeItem2 item;
    public final int kind;

    public ZenModeItemClickListener(ZenModeSceneFragment.Adapter adapter, ZenModeItem2 item, int kind) {
        this.adapter = adapter;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (OperatorUtils.isRepeatedOperation(view.getId())) {
            return;
        }
        ZenModeRepository repository = ZenModeRepository.getInstance();
        switch (this.kind) {
            case 0:
                LogUtil2.debug(TAG, "onPlayingClick stop " + this.item.getData().getResId());
                repository.disableZenMode(this.adapter.getDeviceMacInfo(), TAG);
                return;
            default:
                LogUtil2.debug(TAG, "onSceneClick enable " + this.item.getData().getResId());
                this.adapter.setSelectedInfo(this.item.getData());
                repository.enableZenMode(this.adapter.getDeviceMacInfo(), this.item.getData(), TAG);
                return;
        }
    }
}
