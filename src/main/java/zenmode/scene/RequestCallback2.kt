package zenmode.scene

import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment

/** The download callback of a zen mode row, under the name its main-thread step uses. */
typealias RequestCallback2 = ZenModeSceneFragment.Adapter.RequestCallback2
