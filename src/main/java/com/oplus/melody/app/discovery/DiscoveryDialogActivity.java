/*
 * Hosts the popup that appears when a nearby earphone is discovered. onCreate reads the launch
 * extras and loads the popup config through the view model. When that load completes, start runs
 * on the UI thread: it builds the dialog, registers one presenter per state number, follows the
 * discovery list and enters STATE_INIT. Later moves update mState, and showResult draws through
 * the presenter for its absolute value. Video-timed steps are posted on mHandler, which onDestroy
 * clears. A static main-thread handler and a weak reference to the newest instance let other code
 * post work to a popup that is still alive.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.model.zipdata.MelodyResourceDO;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.settings.resource.ConnectedState;
import com.oplus.melody.common.util.IntentUtil;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.base.BaseActivity;
import com.oplus.melody.ui.widget.MelodyCompatImageView;
import com.oplus.melody.ui.widget.MelodyLottieAnimationView;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import homewatcher.HomeWatcherReceiver;
import report.ConnectStage;
import report.EventType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Route screen "/app/discovery" (and "/discovery"): the popup shown when a nearby earphone is
 * discovered. The activity itself only hosts the dialog ({@link DiscoveryTimer}); the dialog's
 * views are looked up by {@link DiscoveryDialogSetupConsumer} and the per-state content is drawn
 * by the state presenters. Launch extras: device_mac_info, product_id, device_name, product_type,
 * product_color, route_from, route_value, route_value2.
 */
public class DiscoveryDialogActivity extends BaseActivity {
    public static final int INIT_FLAG = 0;
    public static final int REQUEST_CODE = 0;
    public static final int DEFAULT_VALUE = 0;
    public static final int sDefaultState = 0;
    public static final int sDialogState = 0;
    public static final int sDialogCount = 0;
    public static final int sRequestCode = 0;
    public static final int sState = 0;

    /** Popup states, as the state presenters and their callers number them. */
    public static final int STATE_INIT = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_PAIRING = 3;
    public static final int STATE_CONNECTING = 4;
    public static final int STATE_BINDING = 5;
    public static final int STATE_CONNECTED = 6;
    public static final int STATE_ERROR = 7;

    /**
     * Shared by every instance and never cleared; dispatchEvent and runOnInstance post through it
     * even when no popup is alive.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * A weak reference, so this static does not keep a finished activity alive; it points at the
     * most recently created popup.
     */
    private static WeakReference<DiscoveryDialogActivity> sInstance = new WeakReference<>(null);

    public DiscoveryDialogViewModel viewModel;
    /**
     * Per instance, so onDestroy and prepareNavigation can drop pending video steps without
     * affecting other posters.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    public DiscoveryTimer dialog;
    public DiscoveryTimer timer;
    public HomeWatcherReceiver homeWatcherReceiver;
    /**
     * start() continues past setup only when this is true; while it is false, closeDialog finishes
     * the activity directly.
     */
    public boolean dialogReady;
    public boolean hasStrangeRes;
    public boolean imageLoaded;
    public boolean simpleMode;
    public boolean showing;
    /**
     * True when more than one device is shown.
     */
    public boolean mMultiDeviceEnabled;

    public View dialogContentView;
    public ViewGroup iconContainer;
    public MelodyCompatImageView iconImage;
    public ViewPager2 viewPager;
    public MelodyVideoAnimationView videoView;
    public MelodyCompatImageView backgroundImage;
    public MelodyCompatImageView connectedTagImage;
    public ImageView iconShadows;
    public View backgroundShadows;
    public MelodyCompatImageView animIcon;
    public List<MelodyLottieAnimationView> lottieViews;
    public View backgroundView;
    public View coverView;
    public View overlayView;
    public ImageView imageView;
    public TextView mDetailView;
    public DiscoveryRecycleAdapter recycleAdapter;

    /** The route_from extra: "onNewDeviceDiscovery" when the scan opened the popup. */
    public String valroLix;
    public String stateKey;
    public DiscoveryTalbeRix mConnectedEarphone;
    /** Dialog state; its sign only marks the direction of the last move. */
    public int mState;
    public int previousState;
    public ConnectedState currentState;
    public Runnable pendingAction;
    /**
     * -1 means no seek is pending; seekTo sets it and onSegmentEnd resets it.
     */
    public int pendingSeekPosition = -1;
    /**
     * Index of the page shown, always read through Math.abs.
     */
    public int pageOffset;
    /** How the popup was left: 2 once the user's choice has been reported. */
    public int resultState;

    /**
     * Keyed by product id; start() adds an entry only when product_id was given.
     */
    private final Map<String, DiscoveryStateMap> stateMaps = new HashMap<>();
    /**
     * Keyed by state number; STATE_BINDING has no entry, so in that state showResult draws
     * nothing.
     */
    private final Map<Integer, DiscoveryDialogPresenter> statePresenters = new HashMap<>();

