/*
 * Shows a toast with a custom layout holding the app icon and a message, keeping at most one such
 * toast alive from this class. Each call cancels the toast remembered by the previous call and
 * inflates a fresh view. It then shows a new Toast built on the application context and stores it
 * weakly for the next call. The String overload catches every Throwable and only logs it, so it
 * never throws; the int overload first resolves a string resource.
 */
package com.oplus.melody.diagnosis.manual.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.oplus.melody.R;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.widget.MelodyCompatImageView;
import com.oplus.melody.ui.widget.MelodyCompatTextView;

import java.lang.ref.WeakReference;

public class CustomToastUtils {
    private static String TAG = "CustomToastUtils";
    /**
     * Held weakly so the remembered toast can be collected; once it is collected, the next call
     * has nothing to cancel.
     */
    private static WeakReference<Toast> sToastRef;

    public static void show(Context context, String str) {
        Drawable loadDrawable;
        try {
            WeakReference<Toast> weakReference = sToastRef;
            if (weakReference != null) {
                Toast toast = weakReference.get();
                if (toast != null) {
                    // Cancelling before showing replaces the previous toast instead of leaving it
                    // on screen alongside the new one.
                    toast.cancel();
                }
            }
            View inflate = LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, (ViewGroup) null);
            MelodyCompatTextView melodyCompatTextView = (MelodyCompatTextView) inflate.findViewById(R.id.custom_text);
            // Uses the application's own icon resource; when the drawable or the image view is
            // missing, the view keeps its layout default.
            loadDrawable = androidx.core.content.ContextCompat.getDrawable(context, context.getApplicationInfo().icon);
            MelodyCompatImageView melodyCompatImageView = (MelodyCompatImageView) inflate.findViewById(R.id.image);
            if (melodyCompatImageView != null && loadDrawable != null) {
                melodyCompatImageView.setImageDrawable(loadDrawable);
            }
            // A layout without the custom_text view makes this throw, which lands in the catch
            // below.
            melodyCompatTextView.setText(str);
            Toast toast2 = new Toast(context.getApplicationContext());
            // 0 is Toast.LENGTH_SHORT.
            toast2.setDuration(0);
            toast2.setView(inflate);
            toast2.show();
            sToastRef = new WeakReference<>(toast2);
        } catch (Throwable throwable) {
            LogUtil2.error(TAG, "show, error=", throwable);
        }
    }

    /**
     * getString runs before the try in the String overload, so an unknown id throws to the caller
     * here.
     */
    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }
}
