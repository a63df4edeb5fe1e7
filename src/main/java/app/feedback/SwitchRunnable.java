/*
 * Runs one deferred switch update on a target object, chosen by an integer kind. The same class
 * serves preference items, a Bluetooth setting message, a media player flag and a oneshot
 * recording dump. The target is kept as Object and cast in each case, so the kind and the target
 * type must agree, or run() throws ClassCastException.
 */
package app.feedback;

import android.os.Bundle;
import android.os.Environment;

import androidx.media3.session.EnabledFlagEvent;
import androidx.preference.TwoStatePreference;

import com.airbnb.lottie.LottieCompositionFactory;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.detail.adaptiveear.AdaptiveEarItem;
import com.oplus.melody.ui.component.detail.collectlogs.CollectLogsItem;
import com.oplus.melody.ui.component.detail.dress.PersonalDressItem;
import com.oplus.melody.ui.component.detail.freedialog.FreeDialogItem;
import com.oplus.melody.ui.component.detail.hearingoptimize.HearingOptimizeItem;
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem;
import com.oplus.melody.ui.component.detail.personalnoise.PersonalNoiseItem;
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2;
import com.oplus.melody.ui.component.multidevicesconnnect.AutoSwitchLinkSwitchPreference;

import app.bluetooth6.BtServiceHelper;
import app.debug.messages.BooleanLogSupplier2;
import app.earphone.props.HeadMotionFragment;
import app.oneshot.OneshotRepository;
import app.player.PlayerState;
import app.qualifier.AcLog;
import app.session.SessionCallbackHolder;
import app.util.SessionConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;

