/*
 * Implements a Function whose behaviour is picked by mode, with the four constructor arguments
 * cast differently in each mode. Mode 0 takes a Uri and moves the dialog activity to a new
 * ConnectedState. It then drives the video view to that state's time segment by playing on,
 * seeking, or ending the segment. Finally it applies an optional background colour and returns the
 * Uri unchanged. Any other mode copies an HTTP response body into a cache file, checks its hex
 * digest when one is expected, and returns the file or throws.
 */
package com.oplus.melody.app.discovery;

import android.net.Uri;

import app.async.ErrorFactory;
import app.settings.resource.ConnectedState;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.common.util.HexUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Optional;
import java.util.function.Function;

public final class DiscoveryTask2 implements Function {
    /**
     * Selects the branch in apply: 0 runs the video state update, and any other value runs the
     * download.
     */
    public final int mode;
    /**
     * In mode 0 this is the DiscoveryDialogActivity; otherwise it is the cache file name.
     */
    public final Object label;
    /**
     * In mode 0 this is the DiscoveryResult; otherwise it is the expected digest, which may be
     * null or empty.
     */
    public final Object second;
    /**
     * In mode 0 this is the target ConnectedState; otherwise it is the MessageDigest algorithm
     * name.
     */
    public final Object third;
    /**
     * In mode 0 this is an optional background colour; otherwise it is the name used in the
     * failure message.
     */
    public final Object fourth;

