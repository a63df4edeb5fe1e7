package androidx.media3.session;

/**
 * The controller side of a session connection as the app's death callbacks name it: H gives the
 * controller it serves, so a dead session binder releases that controller.
 */
public final class J_2 {
    public final m_2 instance;
    /** The binder of the session this controller is connected to; null while not connected. */
    public IMediaSession A;
    /** The controller's own binder, which the session answers on. */
    public IMediaController c;

    public J_2(m_2 instance) {
        this.instance = instance;
    }

    public final m_2 H() {
        return this.instance;
    }
}
