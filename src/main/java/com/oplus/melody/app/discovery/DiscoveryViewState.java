package com.oplus.melody.app.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.oplus.melody.R;
import com.oplus.melody.ui.widget.MelodyCompatButton;
import com.oplus.melody.ui.widget.MelodyCompatTextView;

/**
 * A popup state with the full content block: besides the title, subtitle and the two buttons it
 * has a status line, an option row and a third button, and it can move the popup on to another
 * state.
 */
public abstract class DiscoveryViewState extends DiscoveryDialogPresenter {
    /** The block that holds the texts. */
    public View contentView;
    /** The status line under the subtitle (clean tip, firmware tip...). */
    public MelodyCompatTextView detailView;
    public View optionView;
    public MelodyCompatButton actionButton;
    public MelodyCompatButton tertiaryButton;

    /** The phone's record of the earphone, whose bond state tells whether it is already paired. */
    public BluetoothDevice pairingData;
    /** Text for the status line; null hides it. */
    public String statusText;
    /** False when the earphone is bound to another account. */
    public boolean bindable = true;
    /** Set once the subtitle has faded in, so later texts may show it at once. */
    public boolean subtitleReady;
    public boolean optionShown;
    /** Whether the user asked for the control guide from this popup. */
    public boolean guideState;

    /** Reconnecting by account connects by itself after a while, as the primary button would. */
    public final Runnable delayedAction = () -> {
        if (primaryButton != null && primaryButton.isEnabled()) {
            primaryButton.performClick();
        }
    };
    /** Closes the popup when a connection does not come up in time. */
    public final Runnable timeoutTask = () -> activity.closeDialog("timeout");

    public DiscoveryViewState(DiscoveryDialogActivity activity, int stateId) {
        super(activity, stateId);
        findContentViews();
    }

    private void findContentViews() {
        View content = activity.dialogContentView;
        if (content == null || contentView != null) {
            return;
        }
        contentView = content.findViewById(R.id.discovery_text_content);
        detailView = content.findViewById(R.id.discovery_detail_text);
        optionView = content.findViewById(R.id.discovery_option);
        actionButton = content.findViewById(R.id.discovery_action_button);
        tertiaryButton = content.findViewById(R.id.discovery_tertiary_button);
    }

    @Override
    public void bindDevice(DiscoveryTalbeRix discoveryTalbeRix) {
        super.bindDevice(discoveryTalbeRix);
        findContentViews();
        String address = discoveryTalbeRix.getId();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        pairingData = adapter != null && BluetoothAdapter.checkBluetoothAddress(address) ? adapter.getRemoteDevice(address) : null;
    }

    /** Shows the status text in the status line, or hides the line without one. */
    public void refresh() {
        if (detailView == null) {
            return;
        }
        if (statusText == null) {
            detailView.setVisibility(View.GONE);
        } else {
            detailView.setText(statusText);
            detailView.setVisibility(View.VISIBLE);
        }
    }

    public void setGuideState(boolean guide) {
        this.guideState = guide;
        viewModel.mConnectedWithGuideButton = guide;
    }
}
