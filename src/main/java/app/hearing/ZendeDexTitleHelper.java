package app.hearing;

import com.oplus.melody.R;
import com.oplus.melody.common.util.AppContext;

/**
 * The title of the spatial sound (ZendeDex) function in the function guide: the same title its own
 * page shows, for every product.
 */
public final class ZendeDexTitleHelper {
    private ZendeDexTitleHelper() {
    }

    public static String getTitle(String productId, String productName) {
        return AppContext.context.getString(R.string.melody_ui_spatial_audio_title);
    }
}
