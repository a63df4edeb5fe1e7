package app.ai.helpers;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.headsettip.HeadsetTipCleanDTO;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Log text of a tip clean entry: masked address, whether the clean is due, and when it was found
 * due.
 */
public final class DtoFormatter {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private DtoFormatter() {
    }

    /** A null entry gives "null". */
    public static String format(HeadsetTipCleanDTO dto) {
        if (dto == null) {
            return "null";
        }
        String time;
        // SimpleDateFormat is not thread-safe, so the shared instance is used under its lock.
        synchronized (DATE_FORMAT) {
            time = DATE_FORMAT.format(dto.mTime);
        }
        return "{address:" + LogUtil2.maskAddress(dto.mAddress) + ", enable:" + dto.mEnable + ", time:" + time + "}";
    }
}
