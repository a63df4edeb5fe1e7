/*
 * Supplies a value to the sound playing panel on demand, chosen by kind: kind 0 delegates to the
 * panel's resolveValue with true, and any other kind returns a pixel length.
 */
package app.melody.animator;

import soundplaying.SoundPlayingFragment;

import android.util.TypedValue;

import app.func.ZeroArgFunction;

public final class ThemeDimensionAction implements ZeroArgFunction {

    public final int kind;

    public final SoundPlayingFragment panel;

    public ThemeDimensionAction(SoundPlayingFragment panel, int kind) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.panel.resolveValue(true);
            default:
                // 33dp converted to pixels, rounded up
                return Double.valueOf(Math.ceil(TypedValue.applyDimension(1, 33.0f, this.panel.requireContext().getResources().getDisplayMetrics())));
        }
    }
}
