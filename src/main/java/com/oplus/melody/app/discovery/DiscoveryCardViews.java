package com.oplus.melody.app.discovery;

import android.view.View;

import com.oplus.melody.ui.widget.MelodyCompatButton;
import com.oplus.melody.ui.widget.MelodyCompatTextView;

/** The views of the popup card shown once audio sharing succeeded: its text, tip and done button. */
public final class DiscoveryCardViews {
    public final DiscoveryDialogActivity activity;
    public View primaryText;
    public MelodyCompatTextView tipText;
    public MelodyCompatButton actionButton;

    public DiscoveryCardViews(DiscoveryDialogActivity activity, View primaryText, MelodyCompatTextView tipText, MelodyCompatButton actionButton) {
        this.activity = activity;
        this.primaryText = primaryText;
        this.tipText = tipText;
        this.actionButton = actionButton;
    }
}
