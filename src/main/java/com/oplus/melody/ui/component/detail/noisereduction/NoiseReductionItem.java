/*
 * Shows the product's noise modes as a row of buttons and sends the tapped one to the earphone.
 * Earphone data for this row's address is mapped to a NoiseReductionState and observed.
 * onEarphoneDataChanged stores that state and its mode list, then posts work to the main-thread
 * handler. refreshLayout reads what is stored, hides the row when there is nothing to show,
 * rebuilds the buttons through applyMode and may show the one-time adaptive tip. Taps reach
 * ModeActionHandler, which looks up the tapped mode type in the stored list and sends that mode's
 * protocol index through EarphoneRepository2.
 */
package com.oplus.melody.ui.component.detail.noisereduction;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.oplus.melody.R;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.common.util.MelodyPreferenceUtils;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;
import com.oplus.melody.ui.widget.devicecontrol.DeviceControlWidget;

import java.util.ArrayList;
import java.util.List;

import app.async.LiveDataHelper;
import app.callbacks.ProgressLogSupplier;
import app.callbacks.TaggedSupplier;
import app.callbacks2.DataDescriptionSupplier;
import app.callbacks2.ExceptionHandler;
import app.callbacks2.ModeSetConsumer;
import app.callbacks2.NoiseModeSupplier;
import app.callbacks2.NoiseReductionState;
import app.callbacks2.NoiseReductionSupplier;
import app.callbacks2.NoiseReductionUtils;
import app.callbacks3.AnchorTooltip;
import app.debug.messages.BooleanLogSupplier;
import app.dispatch2.CallbackDispatcher;
import app.mode.ModeItem;
import app.observer.ChangeDispatcher;
import dispatch.DispatchRunnable;

/**
 * Detail row of noise control: one button a top-level noise mode of the product, the one the
 * earphone uses selected. A tap sends the mode's protocol index; a refused or failed command puts
 * the selection back to the earphone's mode. The adaptive mode shows a one-time tip.
 */
public class NoiseReductionItem extends Preference {
    static final String TAG = "NoiseReductionItem";
    /**
     * Key in the melody preferences; once it holds true, the adaptive tip is not shown again.
     */
    static final String PREF_ADAPTIVE_TIPS_SHOWED = "adaptive_noise_tips_showed";
    /** Mode type of adaptive noise control. */
    static final int MODE_TYPE_ADAPTIVE = 10;

    public final DetailMainViewModel mViewModel;
    public final LifecycleOwner mLifecycleOwner;
    /**
     * Main-looper handler, so onEarphoneDataChanged can hand view work to the UI thread from
     * whatever thread calls it.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single listener per row, created with the row and attached to each newly bound widget.
     */
    public final ModeActionHandler mModeActionHandler = new ModeActionHandler(this);
    /** The earphone's noise state last seen, and the top-level modes of the product. */
    public NoiseReductionState mNoiseReductionInfo;
    /**
     * Never null: onEarphoneDataChanged replaces a null list with an empty one, so isEmpty, size
     * and iteration need no null check.
     */
    public List<WhitelistConfigDTO.NoiseReductionMode> mModeList = new ArrayList<>();
    /**
     * Null until onBindViewHolder runs; applyMode and the tip code do nothing while it is null.
     */
    public DeviceControlWidget mControlWidget;
    /**
     * The tip currently on screen, or null; handlePopupDismiss clears it.
     */
    public AnchorTooltip mAdaptiveTips;

    public NoiseReductionItem(Context context, DetailMainViewModel viewModel, LifecycleOwner lifecycleOwner) {
        super(context);
        this.mViewModel = viewModel;
        this.mLifecycleOwner = lifecycleOwner;
        setLayoutResource(R.layout.melody_ui_layout_item_noise_reduction);
        setTitle(R.string.melody_ui_noise_reduction_title);
        // The row itself takes no clicks; only the buttons inside the widget react.
        setSelectable(false);
        // Each earphone update for this address is wrapped in a NoiseReductionState before it
        // reaches the observer, which is tied to lifecycleOwner.
        LiveDataHelper.INSTANCE.map(viewModel.getEarphoneLiveData(viewModel.getMacAddress()), (androidx.arch.core.util.Function<EarphoneDTO, NoiseReductionState>) NoiseReductionState::new)
                .observe(lifecycleOwner, new ChangeDispatcher(1, this));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        LogUtil2.debugLazy(TAG, new TaggedSupplier(11, this, holder));
        // The widget is looked up on every bind because a recycled holder can carry a different
        // view; refreshLayout then fills it from the state already stored.
        mControlWidget = (DeviceControlWidget) holder.findViewById(R.id.noise_reduction_control_widget);
        mControlWidget.setOnActionListener(mModeActionHandler);
        refreshLayout(this);
    }

