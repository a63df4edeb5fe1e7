package com.oplus.melody.app.discovery;

import android.content.Context;
import android.view.View;

import com.oplus.melody.R;

import app.settings.resource.ConnectedState;
import app.settings.resource.DiscoveryStates;
import cardstate.CardStateBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * The popup once the earphone is connected: battery groups, tips (clean, firmware, hi-res audio)
 * in the status line and the done/cancel buttons. Reconnect scenes take the back-connected part of
 * the config.
 */
public class DiscoveryPageController extends DiscoveryViewState {
    public final Context context;
    /** Earphones whose dialog tags are observed already. */
    public final Set<String> tags = new HashSet<>();
    /** The earphone's battery groups. */
    public CardStateBase cardState;
    /** The status line of the connected state (tips). */
    public View statusView;
    public View extraView;
    public boolean hasExtraView;
    public View leftButton;
    public View rightButton;
    public View middleButton;
    public View cleanTip;
    public View upgradeTip;
    public boolean hiResTag;
    public boolean highQualityTipHidden = true;
    /** Tip shown in the status line and what clicking it does. */
    public CharSequence tipText;
    public View.OnClickListener tipAction;
    /** The state last shown. */
    public int state;
    /** Bottom margin of the battery groups before the status line moved them; -1 until read. */
    public int baseMargin = -1;

    public DiscoveryPageController(DiscoveryDialogActivity activity, int stateId) {
        super(activity, stateId);
        this.context = activity;
        View content = activity.dialogContentView;
        if (content != null) {
            statusView = content.findViewById(R.id.discovery_status_text);
            extraView = content.findViewById(R.id.discovery_extra);
            cleanTip = content.findViewById(R.id.discovery_clean_tip);
            upgradeTip = content.findViewById(R.id.discovery_upgrade_tip);
        }
        hasExtraView = extraView != null;
        leftButton = secondaryButton;
        rightButton = primaryButton;
        middleButton = tertiaryButton;
    }

    @Override
    public ConnectedState resolveState(DiscoveryStates discoveryStates) {
        if ((viewModel.isReconnectScene()) && discoveryStates.getBackConnectedState() != null) {
            return discoveryStates.getBackConnectedState();
        }
        return discoveryStates.getConnectedState();
    }

    @Override
    public CompletableFuture<Integer> show(int state, DiscoveryResult discoveryResult) {
        this.state = state;
        return super.show(state, discoveryResult);
    }

    /** The views that fade in with this state. */
    public List<View> getViewsList() {
        List<View> views = new ArrayList<>(3);
        for (View view : new View[]{titleView, subtitleView, primaryButton}) {
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }

    /** Shows the status text and the tip, if any; the tip takes clicks when it has an action. */
    @Override
    public void refresh() {
        super.refresh();
        if (statusView == null) {
            return;
        }
        if (tipText != null) {
            visibility.ViewVisibilityUtils.showWithText(statusView, tipText);
            statusView.setOnClickListener(tipAction);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    /** Shows the hi-res audio tag unless its tip was hidden. */
    public void refreshViews() {
        hiResTag = !highQualityTipHidden;
        if (activity.connectedTagImage != null) {
            activity.connectedTagImage.setVisibility(hiResTag ? View.VISIBLE : View.GONE);
        }
    }
}