    /** Loads an image resource into an image view and refreshes it once its animation ends. */
    public static final class ImageLoadListener {
        public final DiscoveryDialogActivity activity;
        public final ImageView imageView;
        public final MelodyResourceDO resource;

        public ImageLoadListener(DiscoveryDialogActivity activity, ImageView imageView, MelodyResourceDO resource) {
            this.activity = activity;
            this.imageView = imageView;
            this.resource = resource;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so tasks posted through runOnInstance reach this popup as soon as it exists.
        sInstance = new WeakReference<>(this);
        viewModel = new ViewModelProvider(this).get(DiscoveryDialogViewModel.class);
        valroLix = IntentUtil.getStringExtra(getIntent(), "route_from");
        stateKey = IntentUtil.getStringExtra(getIntent(), "product_id");
        viewModel.setFrom(valroLix);
        // An empty bundle stands in for missing extras, so start() can read them without null
        // checks.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        int colorId = getIntent().getIntExtra("product_color", 0);
        // An absent product id is passed as an empty string, and a failed load is only logged.
        viewModel.loadConfig(stateKey != null ? stateKey : "", colorId, null).whenComplete((result, error) -> {
            if (error != null) {
                LogUtil2.error("DiscoveryDialogActivity", "loadConfig " + stateKey, error);
            }
            // start() runs even after a failure, with a null result; any result that is not a
            // DiscoveryResult also becomes null. runOnUiThread is used because the completion may
            // arrive on another thread.
            runOnUiThread(() -> start(extras, result instanceof DiscoveryResult ? (DiscoveryResult) result : null));
        });
    }

    /**
     * Builds the dialog from the popup config, fills the state presenters, follows the list of
     * earphones and enters the first state.
     */
    private void start(Bundle extras, DiscoveryResult result) {
        // The activity may have finished while the config was still loading.
        if (isInvalid()) {
            return;
        }
        List<DiscoveryRecycleItemVO> devices = viewModel.items.getValue();
        // The device list may still be null if the view model has not loaded it.
        new DiscoveryDialogSetupConsumer(this, extras, devices, 0, 0, 0).accept(result);
        if (!dialogReady) {
            return;
        }
        // Built after setup, because each presenter's constructor looks up its views in
        // dialogContentView and captures viewModel.
        statePresenters.put(STATE_INIT, new ActionDialogView(this, STATE_INIT));
        statePresenters.put(STATE_READY, new DiscoveryReadyState(this, STATE_READY));
        statePresenters.put(STATE_PAIRING, new PairingDialogView(this, STATE_PAIRING));
        statePresenters.put(STATE_CONNECTING, new DiscoveryConnectingState(this, STATE_CONNECTING));
        statePresenters.put(STATE_CONNECTED, new DiscoveryPageController(this, STATE_CONNECTED));
        statePresenters.put(STATE_ERROR, new DiscoveryErrorState(this, STATE_ERROR));
        if (stateKey != null) {
            stateMaps.put(stateKey, new DiscoveryStateMap(this));
        }
        // The dismiss runnable carries the uptime at which observation began.
        viewModel.getDiscoveryList().observe(this,
                new DiscoveryListObserver(this, new NoDataDismissRunnable(this, SystemClock.uptimeMillis()), extras));
        // Until its list shows one, the popup's earphone is the one its launch names.
        String address = extras.getString("device_mac_info");
        if (mConnectedEarphone == null && address != null) {
            mConnectedEarphone = new DiscoveryTalbeRix(address, stateKey, extras.getString("device_name"), getIntent().getIntExtra("product_color", 0));
        }
        // 0 when setup created no adapter.
        int count = recycleAdapter != null ? recycleAdapter.items.size() : 0;
        // Enters STATE_INIT on page 0 with the loaded config.
        new StateChangeFunction(this, 0, STATE_INIT, count, STATE_INIT).apply(result);
    }

    @Override
    protected void onDestroy() {
        // Drops posted segment and connected-state steps so they do not touch views after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (homeWatcherReceiver != null) {
            try {
                // Android throws IllegalArgumentException for a receiver that is not registered;
                // that case is only logged.
                unregisterReceiver(homeWatcherReceiver);
            } catch (IllegalArgumentException e) {
                LogUtil2.warn("DiscoveryDialogActivity", "unregister homeWatcherReceiver: " + e.getMessage());
            }
            homeWatcherReceiver = null;
        }
        // Cleared only if it still points here, since a newer popup may have replaced it in its
        // own onCreate.
        if (sInstance.get() == this) {
            sInstance = new WeakReference<>(null);
        }
        super.onDestroy();
    }