    /** A new noise state of the earphone. */
    public void onEarphoneDataChanged(NoiseReductionState state) {
        // A null state keeps the last known one, so the row does not flicker or hide on a missing
        // update.
        if (state == null) {
            return;
        }
        mNoiseReductionInfo = state;
        List<WhitelistConfigDTO.NoiseReductionMode> modes = state.getNoiseReductionModeList();
        mModeList = modes != null ? modes : new ArrayList<>();
        LogUtil2.debugLazy(TAG, new NoiseReductionSupplier(this, 0));
        // Posted instead of run directly, so the view work happens on the main thread after this
        // call returns.
        mHandler.post(new DispatchRunnable(9, this));
    }

    public static Handler getHandler(NoiseReductionItem item) {
        return item.mHandler;
    }

    public static AnchorTooltip getAdaptiveTips(NoiseReductionItem item) {
        return item.mAdaptiveTips;
    }

    public static NoiseReductionState getController(NoiseReductionItem item) {
        return item.mNoiseReductionInfo;
    }

    public static List<WhitelistConfigDTO.NoiseReductionMode> getMode(NoiseReductionItem item) {
        return item.mModeList;
    }

    /** Rebuilds the buttons from the last state; the row hides when the product has no modes. */
    public static void refreshLayout(NoiseReductionItem item) {
        NoiseReductionState state = item.mNoiseReductionInfo;
        // Example: a stored state with three modes shows the row; a null state or an empty list
        // hides it and leaves the old buttons in place.
        boolean hasModes = state != null && !item.mModeList.isEmpty();
        item.setVisible(hasModes);
        if (!hasModes) {
            return;
        }
        // The earphone reports its current mode as a protocol index, which applyMode maps back to
        // a mode type.
        applyMode(item, item.mModeList, state, state.getCurrentNoiseReductionModeIndex());
        if (item.mControlWidget != null) {
            // Only connection state 2 enables the widget; any other value greys it out.
            item.mControlWidget.setEnable(state.getConnectionState() == 2);
        }
        showAdaptiveTipsIfNeeded(item);
    }

    /**
     * Shows the modes with the one of the earphone's protocol index selected: a top-level mode is
     * selected when it or one of its children has the mode type of that index.
     */
    public static void applyMode(NoiseReductionItem item, List<WhitelistConfigDTO.NoiseReductionMode> modes, NoiseReductionState state, int protocolIndex) {
        // Before the first bind there is no widget, so nothing is built; onBindViewHolder calls
        // refreshLayout again once it exists.
        if (item.mControlWidget == null || modes == null) {
            return;
        }
        LogUtil2.debugLazy(TAG, new ProgressLogSupplier(protocolIndex, 9));
        // The protocol index becomes a mode type so it can be matched against each top-level mode
        // and its children.
        int currentType = NoiseReductionUtils.findModeTypeByProtocolIndex(protocolIndex, modes);
        Context context = item.getContext();
        List<ModeItem> items = new ArrayList<>();
        int order = 0;
        for (WhitelistConfigDTO.NoiseReductionMode mode : modes) {
            if (mode == null) {
                continue;
            }
            ModeItem modeItem = new ModeItem();
            // The id is the mode type as text; onModeClick parses it back to find the mode, so ids
            // must stay numeric.
            modeItem.setItemId(String.valueOf(mode.getModeType()));
            modeItem.setName(context.getString(modeNameRes(mode.getModeType())));
            // Only non-null modes advance the order, so buttons are numbered without gaps: modes
            // [A, null, B] get orders 0 and 1.
            modeItem.setOrder(order++);
            modeItem.setSelected(NoiseReductionUtils.containsModeType(mode, currentType));
            // A null state leaves buttons enabled, although refreshLayout returns before this
            // point when the state is null.
            modeItem.setEnabled(state == null || state.getConnectionState() == 2);
            // The icon is picked after the selected and enabled flags are set, because modeIconRes
            // depends on both.
            modeItem.setIcon(context.getDrawable(modeIconRes(mode.getModeType(), modeItem.isSelected(), modeItem.isEnabled())));
            items.add(modeItem);
        }
        item.mControlWidget.setItems(items);
    }

