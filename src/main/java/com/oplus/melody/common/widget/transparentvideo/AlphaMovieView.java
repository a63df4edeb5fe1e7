package com.oplus.melody.common.widget.transparentvideo;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A view that plays a video with a transparent background. The app reads and sets only its state:
 * the player state (3 once prepared), the video it plays and the playback state (5 once the video
 * completed).
 */
public class AlphaMovieView extends TextureView {
    /** The state the views start in. */
    public static int sState = 0;

    /** 3 once the player is prepared. */
    public int playerState = sState;
    /** 5 once the video played to its end. */
    public int state = sState;
    /** The video the view plays; null until one is set. */
    public Uri videoUri;

    public AlphaMovieView(Context context) {
        this(context, null);
    }

    public AlphaMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
    }
}
