package app.async;

import app.hearing2.SessionCallbacks;

import com.oplus.melody.common.util.PlayerHolder;
import com.oplus.melody.ui.component.tutorialguide.AuditionPreviewView;

import java.util.function.Supplier;

/**
 * Each kind is one lazily built log message. Any kind above 2 returns the fixed text.
 */
public final class LogMessageSupplier implements Supplier {
    public final int kind;

    public LogMessageSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (kind){
            case 0: //java.lang.String
                // Reads the flag when the message is built. init asks for this message right after
                // setting the flag.
                return "initSppOverLeSupportFlag, sSppOverLeSupport = " + FeatureOptions.sppOverLeSupport;
            case 1: //java.lang.String
                return "setOneshotOperateWithFuture operateType = 4";
            case 2: //java.lang.String
                int previewViewInit = AuditionPreviewView.y;
                return SessionCallbacks.concatWithInt(PlayerHolder.PlayerState.current.playState, "updatePreviewView, MediaPlayer stop, playState = ");
            default: //java.lang.String
                return "m_bt_le.isLeOnlyDevice = true, from BluetoothDevice.isLeOnlyDevice ";
        }
    }
}
