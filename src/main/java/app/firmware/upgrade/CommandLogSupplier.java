/*
 * Turns two stored integers into a log message chosen by kind. Kinds 0 to 8 each select a fixed
 * template or a helper, with 4 and 5 delegating to the diagnosis audio and upgrade fragments.
 * Every other value gives the oneshot binder result line.
 */
package app.firmware.upgrade;

import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment;
import com.oplus.melody.diagnosis.manual.upgrade.DiagnosisUpgradeFragment;

import java.util.function.Supplier;

public final class CommandLogSupplier implements Supplier {
    /**
     * The meaning of first and second depends on kind: state and old state for kind 0, id and
     * result for kinds 6 and 7.
     */
    public final int first, second, kind;

    public CommandLogSupplier(int first, int second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object get() {
        int second = this.second;
        int first = this.first;
        switch (kind) {
            case 0: return "setCurrentState " + first + " old=" + second;
            case 1: return "moveToStateAsync END " + first + " traceHashCode:" + second;
            case 2: return "setOneshotOperate operateType = " + first + ", operateData = " + second;
            // first serves as the status code and as the success test. For example, first 0 and
            // second 3 give "success = true, eqId = 3, setEqInfoRspStatus = 0".
            case 3: return "onReceivePacket: receive CMD_SET_EQ_INFO_RSP...notify set eq success = " + (first == 0) + ", eqId = " + second + ", setEqInfoRspStatus = " + first;
            case 4: return DiagnosisAudioFragment.buildNoiseIndexLogMessage(first, second);
            case 5: return DiagnosisUpgradeFragment.describeStateChange(first, second);
            case 6: return "deleteCarouselDress id:" + first + " result:" + second;
            case 7: return "updateCarouselDress id:" + first + " result:" + second;
            case 8: return "setOneshotOperate operateType = " + first + ", operateData = " + second;
            // Any kind above 8 or below 0 lands here.
            default: return "melodyOneshotBinder onResult captureSession:" + first + ", errorCode:" + second;
        }
    }
}