    static int modeNameRes(int modeType) {
        switch (modeType) {
            case 1:
                return R.string.noise_mode_name_1;
            case 2:
                return R.string.noise_mode_name_2;
            case 3:
                return R.string.noise_mode_name_3;
            case 4:
                return R.string.noise_mode_name_4;
            case 5:
                return R.string.noise_mode_name_5;
            case 6:
                return R.string.noise_mode_name_6;
            case 7:
                return R.string.noise_mode_name_7;
            case MODE_TYPE_ADAPTIVE:
                return R.string.noise_mode_adaptive;
            default:
                // An unknown mode type gets the name of type 2, so a mode type with no case here
                // still gets a label.
                return R.string.noise_mode_name_2;
        }
    }

    /** The mode's icon: its disabled one while the row takes no taps, else its selected or normal one. */
    static int modeIconRes(int modeType, boolean selected, boolean enabled) {
        switch (modeType) {
            case 1:
                return !enabled ? R.drawable.ic_mini_noise_close_disabled : selected ? R.drawable.ic_mini_noise_close_selected : R.drawable.ic_mini_noise_close;
            case 3:
                return !enabled ? R.drawable.ic_mini_noise_transparent_disabled : selected ? R.drawable.ic_mini_noise_transparent_selected : R.drawable.ic_mini_noise_transparent;
            case MODE_TYPE_ADAPTIVE:
                return !enabled ? R.drawable.ic_mini_noise_adaptive_disabled : selected ? R.drawable.ic_mini_noise_adaptive_selected : R.drawable.ic_mini_noise_adaptive;
            // Type 2 and every type without its own case share the noise-reduction icon set.
            default:
                return !enabled ? R.drawable.ic_mini_noise_reduction_disabled : selected ? R.drawable.ic_mini_noise_reduction_selected : R.drawable.ic_mini_noise_reduction;
        }
    }

    /** The adaptive tip shows once, below the buttons, while the adaptive mode is offered. */
    static void showAdaptiveTipsIfNeeded(NoiseReductionItem item) {
        // The tooltip is anchored to the widget, so it waits until the widget is in a window.
        if (item.mControlWidget == null || !item.mControlWidget.isAttachedToWindow()) {
            return;
        }
        boolean hasAdaptive = false;
        for (WhitelistConfigDTO.NoiseReductionMode mode : item.mModeList) {
            if (mode != null && mode.getModeType() == MODE_TYPE_ADAPTIVE) {
                hasAdaptive = true;
            }
        }
        SharedPreferences preferences = MelodyPreferenceUtils.getPreferences(item.getContext());
        boolean showed = preferences.getBoolean(PREF_ADAPTIVE_TIPS_SHOWED, false);
        LogUtil2.debugLazy(TAG, new BooleanLogSupplier(13, showed));
        // Three cases skip the tip: no adaptive mode, the flag already set, or a tip still
        // showing, which keeps repeated refreshes from opening a second one.
        if (!hasAdaptive || showed || (item.mAdaptiveTips != null && item.mAdaptiveTips.isShowing())) {
            return;
        }
        AnchorTooltip tips = new AnchorTooltip(item.getContext());
        tips.setContent(item.getContext().getString(R.string.melody_ui_adaptive_noise_tips));
        tips.setDismissOnTouchOutside(true);
        tips.dismissCallback = new CallbackDispatcher(0, item);
        // Stored before it is shown, so later refreshes see it in the isShowing check.
        item.mAdaptiveTips = tips;
        tips.showAt(item.mControlWidget);
    }