    public DiscoveryTask2(Object label, Object second, Object third, Object fourth, int mode) {
        this.mode = mode;
        this.label = label;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 0: {
                Uri uri = (Uri) obj;
                DiscoveryDialogActivity discoveryDialogActivity = (DiscoveryDialogActivity) this.label;
                ConnectedState previousState = discoveryDialogActivity.currentState;
                ConnectedState connectedState = (ConnectedState) this.third;
                discoveryDialogActivity.currentState = connectedState;
                // When the state is unchanged, playback is left alone and only the background
                // colour is applied.
                if (connectedState != previousState) {
                    MelodyVideoAnimationView melodyVideoAnimationView = discoveryDialogActivity.videoView;
                    int currentPosition = melodyVideoAnimationView.getCurrentPosition();
                    Integer continueTime = connectedState.getContinueTime();
                    Integer startTime = connectedState.getStartTime();
                    Integer endTime = connectedState.getEndTime();
                    if (LogUtil2.isDebugEnabled()) {
                        LogUtil2.debug("DiscoveryDialogActivity", "onVideoStart cur=" + currentPosition + " start=" + startTime + " end=" + endTime);
                    }
                    // Continue from the current position when it lies between the continue time and the start time
                    if (continueTime != null && currentPosition >= continueTime.intValue() && currentPosition < startTime.intValue()) {
                        // For example, continue 100, start 300 and current 250 give start 250, so
                        // playback resumes here instead of jumping back.
                        startTime = Integer.valueOf(currentPosition);
                    }
                    DiscoveryResult discoveryViewState2 = (DiscoveryResult) this.second;
                    // A segment where start is not before end is never played; the code only
                    // settles on endTime.
                    if (startTime.intValue() < endTime.intValue()) {
                        Integer loopTime = connectedState.getLoopTime();
                        Integer sameLoopTime = connectedState.getSameLoopTime();
                        DiscoveryStateMap stateMap = discoveryDialogActivity.getStateMap(discoveryDialogActivity.stateKey);
                        ConnectedState nextState;
                        if (stateMap != null) {
                            nextState = stateMap.findState(discoveryViewState2);
                        } else {
                            LogUtil2.warn("DiscoveryDialogActivity", new DiscoveryLogMessage(1, discoveryDialogActivity));
                            nextState = null;
                        }
                        // Seek animation is turned off when a next state exists whose end is at or
                        // after this state's continue time.
                        boolean animateSeek = !(continueTime != null && nextState != null && continueTime.intValue() <= nextState.getEndTime().intValue());
                        // loopTime becomes the position to seek to
                        if (loopTime != null) {
                            int loopLength = endTime.intValue() - loopTime.intValue();
                            // Example: loop 200 and end 500 give length 300, so sameLoopTime 1000
                            // gives the window 1000 to 1300. With a matching next value, current
                            // 1100 maps to loop 200 + 1100 - 1000 = 300.
                            if (sameLoopTime != null && currentPosition >= sameLoopTime.intValue() && currentPosition <= sameLoopTime.intValue() + loopLength) {
                                // A null next state or a null mapped value falls back to
                                // sameLoopTime, so in that case the else branch is always taken.
                                Integer nextSameLoopTime = (Integer) Optional.ofNullable(nextState).map(new StateFieldGetter(0)).orElse(sameLoopTime);
                                if (sameLoopTime.intValue() != nextSameLoopTime.intValue()) {
                                    // When the values differ, the code switches straight to the
                                    // next state, whose start and end become the seek target and
                                    // segment end.
                                    discoveryDialogActivity.currentState = nextState;
                                    loopTime = nextState.getStartTime();
                                    endTime = nextState.getEndTime();
                                    connectedState = nextState;
                                } else {
                                    loopTime = Integer.valueOf((loopTime.intValue() + currentPosition) - sameLoopTime.intValue());
                                }
                                animateSeek = false;
                            } else if (currentPosition < endTime.intValue()) {
                                loopTime = startTime;
                            }
                        } else {
                            loopTime = startTime;
                        }
                        // A tolerance of 16 on each side: if current already lies in the target
                        // range, it keeps playing without a seek.
                        if (currentPosition + 16 >= loopTime.intValue() && currentPosition - 16 <= endTime.intValue()) {
                            if (!melodyVideoAnimationView.isPlaying()) {
                                melodyVideoAnimationView.start();
                            }
                            discoveryDialogActivity.playUntil(discoveryViewState2, connectedState, endTime);
                        } else {
                            // Otherwise it seeks first, animated only when allowed above and the 2
                            // bit of the state's animation flags is set. The callback receives the
                            // view, result, state and endTime once the seek completes.
                            discoveryDialogActivity.seekTo(loopTime.intValue(), animateSeek && (connectedState.getAnimation() & 2) != 0).whenComplete(new VideoAnimationStateConsumer(discoveryDialogActivity, melodyVideoAnimationView, discoveryViewState2, connectedState, endTime));
                        }
                    } else if (Math.abs(endTime.intValue() - currentPosition) > 16) {
                        // The pending target is recorded and the video paused before the seek to
                        // endTime starts.
                        discoveryDialogActivity.pendingSeekPosition = endTime.intValue();
                        discoveryDialogActivity.videoView.pause();
                        discoveryDialogActivity.seekTo(endTime.intValue(), true).whenComplete(new DiscoveryStateConsumer(discoveryDialogActivity, discoveryViewState2, connectedState));
                    } else {
                        // When current is already within 16 of endTime, the segment is handed to
                        // onSegmentEnd without seeking.
                        discoveryDialogActivity.onSegmentEnd(discoveryViewState2, connectedState);
                    }
                }
                // This runs whether or not the state changed, and null leaves the background as it
                // is.
                Integer backgroundColor = (Integer) this.fourth;
                if (backgroundColor != null) {
                    discoveryDialogActivity.backgroundView.setBackgroundColor(backgroundColor.intValue());
                }
                return uri;
            }
            default: {
                String fileName = (String) this.label;
                String algorithm = (String) this.third;
                okhttp3.ResponseBody response = (okhttp3.ResponseBody) obj;
                // try-with-resources closes the body stream on every path, including the throw
                // below.
                try (InputStream stream = response.byteStream()) {
                    File file = new File(AppContext.context.getCacheDir(), fileName);
                    String expectedDigest = (String) this.second;
                    // A null or empty digest skips verification and returns the copied file as is.
                    if (expectedDigest == null || expectedDigest.isEmpty()) {
                        FileUtils.copyToFile(file, stream);
                        return file;
                    }
                    // Verify the downloaded content against the expected digest
                    MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                    // The DigestInputStream updates the digest as the copy reads, so the hash
                    // covers exactly the bytes written to the file.
                    FileUtils.copyToFile(file, new DigestInputStream(stream, messageDigest));
                    // The comparison ignores case, so upper- or lower-case hex both match. A
                    // mismatch falls through to the throw, and the written file is not removed.
                    if (expectedDigest.equalsIgnoreCase(HexUtils.toHexString(messageDigest.digest()))) {
                        return file;
                    }
                } catch (IOException | NoSuchAlgorithmException e) {
                    // I/O and unknown-algorithm failures are logged, then end in the same thrown
                    // error as a digest mismatch.
                    LogUtil2.error("SmartHomeIotCallHelper", "downloadResource", e);
                }
                throw ErrorFactory.create(0, "Failed to download " + (String) this.fourth);
            }
        }
    }
}
