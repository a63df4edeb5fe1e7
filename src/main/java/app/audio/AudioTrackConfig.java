/*
 * Immutable record of the encoding, sample rate, channel configuration and buffer size of one
 * audio track, handed to AudioOutputCallbacks.Listener once that track is released.
 */
package app.audio;

/** The settings an audio track was built with. */
public final class AudioTrackConfig {
    public final int encoding;
    public final int sampleRate;
    public final int channelConfig;
    public final int bufferSize;

    public AudioTrackConfig(int encoding, int sampleRate, int channelConfig, int bufferSize) {
        this.encoding = encoding;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.bufferSize = bufferSize;
    }
}
