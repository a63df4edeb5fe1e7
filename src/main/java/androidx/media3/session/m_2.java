package androidx.media3.session;

import android.os.Handler;

/**
 * The media controller as the app's death callbacks name it: p posts work on the controller's
 * application looper, o releases the controller. Backed by the library's public MediaController.
 */
public final class m_2 {
    public final MediaController controller;

    public m_2(MediaController controller) {
        this.controller = controller;
    }

    /** Runs the task on the thread the controller was built on. */
    public final void p(Runnable task) {
        new Handler(this.controller.getApplicationLooper()).post(task);
    }

    /** Releases the controller and its connection to the session. */
    public final void o() {
        this.controller.release();
    }
}
