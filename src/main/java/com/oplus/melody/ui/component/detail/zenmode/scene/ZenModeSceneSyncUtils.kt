package com.oplus.melody.ui.component.detail.zenmode.scene

/**
 * Syncs a zen mode scene's default sounds for a product: DispatchRunnable 23 copies the white noise
 * and the music of [viewModel]'s resource config into the zen mode folder as
 * "<productId>_<sceneId>_-1.bin" and "<productId>_<sceneId>_-1.mp3".
 */
class ZenModeSceneSyncUtils(
    @JvmField val productId: String?,
    @JvmField val sceneId: String?,
    @JvmField val viewModel: ConfigSource
) {
    /** Where the scene's resource config comes from; it is read again before each copy. */
    interface ConfigSource {
        val resourceConfig: ZenZipConfig?
    }
}
