package com.oplus.melody.ui.component.detail.zenmode.scene

import com.oplus.melody.ui.component.detail.zenmode.ZenModeViewModel

/**
 * The zen mode scene presenter of a scene page: the product and scene it syncs to the earphone
 * (its default white noise and music are copied as productId_sceneId_-1 files) and the wear-check
 * state it saves while a sync is sent.
 */
class ZenModeSceneSyncUtils(@JvmField val viewModel: ZenModeViewModel) {
    /** The product whose scene is synced, as the page's view model gives it. */
    val productId: String?
        get() = viewModel.productId

    /** The scene being synced. */
    @JvmField
    var sceneId: String? = null

    /** Whether wear check was on before the sync turned it off, and the wear status still to send. */
    @JvmField
    var mWasWearCheckEnabled: Boolean = false

    @JvmField
    var mPendingWearStatus: Boolean = false
}
