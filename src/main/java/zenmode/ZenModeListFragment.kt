package zenmode

import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment

/** The zen mode scene list screen, named as the list fragment by the observers that drive it. */
typealias ZenModeListFragment = ZenModeSceneFragment