public final class SwitchRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public final boolean enabled;

    // Applies the boolean state to the target selected by kind.
    @Override // java.lang.Runnable
    public final void run() {
        boolean enabled = this.enabled;
        // Turning the flag into 1 or 0 lets several cases invert it with XOR. Kinds 1, 5, 6 and 16
        // apply the opposite of enabled.
        int value = enabled ? 1 : 0;
        Object obj = this.target;
        switch (this.kind) {
            case 1:
                Bundle bundle = new Bundle();
                // The inverted value is stored, so enabled = true sends 0 for this key. The target
                // here is the device address string passed to the Bluetooth helper.
                bundle.putInt("param_host_triangle_is_auto_switch_link_opened", 1 ^ value);
                LogUtil2.debugLazy("SyncExecutor", new BooleanLogSupplier2(3, value != 0));
                BtServiceHelper.sendHostTriangleInfo(AppContext.context, (String) obj, bundle);
                return;
            case 2:
                MultiDevicesManagerItem.updateSwitchState((MultiDevicesManagerItem) obj, value != 0);
                return;
            case 3:
                AdaptiveEarItem.updateSwitchState((AdaptiveEarItem) obj, value != 0);
                return;
            case 4:
                CollectLogsItem.updateSwitchState((CollectLogsItem) obj, value != 0);
                return;
            case 5:
                ((HiQualityAudioItem) obj).setChecked((value ^ 1) != 0);
                return;
            case 6:
                TwoStatePreference twoStatePreference = ((VoiceAssistFragment2) obj).switchPreference;
                // If the fragment has no preference yet, nothing is changed.
                if (twoStatePreference != null) {
                    twoStatePreference.setChecked((1 ^ value) != 0);
                    return;
                }
                return;
            case 7:
                // A set value closes the animation stream, quietly.
                if (value != 0) com.airbnb.lottie.utils.Utils.closeQuietly((InputStream) obj);
                return;
            case 8:
                PersonalNoiseItem.updateSwitchState((PersonalNoiseItem) obj, value != 0);
                return;
            case 10:
                PersonalDressItem.updateSwitchState((PersonalDressItem) obj, value != 0);
                return;
            case 12:
                SessionCallbackHolder sessionCallbackHolder = (SessionCallbackHolder) obj;
                sessionCallbackHolder.getClass();
                String str = SessionConstants.NAME;
                PlayerState playerState = sessionCallbackHolder.listener.owner;
                // The flag is changed, and event 23 is sent to the listeners, only when the stored
                // state actually differs. This keeps duplicate events from being sent.
                if ((playerState.stateEnabled ? 1 : 0) != value) {
                    playerState.stateEnabled = value != 0;
                    EnabledFlagEvent stateEvent = new EnabledFlagEvent(value != 0);
                    playerState.listeners.sendEvent(23, stateEvent);
                    return;
                }
                return;
            case 13:
                OneshotRepository oneshotRepository = (OneshotRepository) obj;
                // Only enabled starts a dump. It blocks the calling thread until the repository
                // leaves test record mode, so it must run off the main thread.
                if (value != 0) {
                    FileOutputStream opusStream = null;
                    FileOutputStream pcmStream = null;
                    try {
                        // The dump goes under Downloads/oneshot on external storage. mkdir creates
                        // only that last folder.
                        String dirPath = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "oneshot";
                        File file = new File(dirPath);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        Calendar calendar = Calendar.getInstance();
                        // Both file names use the same Calendar reading, so each opus file and its
                        // pcm file carry matching timestamps.
                        String opusPath = dirPath + File.separator + "opus_" + AcLog.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd_HH-mm-ss") + ".opus";
                        File opusFile = new File(opusPath);
                        opusStream = new FileOutputStream(opusFile);
                        String pcmPath = dirPath + File.separator + "pcm_" + AcLog.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd_HH-mm-ss") + ".pcm";
                        File pcmFile = new File(pcmPath);
                        pcmStream = new FileOutputStream(pcmFile);
                        // Each pass takes at most one opus frame and one pcm frame. It sleeps 500
                        // ms only when the pcm queue is empty, even if an opus frame was just
                        // written.
                        while (oneshotRepository.isInTestRecordMode.get()) {
                            LogUtil2.debug("OneshotRepository", "setInTestRecordMode dump.....");
                            byte[] opusBytes = oneshotRepository.pendingFrameQueue.poll();
                            if (opusBytes != null) {
                                try {
                                    opusStream.write(opusBytes);
                                    opusStream.flush();
                                } catch (Exception e) {
                                    LogUtil2.error("OneshotRepository", "setInTestRecordMode writeOpusBytesToFile, error: ", e);
                                }
                            }
                            byte[] pcmBytes = oneshotRepository.testPcmQueue.poll();
                            if (pcmBytes != null) {
                                try {
                                    pcmStream.write(pcmBytes);
                                    pcmStream.flush();
                                } catch (Exception e) {
                                    LogUtil2.error("OneshotRepository", "setInTestRecordMode writePcnBytesToFile, error: ", e);
                                }
                            } else {
                                LogUtil2.debug("OneshotRepository", "setInTestRecordMode sleep 500ms");
                                Thread.sleep(500L);
                            }
                        }
                        // Each stream is closed on its own, so a failure closing the first does
                        // not stop the second from closing.
                        try {
                            opusStream.close();
                        } catch (Exception e) {
                            LogUtil2.error("OneshotRepository", "setInTestRecordMode opusFileOutputStream.close, error: ", e);
                        }
                        try {
                            pcmStream.close();
                            return;
                        } catch (Exception e) {
                            LogUtil2.error("OneshotRepository", "setInTestRecordMode pcmFileOutputStream.close, error: ", e);
                            return;
                        }
                    } catch (Exception e) {
                        LogUtil2.error("OneshotRepository", "setInTestRecordMode", e);
                        com.airbnb.lottie.utils.Utils.closeQuietly(opusStream);
                        com.airbnb.lottie.utils.Utils.closeQuietly(pcmStream);
                        return;
                    }
                }
                return;
            case 14:
                FreeDialogItem.updateSwitchState((FreeDialogItem) obj, value != 0);
                return;
            case 15:
                AutoSwitchLinkSwitchPreference.updateSwitchState((AutoSwitchLinkSwitchPreference) obj, value != 0);
                return;
            case 16:
                // Here, checked is the inverse of enabled.
                int checked = value ^ 1;
                HeadMotionFragment headMotionFragment = (HeadMotionFragment) obj;
                // The preference is updated only when it exists and shows a different state.
                // onSwitchChanged is still called in every case, even when nothing needed to
                // change.
                if (headMotionFragment.switchPreference == null || (headMotionFragment.switchPreference.isChecked() ? 1 : 0) != checked) {
                    TwoStatePreference preference = headMotionFragment.switchPreference;
                    if (preference != null) {
                        preference.setChecked(checked != 0);
                    }
                }
                headMotionFragment.onSwitchChanged(checked != 0);
                return;
            // Any other kind goes to the hearing optimize item; kinds 0, 9 and 11 stand in
            // UnbuiltSwitchRunnable.
            default:
                HearingOptimizeItem.updateSwitchState((HearingOptimizeItem) obj, value != 0);
                return;
        }
    }

    public SwitchRunnable(Object obj, boolean enabled, int kind) {
        this.kind = kind;
        this.target = obj;
        this.enabled = enabled;
    }

    /**
     * Works the same as the other constructor. Only the order of the first two arguments differs.
     */
    public SwitchRunnable(boolean enabled, Object obj, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.target = obj;
    }
}
