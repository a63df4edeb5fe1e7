/*
 * A single callback object that serves three unrelated listener interfaces. Its generic index
 * payload is cast to whatever type the invoked method expects: a list item for toggle changes, a
 * ControlRequest for invoke, and a NoiseReductionResultHolder for h. kind chooses which item
 * handler a toggle reaches, and target is passed through to every handler. The payload therefore
 * has to match the method that the owning registration will actually call.
 */
package app.observer;

import android.os.Looper;

import androidx.media3.session.J_2;
import androidx.media3.session.T_2;
import androidx.media3.session.m_2;

import com.google.common.util.concurrent.k_2;
import com.google.common.util.concurrent.r_2;
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesConnectItem;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistItem;

import app.bluetooth7.GoldHearingRouter;
import app.collection.NoiseReductionResultHolder;
import app.collection.NoiseReductionVO;
import app.control.ControlChannel;
import app.hearing2.MultiActionRunnable;
import app.request.ControlRequest;
import app.util.IntentUtils;
import androidx.media3.common.util.Assertions;

public final class DeviceStateCallback implements GoldHearingRouter.ToggleListener, T_2.a_2, IntentUtils.Callback {

    public final int kind;
    public final int target;
    public final Object index;

    /**
     * General form: the caller supplies kind, and index must match the interface this instance is
     * registered under.
     */
    public DeviceStateCallback(Object index, int target, int kind) {
        this.kind = kind;
        this.index = index;
        this.target = target;
    }

    /**
     * Fixes kind at 1 and stores the holder as index, the payload h casts back.
     */
    public DeviceStateCallback(int target, NoiseReductionResultHolder holder) {
        this.kind = 1;
        this.target = target;
        this.index = holder;
    }

    @Override
    public void onToggleChanged(boolean checked) {
        int kind = this.kind;
        Object item = this.index;
        // Kind 0 routes to the multi-device connect item. Every other kind goes to the
        // voice-assist item, so index must be of the matching type.
        switch (kind) {
            case 0:
                MultiDevicesConnectItem.onConnectSwitchChanged((MultiDevicesConnectItem) item, this.target, checked);
                break;
            default:
                VoiceAssistItem.onAssistSwitchChanged((VoiceAssistItem) item, this.target, checked);
                break;
        }
    }

    @Override
    public void invoke(Object callback) {
        ((ControlChannel.Callback) callback).onControlResult(((ControlRequest) this.index).value, this.target);
    }

    @Override
    public void h(J_2 controller) {
        // Does nothing unless controller.r() returns true.
        if (!controller.r()) {
            return;
        }
        // The old s and t are captured before they are overwritten, so the freshly derived s can
        // be compared against the previous one.
        NoiseReductionResultHolder previousHolder = controller.s;
        NoiseReductionResultHolder previousMergedHolder = controller.t;
        NoiseReductionResultHolder holder = (NoiseReductionResultHolder) this.index;
        controller.r = NoiseReductionVO.copyOf(holder);
        // s is computed from the holder and then feeds into t, so these two assignments must stay
        // in this order.
        controller.s = J_2.R(holder, controller.q, controller.u, controller.x, controller.F);
        controller.t = J_2.Q(controller.s, controller.q, controller.F, controller.u, controller.x);
        boolean equals = controller.s.equals(previousHolder);
        controller.t.equals(previousMergedHolder);
        m_2 session = controller.H();
        // Assertions.checkState throws IllegalStateException unless the call runs on the looper
        // thread of session.e.
        Assertions.checkState(Looper.myLooper() == session.e.getLooper());
        m_2.a_2 sessionCallback = session.d;
        r_2 future = m_2.a_2.N();
        // L() is called only when the recomputed s differs from the previous value. The listener
        // on the future, which gets target, is added in both cases.
        if (!equals) {
            sessionCallback.L();
        }
        future.c(new MultiActionRunnable(controller, future, this.target, 1), k_2.INSTANCE);
    }
}
