package app.tasks;

import app.process.Logger2;

/**
 * Delayed work of the messenger client helper. Kind 5 runs 30 s after the last unbind in a process
 * other than the package's main one, and ends that process.
 */
public final class CategoryVersionPair implements Runnable {
    public final int kind;

    public CategoryVersionPair(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                Logger2.killSelf("MelodyMessengerClientHelper.unbind");
        }
    }
}