    /** Posts an event to the main thread, where the popup's views live. */
    public static void dispatchEvent(Runnable event) {
        MAIN_HANDLER.post(event);
    }

    /** Runs the task on the main thread while a popup is alive; otherwise drops it. */
    public static void runOnInstance(Runnable task) {
        MAIN_HANDLER.post(() -> {
            // The instance is read when the task runs, not when it was posted, so a popup that has
            // since finished drops the task.
            DiscoveryDialogActivity activity = sInstance.get();
            if (activity != null && !activity.isInvalid()) {
                task.run();
            }
        });
    }

    public static void reportConnectEvent(String productId, String address, ConnectStage stage, String value, String extra) {
        // Only logs the event; the extra is appended only when it is not null.
        LogUtil2.info("DiscoveryDialogActivity", "connect event " + stage + " product=" + productId + " value=" + value + (extra != null ? " " + extra : ""));
    }

    /** The same report with a detail object (e.g. the signal detection result) as its extra. */
    public static void reportConnectEvent(String productId, String address, ConnectStage stage, String value, Object extra) {
        // A null extra stays null; any other object is reported through its toString().
        reportConnectEvent(productId, address, stage, value, extra != null ? extra.toString() : null);
    }

    public static void reportEvent(String productId, String address, EventType type, String value, String extra) {
        LogUtil2.info("DiscoveryDialogActivity", "event " + type + " product=" + productId + " value=" + value + (extra != null ? " " + extra : ""));
    }

