/*
 * Builds zen mode log messages only when the logger asks for them. The type code set at
 * construction picks the message. Type 0 describes an active scene resolved locally. Any other
 * value describes the start of playback and adds the audio SHA-256 hash.
 */
package com.oplus.melody.model.repository.zenmode;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.melody.service.ZenModeMediaPlayerService;

import java.util.function.Supplier;

public final /* synthetic */ class ActiveSceneLog implements Supplier {
    public final /* synthetic */ int type;
    public final /* synthetic */ ZenModeInfoDO info;
    public final /* synthetic */ String mac;

    public ActiveSceneLog(ZenModeInfoDO info, String mac, int type) {
        this.type = type;
        this.info = info;
        this.mac = mac;
    }

    @Override
    public final Object get() {
        ZenModeInfoDO zenModeInfoDO = this.info;
        String str = this.mac;
        // Each branch passes the MAC address through LogUtil2.maskMac first, so the raw address
        // never goes into the message.
        return switch (this.type) {
            case 0 -> "getActiveSceneV2 LOCAL " + zenModeInfoDO.getResId() + " mac=" + LogUtil2.maskMac(str);
            default -> {
                int defaultState = ZenModeMediaPlayerService.DEFAULT_STATE;
                yield "startPlay " + zenModeInfoDO.getResId() + " mac=" + LogUtil2.maskMac(str) + " hash=" + zenModeInfoDO.getAudioSha256();
            }
        };
    }
}
