package com.oplus.melody.common.widget.transparentvideo;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The surface a video with transparency plays on. The media player's listeners keep its state here:
 * playerState 3 once prepared, state 5 once playback completed, and the uri of the video.
 */
public class AlphaMovieView extends TextureView {
    /** The class's stability marker, read by the log texts that name this view. */
    public static final int sState = 0;

    public int playerState;
    public int state;
    public Uri videoUri;

    public AlphaMovieView(Context context) {
        super(context);
    }

    public AlphaMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
