package playback

import androidx.media3.extractor.TrackOutput

/**
 * The caption track outputs of a stream's SEI reader, which SwitchCallback feeds each SEI
 * message into (media3 keeps these in SeiReader, with no public accessor).
 */
class PlaybackState(@JvmField val outputs: Array<TrackOutput>)
