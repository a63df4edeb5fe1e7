package com.oplus.melody.app.discovery;

import android.bluetooth.BluetoothDevice;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.oplus.melody.R;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.zipdata.MelodyResourceDO;
import com.oplus.melody.ui.widget.MelodyCompatButton;
import com.oplus.melody.ui.widget.MelodyCompatTextView;

import app.analytics.DialogResultReport;
import app.analytics.model.DialogType;
import app.analytics.model.UserAction;
import app.devicecard4.WhitelistRepository;
import app.settings.resource.ConnectedState;
import app.settings.resource.DiscoveryStates;
import app.util.SharedUtils;
import dialog.DialogResult;

import java.util.concurrent.CompletableFuture;

/**
 * One state of the discovery popup (init, pairing, connecting, connected, error...). The popup's
 * views are shared by all states: each state fills the title, subtitle and buttons from its part
 * of the popup config ({@link #resolveState}) when it is entered, and fades them out again when it
 * is left. Clicks that arrive while a state is still fading in wait until it is shown.
 */
public abstract class DiscoveryDialogPresenter {
    private static final String TAG = "DiscoveryDialogPresenter";

    public final DiscoveryDialogActivity activity;
    public final DiscoveryDialogViewModel viewModel;
    /** The dialog state this presenter draws. */
    public final int stateId;

    public MelodyCompatTextView titleView;
    public MelodyCompatTextView subtitleView;
    public MelodyCompatButton primaryButton;
    public MelodyCompatButton secondaryButton;
    /** The close control in the popup's corner. */
    public View actionView;

    /** How the popup ended, reported with the user's action; null while it is open. */
    public DialogResult result;
    /** Which kind of connect popup is shown, reported with the user's action. */
    public DialogType dialogType = DialogType.NORMAL_CONNECT;

    private DiscoveryTalbeRix talbeRix;
    private DiscoveryResult currentResult;
    private boolean entering;

    public DiscoveryDialogPresenter(DiscoveryDialogActivity activity, int stateId) {
        this.activity = activity;
        this.viewModel = activity.viewModel;
        this.stateId = stateId;
        findViews();
    }

    /** This state's part of the popup config. */
    public abstract ConnectedState resolveState(DiscoveryStates discoveryStates);

    /** Looks the shared views up once the dialog's content exists. */
    private void findViews() {
        View content = activity.dialogContentView;
        if (content == null || titleView != null) {
            return;
        }
        titleView = content.findViewById(R.id.discovery_title_text);
        subtitleView = content.findViewById(R.id.discovery_subtitle_text);
        primaryButton = content.findViewById(R.id.discovery_primary_button);
        secondaryButton = content.findViewById(R.id.discovery_secondary_button);
        actionView = content.findViewById(R.id.discovery_close_button);
    }

    public ConnectedState getStateConfig(DiscoveryResult discoveryResult) {
        if (discoveryResult == null || discoveryResult.getDiscoveryStates() == null) {
            return null;
        }
        return resolveState(discoveryResult.getDiscoveryStates());
    }

    /** The title resource of this state in the config last shown; completes with null without one. */
    public CompletableFuture<MelodyResourceDO> getResourceFuture() {
        ConnectedState state = getStateConfig(currentResult);
        return CompletableFuture.completedFuture(state != null ? state.getTitleRes() : null);
    }

    /** The popup config this state was last drawn from. */
    public DiscoveryResult getCurrentResult() {
        return currentResult;
    }

    public DiscoveryTalbeRix getTalbeRix() {
        return talbeRix;
    }

    public void bindDevice(DiscoveryTalbeRix discoveryTalbeRix) {
        findViews();
        this.talbeRix = discoveryTalbeRix;
    }

