/*
 * Wraps one MediaPlayer, created with the object, in a small state machine held in playState. Each
 * control method is synchronized and checks the current state. It calls the MediaPlayer only when
 * that state allows the call, and returns false otherwise. The usual order is prepare (which sets
 * the data source on first use), then resume and pause, with stop and release at the end. After
 * stop, prepare can make the player ready again. Completion returns a started player to prepared,
 * and a platform error moves it to the error state.
 */
package com.oplus.melody.common.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one uri through a MediaPlayer and tracks the player's state: -1 error, 0 idle,
 * 1 initialized, 2 prepared, 3 started, 4 paused, 5 stopped, 6 released. Listeners in
 * {@link #listeners} get state changes (OnPlayStateChangedListener) and errors (OnErrorListener).
 */
public class AudioPlayer {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_RELEASED = 6;

    public interface OnPlayStateChangedListener {
        void onPlayStateChanged(AudioPlayer audioPlayer, int oldState, int newState);
    }

    public interface OnErrorListener {
        void onError(AudioPlayer audioPlayer, int what, int extra);
    }

    public final Uri uri;
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Both listener kinds share this list, and each dispatch checks the type, so an object that
     * implements both interfaces gets both calls.
     */
    public final List<Object> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so that getPlayState and isPlaying, which take no lock, see the latest state.
     */
    public volatile int playState = STATE_IDLE;
    private final Context context;
    /**
     * True only while the blocking prepare call runs, so another thread can ask isPreparing while
     * prepare holds the lock.
     */
    private volatile boolean preparing;

    public AudioPlayer(Uri uri) {
        this(uri, AppContext.context);
    }

    public AudioPlayer(Uri uri, Context context) {
        this.uri = uri;
        this.context = context;
        // A finished track moves a started player back to prepared, so resume can start playback
        // again; other states are left as they are.
        mediaPlayer.setOnCompletionListener(mp -> {
            synchronized (this) {
                if (playState == STATE_STARTED) {
                    setPlayState(STATE_PREPARED);
                }
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setPlayState(STATE_ERROR);
            for (Object listener : listeners) {
                if (listener instanceof OnErrorListener) {
                    ((OnErrorListener) listener).onError(this, what, extra);
                }
            }
            // Returning true tells MediaPlayer the error was handled, so it does not also call the
            // completion listener.
            return true;
        });
    }

    /** The tag under which this player's timings are logged. */
    public String getName() {
        return "AudioPlayer";
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getDataSource() {
        return uri;
    }

    public int getPlayState() {
        return playState;
    }

    protected void setPlayState(int newState) {
        int oldState = playState;
        // A repeated state is dropped, so listeners see only real changes; pause, for example,
        // reports (this, 3, 4).
        if (oldState == newState) {
            return;
        }
        playState = newState;
        for (Object listener : listeners) {
            if (listener instanceof OnPlayStateChangedListener) {
                ((OnPlayStateChangedListener) listener).onPlayStateChanged(this, oldState, newState);
            }
        }
    }

    /** Sets the uri as the player's data source; false (and the error state) when it can't be read. */
    public synchronized boolean initMediaPlayer() {
        // Only the idle state sets the data source; any other live state gives true, and error
        // (-1) or released (6) gives false.
        if (playState != STATE_IDLE) {
            return playState != STATE_ERROR && playState != STATE_RELEASED;
        }
        try {
            mediaPlayer.setDataSource(context, uri);
            setPlayState(STATE_INITIALIZED);
            return true;
        } catch (Exception e) {
            LogUtil2.e(getName(), "setDataSource failed", e);
            setPlayState(STATE_ERROR);
            return false;
        }
    }

    /** Prepares the player, setting the data source first if needed; false when it fails. */
    public synchronized boolean prepare() {
        // From idle the data source is set first, so one call goes idle, then initialized, then
        // prepared.
        if (playState == STATE_IDLE && !initMediaPlayer()) {
            return false;
        }
        // A player that is already prepared, playing or paused counts as a success and is not
        // prepared again.
        if (playState == STATE_PREPARED || playState == STATE_STARTED || playState == STATE_PAUSED) {
            return true;
        }
        // Only initialized and stopped players are prepared here; error and released give false.
        if (playState != STATE_INITIALIZED && playState != STATE_STOPPED) {
            return false;
        }
        preparing = true;
        try {
            mediaPlayer.prepare();
            setPlayState(STATE_PREPARED);
            return true;
        } catch (Exception e) {
            LogUtil2.e(getName(), "prepare failed", e);
            setPlayState(STATE_ERROR);
            return false;
        } finally {
            // Cleared whether prepare succeeds or fails.
            preparing = false;
        }
    }

    public boolean isPreparing() {
        return preparing;
    }

    public boolean isPlaying() {
        return playState == STATE_STARTED;
    }

    /** Starts or continues playback from the prepared or paused state. */
    public synchronized boolean resume() {
        // A started player gives false; start is not called a second time.
        if (playState != STATE_PREPARED && playState != STATE_PAUSED) {
            return false;
        }
        mediaPlayer.start();
        setPlayState(STATE_STARTED);
        return true;
    }

    public synchronized boolean pause() {
        if (playState != STATE_STARTED) {
            return false;
        }
        mediaPlayer.pause();
        setPlayState(STATE_PAUSED);
        return true;
    }

    public synchronized boolean stop() {
        // After stop the player needs prepare again before resume can play.
        if (playState != STATE_PREPARED && playState != STATE_STARTED && playState != STATE_PAUSED) {
            return false;
        }
        mediaPlayer.stop();
        setPlayState(STATE_STOPPED);
        return true;
    }

    public synchronized void release() {
        // A second release does nothing; after release every control method returns false, because
        // none of their state checks passes.
        if (playState == STATE_RELEASED) {
            return;
        }
        mediaPlayer.release();
        setPlayState(STATE_RELEASED);
    }
}