    /** Keeps the image's aspect ratio: the view's height follows the drawable at the view's width. */
    public static void adjustImageView(DiscoveryDialogActivity activity, ImageView imageView, Drawable drawable) {
        if (activity.isInvalid() || imageView == null || drawable == null) {
            return;
        }
        int width = imageView.getWidth();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // Skipped before layout (width 0) and for drawables without an intrinsic size.
        if (width <= 0 || intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Integer division truncates: width 100 with a 3×2 drawable gives 100 × 2 / 3 = 66.
        params.height = width * intrinsicHeight / intrinsicWidth;
        imageView.setLayoutParams(params);
    }

    public boolean isInvalid() {
        return isFinishing() || isDestroyed();
    }

    public boolean isActivityInvalid() {
        return isInvalid();
    }

    public boolean isInactive() {
        // Also true before setup has made the dialog ready.
        return isInvalid() || !dialogReady;
    }

    public DiscoveryTalbeRix getCurrentDevice() {
        return mConnectedEarphone;
    }

    public DiscoveryTalbeRix getCurrentEarphone() {
        return mConnectedEarphone;
    }

    public DiscoveryStateMap getStateMap(String key) {
        return key == null ? null : stateMaps.get(key);
    }

    public DiscoveryDialogPresenter getStatePresenter(int state) {
        // The sign of mState only marks direction, so -6 and 6 both find the STATE_CONNECTED
        // presenter.
        return statePresenters.get(Math.abs(state));
    }

    public void recordAction(String action) {
        LogUtil2.debug("DiscoveryDialogActivity", "recordAction " + action);
    }

    public void closeDialog() {
        closeDialog("close");
    }

    /** Dismisses the dialog; the dialog's dismiss listener finishes the activity. */
    public void closeDialog(String reason) {
        LogUtil2.info("DiscoveryDialogActivity", "closeDialog " + reason);
        if (dialog != null && dialogReady) {
            dialog.dismiss();
        } else {
            // Without a ready dialog there is no dismiss listener to end the activity, so it
            // finishes here.
            finish();
        }
    }

    public void dismissDialog() {
        dismissDialog("dismiss");
    }

    public void dismissDialog(String reason) {
        closeDialog(reason);
    }

    public void onDiscoveryEmpty() {
        LogUtil2.info("DiscoveryDialogActivity", "onDiscoveryEmpty");
        closeDialog("onDiscoveryEmpty");
    }

    /** Leaves the popup without its close animation before another screen is opened. */
    public void prepareNavigation() {
        // Clears the same queue as onDestroy, so no posted step runs while another screen opens.
        mHandler.removeCallbacksAndMessages(null);
        showing = false;
    }

    /** Leaves the popup right after another screen was opened from it, without its close animation. */
    public void finishAfterNavigation() {
        finish();
        // Called right after finish(), so the exit animation is suppressed.
        overridePendingTransition(0, 0);
    }

    /** The user is done with the connected earphone: the popup closes. */
    public void onDoneClick() {
        closeDialog("onDoneClick");
    }

    public void handleBound() {
        LogUtil2.info("DiscoveryDialogActivity", "handleBound");
        closeDialog("handleBound");
    }

    public void setMode(int mode) {
        // Any mode other than 1 turns simple mode off.
        simpleMode = mode == 1;
    }

    public void setStatus(int status) {
        mState = status;
    }

    public void setIndicatorVisible(boolean visible, boolean animate) {
        if (viewPager != null) {
            // Swiping between pages is allowed only while the indicator is visible; the animate
            // flag is not read here.
            viewPager.setUserInputEnabled(visible);
        }
    }

    public void updateLayout(boolean multiple, boolean animate) {
        mMultiDeviceEnabled = multiple;
        setIndicatorVisible(multiple, animate);
    }

    public void applyDialogType(int dialogType, List devices) {
        simpleMode = dialogType == 1;
    }

    public void showDevices(List devices, int layoutMode, int flags) {
        if (recycleAdapter != null && devices != null) {
            recycleAdapter.items = devices;
            recycleAdapter.notifyDataSetChanged();
        }
        // Bit 0 of flags is the animate flag; two or more devices make the layout multi-device,
        // and a null list counts as single.
        updateLayout(devices != null && devices.size() > 1, (flags & 1) != 0);
    }

    public void showDiscoveryItem(Bundle bundle, List<DiscoveryRecycleItemVO> items, int index, int size, int oldSize) {
        if (recycleAdapter != null) {
            recycleAdapter.items = items;
            // A changed size redraws the whole list; with the same size only the item at index is
            // redrawn.
            if (size != oldSize) {
                recycleAdapter.notifyDataSetChanged();
            } else {
                recycleAdapter.notifyItemChanged(index);
            }
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(index, false);
        }
        pageOffset = index;
        // index must lie within items, or get() throws.
        DiscoveryRecycleItemVO item = items.get(index);
        // Takes the earphone's live state for the item's address; when there is none, the previous
        // earphone is kept.
        DiscoveryTalbeRix earphone = item != null && item.getMacAddress() != null ? viewModel.getDeviceState(item.getMacAddress()).getValue() : null;
        if (earphone != null) {
            mConnectedEarphone = earphone;
        }
    }

    public void showResult(int page, DiscoveryResult result) {
        // When mState is 0 or STATE_BINDING there is no presenter, and nothing is drawn.
        DiscoveryDialogPresenter presenter = getStatePresenter(mState);
        if (presenter != null) {
            presenter.showContent(true, result);
        }
    }

    public void onStateChanged(int state, DiscoveryResult result) {
        mState = state;
        showResult(Math.abs(pageOffset), result);
    }

    public Object reloadState() {
        // A future that is already completed with the current state.
        return CompletableFuture.completedFuture(mState);
    }

    public void showImage(ImageView target, MelodyResourceDO resource, Runnable callback) {
        if (target == null || isInvalid()) {
            return;
        }
        target.setVisibility(View.VISIBLE);
        // Marks the image as loaded and runs the callback at once, on the caller's thread.
        imageLoaded = true;
        if (callback != null) {
            callback.run();
        }
    }

    public CompletableFuture seekTo(int position, boolean animate) {
        pendingSeekPosition = position;
        // Without animation, playback pauses so the frame stays at the target position.
        if (!animate) {
            videoView.pause();
        }
        return videoView.seekToAsync(position);
    }

    /** Plays from the current position and stops at endTime, then ends the segment. */
    public void playUntil(DiscoveryResult result, ConnectedState state, Integer endTime) {
        // endTime is unboxed, so it must not be null. Example: end 5000 with the position at 3200
        // posts the segment end after 1800 ms; a position already past the end posts it with no
        // delay.
        int remaining = endTime - videoView.getCurrentPosition();
        mHandler.postDelayed(() -> onSegmentEnd(result, state), Math.max(remaining, 0));
    }

    public void onSegmentEnd(DiscoveryResult result, ConnectedState state) {
        pendingSeekPosition = -1;
        showStateContent(result, state);
    }

    public void showStateAnimation(DiscoveryResult result, ConnectedState state, int flags) {
        currentState = state;
        // Started only when not already playing, so a running video is not restarted.
        if (!videoView.isPlaying()) {
            videoView.start();
        }
        playUntil(result, state, state.getEndTime());
    }

    public void showStateContent(DiscoveryResult result, ConnectedState state) {
        currentState = state;
        // Unlike onSegmentEnd, this leaves pendingSeekPosition unchanged.
        showResult(Math.abs(pageOffset), result);
    }

    public void handleConnectedState(DiscoveryResult result, ConnectedState state) {
        showStateAnimation(result, state, 0);
    }

    /** Waits until the video reaches targetPosition before the connected state is shown. */
    public void delayConnectedState(DiscoveryResult result, ConnectedState state, int targetPosition) {
        // Example: target 4000 with the position at 4500 gives a delay of 0, so the state is shown
        // on the next loop pass.
        long delay = Math.max(targetPosition - videoView.getCurrentPosition(), 0);
        mHandler.postDelayed(() -> handleConnectedState(result, state), delay);
    }
}
