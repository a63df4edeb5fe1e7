/*
 * Hides the given animation view with visibility 8, Android's View.GONE, so the view also takes no
 * layout space.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.ui.widget.MelodyLottieAnimationView;

import java.util.function.Consumer;

public final class LottieHideConsumer implements Consumer<MelodyLottieAnimationView> {
    @Override // java.util.function.Consumer
    public final void accept(MelodyLottieAnimationView melodyLottieAnimationView) {
        melodyLottieAnimationView.setVisibility(8);
    }
}