    /**
     * Enters the state: shows its content and completes with the state once its views have faded
     * in; a click that came in meanwhile runs then.
     */
    public CompletableFuture<Integer> enterState(int step, DiscoveryResult discoveryResult) {
        findViews();
        entering = true;
        return show(step, discoveryResult).whenComplete((state, error) -> {
            entering = false;
            Runnable pending = activity.pendingAction;
            activity.pendingAction = null;
            if (error != null) {
                LogUtil2.error(TAG, "enterState " + stateId, error);
            } else if (pending != null) {
                pending.run();
            }
        });
    }

    /** Base of each state's show: remembers the config the state is drawn from. */
    public CompletableFuture<Integer> show(int state, DiscoveryResult discoveryResult) {
        this.currentResult = discoveryResult;
        onVisibilityChanged(true, discoveryResult);
        return CompletableFuture.completedFuture(state);
    }

    /** Base of each state's hide: fades out the close control and the buttons. */
    public CompletableFuture<Integer> hide(int state) {
        onVisibilityChanged(false, currentResult);
        return visibility.ViewVisibilityUtils.animateVisibility(state, View.GONE, primaryButton, secondaryButton);
    }

    /** Called when the state's views come up or go away. */
    public void onVisibilityChanged(boolean visible, DiscoveryResult discoveryResult) {
        if (actionView != null) {
            actionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the state's pictures: the background image only where the config asks for it. */
    public void showContent(boolean animate, DiscoveryResult discoveryResult) {
        this.currentResult = discoveryResult;
        ConnectedState state = getStateConfig(discoveryResult);
        View background = activity.backgroundImage;
        if (background == null) {
            return;
        }
        boolean showImage = state == null || !Boolean.FALSE.equals(state.getShowImageRes());
        if (!showImage) {
            background.setVisibility(View.GONE);
        } else if (animate) {
            visibility.ViewVisibilityUtils.animateVisibility(stateId, View.VISIBLE, background);
        } else {
            background.setAlpha(1.0f);
            background.setVisibility(View.VISIBLE);
        }
    }

    /** Runs a click now, or once the state has finished coming in. */
    public void runAction(Runnable action) {
        if (entering) {
            activity.pendingAction = action;
        } else {
            action.run();
        }
    }

    /** Leaves this state and enters the given one with the popup config last shown. */
    @SuppressWarnings("unchecked")
    public CompletableFuture<Integer> switchState(int state) {
        int count = activity.recycleAdapter != null ? activity.recycleAdapter.items.size() : 0;
        return hide(stateId).thenApply(ignored -> getCurrentResult())
                .thenCompose(new StateChangeFunction(activity, Math.abs(activity.pageOffset), state, count, state));
    }

    /** Reports what the user did in the popup, with how it ended. */
    public void reportAction(UserAction userAction) {
        DiscoveryTalbeRix device = talbeRix;
        if (result == null) {
            LogUtil2.debug(TAG, "reportAction " + userAction + " before a result");
            return;
        }
        SharedUtils.trackEvent("melody_discovery_dialog_result", new DialogResultReport(dialogType, userAction, result,
                device != null ? device.getProductId() : null, device != null ? device.getId() : null,
                device != null ? device.getSoftwareVersion() : null));
    }

    /** Gives a text or button the theme's accent colour. */
    public static void applyStyle(TextView textView) {
        if (textView == null) {
            return;
        }
        TypedValue value = new TypedValue();
        if (textView.getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            textView.setTextColor(ColorStateList.valueOf(value.data));
        }
    }

    /** Whether the phone already holds a bond with the earphone; null when the device is unknown. */
    public static Boolean readPairedFlag(BluetoothDevice device) {
        return device == null ? null : device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    public static WhitelistConfigDTO getWhitelistConfig(DiscoveryTalbeRix discoveryTalbeRix) {
        return discoveryTalbeRix == null ? null
                : WhitelistRepository.getInstance().matchConfig(discoveryTalbeRix.getProductId(), discoveryTalbeRix.getName());
    }

    public static WhitelistConfigDTO getWhitelistConfig(String productId) {
        return WhitelistRepository.getInstance().matchConfig(productId, null);
    }
}
