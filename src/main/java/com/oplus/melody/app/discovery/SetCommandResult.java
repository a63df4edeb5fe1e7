package com.oplus.melody.app.discovery;

import java.util.function.Supplier;

/**
 * Log text about a popup state being entered, built only when logged. Kind 1: which presenter,
 * at which step, with how many earphones listed.
 */
public final class SetCommandResult implements Supplier<String> {
    public final DiscoveryDialogPresenter presenter;
    public final int step;
    public final int count;
    public final int kind;

    public SetCommandResult(DiscoveryDialogPresenter presenter, int step, int count, int kind) {
        this.presenter = presenter;
        this.step = step;
        this.count = count;
        this.kind = kind;
    }

    @Override
    public String get() {
        if (kind == 1) {
            return "enterState " + presenter.getClass().getSimpleName() + " state=" + presenter.stateId
                    + " step=" + step + " count=" + count;
        }
        throw new IllegalArgumentException("kind " + kind);
    }
}
