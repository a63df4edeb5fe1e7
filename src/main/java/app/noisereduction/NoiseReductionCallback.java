/*
 * Reacts to an earphone command-status update for one address. When the reported address matches
 * and the status is 0, it forwards the requested noise mode to the asynchronous sender in
 * app.callbacks2, tagged "one_space" or "card". Any other status is logged, and a ToastRunnable is
 * posted to the main thread to report it.
 */
package app.noisereduction;

import app.async.MelodyThreads;
import app.ai.helpers.ActionLogMessage;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;

import java.util.function.Consumer;

import com.oplus.melody.common.util.LogUtil;

public final class NoiseReductionCallback implements Consumer {
    public final Context context;
    public final int noiseMode;
    public final String address;
    public final String source;

    public NoiseReductionCallback(Context context, int noiseMode, String address, String source) {
        this.context = context;
        this.address = address;
        this.source = source;
        this.noiseMode = noiseMode;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) obj;
        Context context = this.context;
        String address = this.address;
        String source = this.source;
        int noiseMode = this.noiseMode;
        // Updates with no context, for another device, or with an empty address are ignored; the
        // address comparison uses String.equals, so it is case-sensitive.
        if (context == null || earphoneAddressStatus == null || TextUtils.isEmpty(earphoneAddressStatus.getAddress()) || !earphoneAddressStatus.getAddress().equals(address)) {
            return;
        }
        int setCommandStatus = earphoneAddressStatus.getSetCommandStatus();
        if (setCommandStatus == 0) {
            // Any source other than "one_space", including null, is sent with the "card" tag.
            if ("one_space".equals(source)) {
                app.callbacks2.NoiseReductionUtils.sendNoiseReductionAsync(noiseMode, address, "one_space");
                return;
            } else {
                app.callbacks2.NoiseReductionUtils.sendNoiseReductionAsync(noiseMode, address, "card");
                return;
            }
        }
        // The action log message and the toast both receive the raw status; posting through
        // MelodyThreads.runOnMain keeps the Toast off the callback's own thread.
        LogUtil.logLazy("NoiseReductionCommand", new ActionLogMessage(setCommandStatus, 6));
        MelodyThreads.runOnMain(new ToastRunnable(setCommandStatus, context));
    }
}
