/*
 * Runnable that performs one of three steps on a MediaControllerImplLegacy, chosen by a as 0, 1,
 * or any other value. The two-argument constructor fixes the selector at 2, which lands in the
 * default branch.
 */
package androidx.media3.session;

import android.content.ComponentName;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.media3.session.legacy.MediaBrowserCompat;

public final class O_2 implements Runnable {
    public final MediaControllerImplLegacy b;
    public final int a;

    public O_2(MediaControllerImplLegacy mediaControllerImplLegacy, int kind) {
        this.a = kind;
        this.b = mediaControllerImplLegacy;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0: {
                MediaControllerImplLegacy controller = this.b;
                // G runs only while k is false and the session token's extra binder is still null.
                if (!controller.k && controller.i.a.e.getExtraBinder() == null) {
                    controller.G();
                }
                return;
            }
            case 1: {
                MediaControllerImplLegacy controller = this.b;
                ComponentName componentName = controller.c.a.b();
                MediaControllerImplLegacy.a_2 connectionCallback = controller.new a_2();
                Bundle rootHints = controller.b.c.s();
                ContextWrapper contextWrapper = controller.a;
                // The browser is assigned to j_2 before connect is called, so the controller holds
                // it while the connection is pending.
                MediaBrowserCompat mediaBrowserCompat = controller.j_2 = new MediaBrowserCompat(contextWrapper, componentName, connectionCallback, rootHints);
                Log.d("MediaBrowserCompat", "Connecting to a MediaBrowserService.");
                mediaBrowserCompat.a.b.connect();
                return;
            }
            default: {
                MediaControllerImplLegacy controller = this.b;
                m_2 mediaController = controller.b;
                // Asserts this runs on the looper of mediaController.e; the static N is then
                // called before L on the controller's callback.
                h0.a_2.g(Looper.myLooper() == mediaController.e.getLooper());
                m_2.a_2 callback = mediaController.d;
                m_2.a_2.N();
                callback.L();
                return;
            }
        }
    }

    public O_2(MediaControllerImplLegacy mediaControllerImplLegacy, MediaControllerImplLegacy.c_2 controllerState) {
        // controllerState is not stored; only the selector and the controller are kept.
        this.a = 2;
        this.b = mediaControllerImplLegacy;
    }
}
