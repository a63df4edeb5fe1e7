/*
 * Builds log text for two ints only when get() is called, so the string is built only when the
 * logger asks for it. The kind picks one of eight message templates.
 */
package app.callbacks3;

import com.oplus.melody.ui.component.detail.DetailMainActivity;

import java.util.function.Supplier;

public final class LogMessageSupplier implements Supplier {
    public final int kind;
    public final int first;
    public final int second;

    /**
     * Argument order is (first, second, kind). Swapping them produces wrong messages with no
     * error.
     */
    public LogMessageSupplier(int first, int second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        int second = this.second;
        int first = this.first;
        // Example: kind 1, first 2, second 3 gives "sendTranslationAppStatus start status = 2,type
        // = 3". Any kind outside 0–6 uses the default template.
        switch (kind) {
            case 0:
                return "onLayoutChange videoWidth:" + first + " videoHeight:" + second;
            case 1:
                return "sendTranslationAppStatus start status = " + first + ",type = " + second;
            case 2: {
                int flag = DetailMainActivity.defaultFlag;
                return "onActivityResult requestCode = " + first + ", resultCode = " + second;
            }
            case 3:
                return "setTranslationAppStatus  complete, status = " + first + ", type = " + second;
            case 4:
                return "setSpineRangeDetection  complete, status = " + first + " step = " + second;
            case 5:
                return "setGameStatus  complete, type = " + first + " status:" + second;
            case 6:
                return "isInSquareWindow displayWidth = " + first + ", displayHeight = " + second;
            default:
                return "playAISummaryTone loadComplete sampleId:" + first + " status:" + second;
        }
    }
}