    /** The tip was closed with its button: it isn't shown again. */
    public static void handlePopupDismiss(NoiseReductionItem item) {
        // apply writes without blocking the main thread; later calls of showAdaptiveTipsIfNeeded
        // read the flag and return early.
        MelodyPreferenceUtils.getPreferences(item.getContext()).edit().putBoolean(PREF_ADAPTIVE_TIPS_SHOWED, true).apply();
        item.mAdaptiveTips = null;
    }

    public static String resolveForPreference(NoiseReductionItem item, PreferenceViewHolder holder) {
        // Log text only: it reads the row's state and changes nothing.
        return "onBindViewHolder holder=" + holder + " modes=" + item.mModeList.size();
    }

    public static String describeState(boolean showed) {
        return "adaptive tips showed: " + showed;
    }

    public static String logMessage(int protocolIndex) {
        return "applyMode protocolIndex: " + protocolIndex;
    }

    public static String describeModeList(List list) {
        return "onModeClick modes: " + list;
    }

    public static String describeCurrentMode(NoiseReductionItem item) {
        NoiseReductionState state = item.mNoiseReductionInfo;
        // -1 stands in the text for a state that has not arrived yet.
        return "onEarphoneDataChanged currentIndex: " + (state != null ? state.getCurrentNoiseReductionModeIndex() : -1)
                + " connectionState: " + (state != null ? state.getConnectionState() : -1);
    }

    public static String describeModeState(NoiseReductionItem item) {
        return "onModeClick earphone not connected, modes: " + item.mModeList.size();
    }

    public static String describeMode(WhitelistConfigDTO.NoiseReductionMode mode) {
        // -1 marks a null mode in the log text.
        return "onModeClick modeType: " + (mode != null ? mode.getModeType() : -1) + " protocolIndex: " + (mode != null ? mode.getProtocolIndex() : -1);
    }

    /** Taps on the mode buttons of this row. */
    public static final class ModeActionHandler extends DeviceControlWidget.ModeActionListener {
        public ModeActionHandler(NoiseReductionItem item) {
            super(item);
        }

        @Override
        public void onModeClick(ModeItem modeItem) {
            NoiseReductionItem item = this.outer;
            // Ids come from applyMode; an empty id could not be parsed as a mode type.
            if (modeItem == null || TextUtils.isEmpty(modeItem.getItemId())) {
                return;
            }
            NoiseReductionState state = item.mNoiseReductionInfo;
            // Taps while the state is missing or not at connection state 2 send nothing to the
            // earphone.
            if (state == null || state.getConnectionState() != 2) {
                LogUtil2.debugLazy(TAG, new NoiseReductionSupplier(item, 1));
                return;
            }
            LogUtil2.debugLazy(TAG, new DataDescriptionSupplier(0, item.mModeList));
            // applyMode writes only mode types as ids, so parsing succeeds for the buttons it
            // built.
            int modeType = Integer.parseInt(modeItem.getItemId());
            WhitelistConfigDTO.NoiseReductionMode target = null;
            // The loop does not stop at the first match, so with duplicate mode types the last one
            // is sent.
            for (WhitelistConfigDTO.NoiseReductionMode mode : item.mModeList) {
                if (mode != null && mode.getModeType() == modeType) {
                    target = mode;
                }
            }
            if (target == null) {
                return;
            }
            LogUtil2.debugLazy(TAG, new NoiseModeSupplier(target, 0));
            Context context = item.getContext();
            // The command carries the mode's protocol index, not its type; the success handler and
            // the failure handler both receive the context captured above.
            EarphoneRepository2.getInstance().sendSetup(target.getProtocolIndex(), item.mViewModel.getMacAddress())
                    .thenAccept(new ModeSetConsumer(this, context, target))
                    .exceptionally(new ExceptionHandler(1, this, context));
        }

        @Override
        public void onModeChanged(ModeItem modeItem, boolean isSelected) {
            // Selection changes are only logged; the command to the earphone is sent from
            // onModeClick.
            LogUtil2.debug(TAG, "onModeChanged " + modeItem.getItemId() + " selected: " + isSelected);
        }
    }
}
