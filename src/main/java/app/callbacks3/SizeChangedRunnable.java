/*
 * Carries a width and height to one of two consumers chosen by constructor: the String constructor
 * sets kind 1 and saves the pair with that id, while the view constructor sets kind 0 and resizes
 * a video animation view when run.
 */
package app.callbacks3;

import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import datacollect.DataCollectRepository;

public final class SizeChangedRunnable implements java.lang.Runnable {
    public final Object data;
    public final int kind;
    public final int height;
    public final int width;
    public SizeChangedRunnable(int width, int height, String id) {
        this.kind = 1;
        this.width = width;
        this.height = height;
        this.data = id;
    }

    @Override
    public final void run() {
        int width = this.width;
        int height = this.height;
        switch (this.kind) {
            case 1: {
                DataCollectRepository.saveData(width, height, ((String) this.data));
                return;
            }
        }
        ((MelodyVideoAnimationView) this.data).updateVideoSize(width, height);
    }

    public SizeChangedRunnable(MelodyVideoAnimationView view, int width, int height) {
        this.kind = 0;
        this.data = view;
        this.width = width;
        this.height = height;
    }
}
