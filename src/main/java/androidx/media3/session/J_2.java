package androidx.media3.session;

/**
 * The controller side of a session connection as the app's death callbacks name it: H gives the
 * controller it serves, so a dead session binder releases that controller. A is the session's
 * binder, c the controller's own binder that results are sent through.
 */
public final class J_2 {
    public final m_2 instance;
    /** The session's binder: null until the controller is connected, and again once released. */
    public IMediaSession A;
    /** The controller's own binder, through which the session is told the results. */
    public IMediaController c;

    public J_2(m_2 instance) {
        this.instance = instance;
    }

    public final m_2 H() {
        return this.instance;
    }
}
