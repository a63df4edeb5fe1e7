package app.async;

import app.hearing2.SessionCallbacks;

import java.util.function.Supplier;

/**
 * Each kind is one lazily built log message. Any kind other than 0 and 1 returns the fixed text.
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
            default: //java.lang.String
                return "m_bt_le.isLeOnlyDevice = true, from BluetoothDevice.isLeOnlyDevice ";
        }
    }
}
