/*
 * Runs one of two fragment tasks chosen by type. Type 0 marks the scene player as downloaded and
 * refreshes the scene list adapter if one exists. Any other type starts an audio file OTA: it
 * picks the first selected scene item, checks that product id, color, resource id and name are all
 * present, and builds the local bin path from them. It hands that path, with the presenter's
 * address, to ZenModeRepository only if the file exists. Each failed check logs a warning and
 * returns without starting anything.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.RecyclerView;

import app.melody.settings.SettingsValueFunction;
import app.utils.CommonUtils;
import zenscene.ZenSceneItem;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository;

import java.io.File;
import java.util.ArrayList;

public final class ZenModeTaskRunnable implements Runnable {
    public final int type;
    public final ZenModeSceneFragment owner;

    public ZenModeTaskRunnable(ZenModeSceneFragment zenModeSceneFragment, int type) {
        this.type = type;
        this.owner = zenModeSceneFragment;
    }

    @Override
    public final void run() {
        Pair pair;
        switch (this.type) {
            case 0:
                // The flag is set before the refresh, so rows rebound by notifyDataSetChanged
                // already see it.
                ZenScenePlayer.PlayerHolder.INSTANCE.downloaded = true;
                RecyclerView.Adapter adapter = this.owner.recyclerViewWrapper.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                ZenModeSceneFragment zenModeSceneFragment = this.owner;
                String productId = zenModeSceneFragment.productId;
                String color = zenModeSceneFragment.color;
                ArrayList sceneItems = zenModeSceneFragment.sceneItems;
                ZenModeSceneSyncUtils zenModeSceneSyncUtils = zenModeSceneFragment.presenter;
                // Find the first selected scene and take its resource id and name
                int size = sceneItems.size();
                int index = 0;
                while (true) {
                    // Reaching the end without a selected item leaves pair null, which the check
                    // below turns into a warning.
                    if (index >= size) {
                        pair = null;
                        break;
                    }
                    ZenSceneItem item = (ZenSceneItem) sceneItems.get(index);
                    index++;
                    // Only the first selected item counts; any later selected items are ignored.
                    if (item.selected) {
                        ZenModeInfoDO zenModeInfoDO = item.info;
                        pair = new Pair(zenModeInfoDO.getResId(), zenModeInfoDO.getName());
                        break;
                    }
                }
                if (pair == null) {
                    LogUtil2.warn("ZenModeScenePresenter", "startZenModeAudioFileOTA, information is null");
                    return;
                }
                // TextUtils.isEmpty is true for both null and the empty string.
                if (TextUtils.isEmpty(productId)) {
                    LogUtil2.warn("ZenModeScenePresenter", "startZenModeAudioFileOTA, productId is null");
                    return;
                }
                if (TextUtils.isEmpty(color)) {
                    LogUtil2.warn("ZenModeScenePresenter", "startZenModeAudioFileOTA, color is null");
                    return;
                }
                Object resId = pair.first;
                Object name = pair.second;
                if (resId == null || name == null) {
                    LogUtil2.warn("ZenModeScenePresenter", "startZenModeAudioFileOTA, resId or name is null");
                    return;
                }
                // The key joins the three values with underscores, e.g. productId P1, color red
                // and resId 12 give P1_red_12.
                String binFilePath = CommonUtils.getZenModeBinPath(productId + "_" + color + "_" + resId);
                // isFile is false both for a missing path and for a directory.
                if (!new File(binFilePath).isFile()) {
                    SettingsValueFunction.logConcatenated("startZenModeAudioFileOTA, file not exist path=", binFilePath, "ZenModeScenePresenter");
                    return;
                } else {
                    // resId must be a decimal integer string here, since Integer.parseInt throws
                    // NumberFormatException otherwise.
                    ZenModeRepository.getInstance().startAudioFileOta(Integer.parseInt((String) resId), zenModeSceneSyncUtils.address, binFilePath, (String) name);
                    return;
                }
        }
    }
}
