/*
 * Applies the status bar icon appearance once an asynchronous lookup reports whether an option is
 * enabled, inverting that flag before handing it to the window insets controller.
 */
package app.melody.animator;

import soundplaying.SoundPlayingFragment;

import kotlin.Unit;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.bluetooth.leaudio.FormattedLogSupplier;
import app.func.TwoArgFunction;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import com.oplus.melody.common.util.LogUtil2;


/**
 * Receives the result or the error of a status bar color update. Every path returns Unit.INSTANCE.
 */
public final class StatusBarColorCallback implements TwoArgFunction {

    public final SoundPlayingFragment panel;

    public final int source;

    public StatusBarColorCallback(SoundPlayingFragment panel, int source) {
        this.panel = panel;
        this.source = source;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Boolean enabled = (Boolean) obj;
        Throwable error = (Throwable) obj2;
        // A failure is only logged, and the status bar is left as it was.
        if (error != null) {
            LogUtil2.warn("SoundPlayingFragment", "updateStatusBarIconColor failed", error);
            return Unit.INSTANCE;
        }
        if (enabled != null) {
            // The light status bar setting is the opposite of enabled: true turns the light
            // appearance off, and false turns it on.
            boolean inverted = !enabled;
            Activity activity = this.panel.getActivity();
            // Each lookup may yield null, for instance when the fragment is not attached to an
            // activity; the appearance is then left unchanged, but the result is still logged.
            if (activity != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(decorView);
                        if (controller != null) {
                            controller.setAppearanceLightStatusBars(inverted);
                        }
                    }
                }
            }
            // The log records the input flag, the applied value and the source given at
            // construction.
            LogUtil2.debug("SoundPlayingFragment", new FormattedLogSupplier(enabled, inverted, this.source, 1));
        }
        return Unit.INSTANCE;
    }
}
