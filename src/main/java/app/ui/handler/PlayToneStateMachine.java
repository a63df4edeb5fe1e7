/*
 * Runs the find-earphone tone as a message-driven state machine on its own handler thread, moving
 * between idle, a connection check, an in-ear check, entering find mode and leaving it. Callers
 * feed device events in through onConnectionStateChanged, onEarStatusChanged and
 * onEarCapabilityChanged, and start or stop the tone with forcePlayTone. States change only when a
 * code is queued with sendMessageWhat or sendDelayedMessage or a target is set with transitionTo;
 * BaseState maps codes 1 to 6 and 107 for every state. Each state adds its listeners to the
 * shared, lock-guarded lists on enter and removes them on exit. Results reach the page through
 * callback, mostly posted with MelodyThreads.runOnMain, and IdleState clears all pending timeouts.
 */
package app.ui.handler;

import app.callbacks.MessageLogSupplier;
import app.callbacks.StateMessageLogSupplier;
import app.callbacks3.AudioFocusChangeHandler;
import app.debug.messages.BooleanLogSupplier2;
import app.debug.messages.ToggleLogSupplier;
import app.detail.LogMessageSupplier3;
import app.devicecard.StateFlagsLogSupplier;
import app.devicecard3.CustomEqLogMessage;
import app.devicecard4.SwitchConsumer;
import app.devicecard4.WhitelistRepository;
import app.dispatch.RunnableAction;
import app.dispatch.ThrowableHandler;
import app.dress.ErrorHandlerFunction;
import app.ai.helpers.ActionLogMessage;
import app.async.LogMessageSupplier2;
import app.async.MelodyThreads;
import app.finddevice.ConnectResultRunnable;
import app.finddevice.EarStatusListener;
import app.finddevice.FindDeviceFragment;
import app.finddevice.FindDeviceFragment.FindDeviceCallback;
import app.finddevice.FindDeviceRetryRunnable;
import app.finddevice.StateChangeRunnable;
import app.finddevice.StateListener;
import app.statistics.StatisticsReporter;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.AudioFocusManager;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.ui.component.detail.personalnoise.PersonalNoiseFlagSupplier;
import com.oplus.melody.ui.component.finddevice.FindDeviceViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

public final class PlayToneStateMachine extends SummaryHelper {
    /**
     * Readable names for the message codes. Codes 1 to 6 ask BaseState for a state change or a
     * quit; codes from 101 on are events, results and timeouts that single states handle. Code 3
     * is put out of numeric order, which makes no difference to a SparseArray.
     */
    public static final SparseArray<String> MESSAGE_NAMES = new SparseArray<String>() {
        {
            put(1, "enter_idle_state");
            put(2, "enter_check_in_ear_state");
            put(4, "enter_find_mode_state");
            put(5, "exit_find_mode_state");
            put(101, "change_to_connecting_msg");
            put(102, "query_in_ear_time_out");
            put(3, "enter_check_connected_state");
            put(110, "query_check_connect_timeout");
            put(103, "enter_or_exit_find_ear_time_out_msg");
            put(104, "enter_find_ear_mode_success_msg");
            put(105, "exit_find_ear_mode_success_msg");
            put(106, "event_play_tone_time_out");
            put(6, "quit_state_machine");
            put(107, "force_to_play_msg");
            put(108, "event_stop_play_tone");
            put(109, "event_gaia_disconnected");
        }
    };
    public final IdleState idleState;
    public final CheckConnectedState checkConnectedState;
    public final CheckInEarState checkInEarState;
    public final EnterFindModeState enterFindModeState;
    public final ExitFindModeState exitFindModeState;
    /**
     * Connection listeners, called by StateChangeObserver on each connection change;
     * CheckConnectedState adds its listener on enter and removes it on exit. Every access
     * synchronizes on the list itself.
     */
    public final ArrayList<StateListener> stateListeners;
    /**
     * Called by onEarCapabilityChanged with the ready flag. Every access synchronizes on the list
     * itself.
     */
    public final ArrayList<FindModeListener> findModeListeners;
    /**
     * Handed each new ear status by StateChangeObserver, but only while the machine is not idle.
     * CheckInEarState and EnterFindModeState add and remove their listeners here.
     */
    public final ArrayList<EarStatusListener> earStatusListeners;
    /**
     * Given to AudioFocusManager when focus is requested on code 104, and given again when
     * EnterFindModeState exits and abandons focus.
     */
    public final AudioFocusChangeHandler delayedHandler;
    /**
     * Page to report to. It is null by default and every use checks for null, so the machine runs
     * without a page attached.
     */
    public FindDeviceCallback callback;
    /**
     * True only between IdleState.enter and IdleState.exit; it is still false before IdleState is
     * first entered.
     */
    public boolean isIdle;
    /**
     * Read by IdleState.enter: when true, reaching idle also puts the quit message at the front of
     * the queue.
     */
    public boolean isQuit;
    /**
     * Last state from StateChangeObserver, 0 until the first report. Several places test it
     * against 2, the value the log lines call connected.
     */
    public int connectionState;
    public boolean isCapabilityReady;
    /**
     * Pending find-mode request of ExitFindModeState only; EnterFindModeState keeps its own future
     * in a field with the same name.
     */
    public CompletableFuture<EarphoneAddressStatus> setFindModeFuture;
    /**
     * Latest ear status. StateChangeObserver stores it even while the machine is idle, so
     * CheckInEarState.enter can replay it.
     */
    public EarStatusDTO earStatus;
    /**
     * Set by onEarCapabilityChanged. It decides whether CheckInEarState waits for an ear status or
     * skips straight to find mode.
     */
    public boolean supportsEarStatus;
    /**
     * Set once in the constructor from the whitelist match; onEarCapabilityChanged needs it before
     * supportsEarStatus can be true.
     */
    public boolean isWhiteListSupported;
    public final FindDeviceViewModel findDeviceViewModel;
    public final Context context;
    /**
     * Device that the repository calls act on; StateChangeObserver only forwards events when
     * BluetoothAdapter.checkBluetoothAddress accepts it.
     */
    public String deviceAddress;

    /**
     * Waits until connectionState is 2 and capability is ready, asking the repository to reconnect
     * when needed, then moves on to CheckInEarState. Code 110 ends the wait after ten seconds.
     */
    public final class CheckConnectedState extends BaseState {
        /** The machine this state belongs to. */
        public final PlayToneStateMachine playToneStateMachine = PlayToneStateMachine.this;
        /**
         * Added to stateListeners only on the not-connected path of enter; exit removes it.
         */
        public final CheckConnectedListener checkConnectedListener;
        /**
         * Added to findModeListeners on both waiting paths of enter when a view model is present,
         * so that capability changes reach this state; exit removes it.
         */
        public final FindModeCallListener findModeListener;

        public CheckConnectedState() {
            super();
            this.checkConnectedListener = new CheckConnectedListener(this);
            this.findModeListener = new FindModeCallListener(this);
        }

        /**
         * Chooses one of three paths. Connected and ready goes straight on. Not connected starts a
         * timeout and a reconnect. Connected but not ready only waits for capability.
         */
        @Override
        public void enter() {
            // Fast path: no listeners are added and no timeout is queued, since the state is left
            // at once.
            if (PlayToneStateMachine.this.connectionState == 2 && PlayToneStateMachine.this.isCapabilityReady) {
                PlayToneStateMachine.this.transitionTo(PlayToneStateMachine.this.checkInEarState);
                LogUtil2.info("PlayToneStateMachine", "CheckConnectedState enter connected and capability is ok to check in ear");
                return;
            }
            // Not connected: start the ten-second 110 timeout unless one is already queued, show
            // the connecting display with 101, then queue 3. This state's own processMessage turns
            // 3 into a reconnect request, not a re-entry.
            if (PlayToneStateMachine.this.connectionState != 2) {
                LogUtil2.debug("PlayToneStateMachine", new CustomEqLogMessage(8, this));
                // A null handler also takes this branch, but sendDelayedMessage then does nothing.
                if (PlayToneStateMachine.this.handler == null ? true : PlayToneStateMachine.this.handler.hasMessages(110) ? false : true) {
                    PlayToneStateMachine.this.sendDelayedMessage(110, 10000L);
                }
                PlayToneStateMachine.this.sendMessageWhat(101);
                PlayToneStateMachine.this.sendMessageWhat(3);
                if (PlayToneStateMachine.this.findDeviceViewModel != null) {
                    CheckConnectedListener checkConnectedListener = this.checkConnectedListener;
                    if (checkConnectedListener != null) {
                        synchronized (PlayToneStateMachine.this.stateListeners) {
                            if (!PlayToneStateMachine.this.stateListeners.contains(checkConnectedListener)) {
                                PlayToneStateMachine.this.stateListeners.add(checkConnectedListener);
                            }
                        }
                    }
                    PlayToneStateMachine.addFindModeListener(PlayToneStateMachine.this, this.findModeListener);
                }
            } else {
                // Connected but capability not ready: show connecting and wait on the capability
                // listener. No timeout is queued on this path.
                PlayToneStateMachine.this.sendMessageWhat(101);
                if (PlayToneStateMachine.this.findDeviceViewModel != null) {
                    PlayToneStateMachine.addFindModeListener(PlayToneStateMachine.this, this.findModeListener);
                }
            }
        }

        /**
         * Handles 3, 101 and 110 itself and passes every other code, including 107 and codes 1, 2,
         * 4, 5 and 6, to BaseState.
         */
        @Override
        public boolean processMessage(Message message) {
            LogUtil2.debug("PlayToneStateMachine", new MessageLogSupplier(3, message));
            int i = message.what;
            if (i != 3) {
                if (i == 101) {
                    if (PlayToneStateMachine.this.callback != null) {
                        // 101 posts the connecting display to the main thread; with no callback
                        // the code is still consumed, by the return at the end.
                        MelodyThreads.runOnMain(new StateChangeRunnable(PlayToneStateMachine.this.callback, 1));
                        return true;
                    }
                } else if (i == 110) {
                    // 110 is the ten-second limit. Unless the machine is already idle, it queues a
                    // return to idle and offers the page a retry.
                    if (!PlayToneStateMachine.this.isInIdleState()) {
                        PlayToneStateMachine.this.sendMessageWhat(1);
                        if (PlayToneStateMachine.this.callback != null) {
                            MelodyThreads.runOnMain(new FindDeviceRetryRunnable(PlayToneStateMachine.this.callback, 1));
                            return true;
                        }
                    }
                } else {
                    return super.processMessage(message);
                }
            } else {
                // 3 re-checks the connection. State 2 moves to the in-ear check, with no
                // capability test on this path; otherwise the repository is asked to connect
                // deviceAddress, and the reply comes back as a later connection state.
                if (PlayToneStateMachine.this.connectionState == 2) {
                    PlayToneStateMachine.this.transitionTo(PlayToneStateMachine.this.checkInEarState);
                    LogUtil2.info("PlayToneStateMachine", "CheckConnectedState processMessage connected is ok to check in ear");
                    return true;
                }
                if (PlayToneStateMachine.this.findDeviceViewModel != null) {
                    LogUtil2.info("PlayToneStateMachine", "CheckConnectedState processMessage ENTER_CHECK_CONNECTED_STATE reconnect");
                    EarphoneRepository2.getInstance().connect(PlayToneStateMachine.this.deviceAddress);
                }
            }
            // Codes 3, 101 and 110 are always reported as handled, even when nothing was done.
            return true;
        }

        /**
         * Cancels the 110 timeout so it cannot fire after this state is left, then unregisters
         * both listeners. Each removal does nothing if enter never added that listener.
         */
        @Override
        public void exit() {
            LogUtil2.info("PlayToneStateMachine", "CheckConnectedState exit");
            if (PlayToneStateMachine.this.handler != null) {
                PlayToneStateMachine.this.handler.removeMessages(110);
            }
            PlayToneStateMachine ptsm = PlayToneStateMachine.this;
            CheckConnectedListener checkConnectedListener = this.checkConnectedListener;
            if (checkConnectedListener != null) {
                synchronized (ptsm.stateListeners) {
                    if (ptsm.stateListeners.contains(checkConnectedListener)) {
                        ptsm.stateListeners.remove(checkConnectedListener);
                    }
                }
            }
            PlayToneStateMachine ptsm2 = PlayToneStateMachine.this;
            FindModeCallListener findModeListener = this.findModeListener;
            if (findModeListener == null) {
                return;
            }
            synchronized (ptsm2.findModeListeners) {
                if (ptsm2.findModeListeners.contains(findModeListener)) {
                    ptsm2.findModeListeners.remove(findModeListener);
                }
            }
        }

        @Override
        public String getName() {
            return "CheckConnectedState";
        }
    }

    /**
     * Checks the ear status when the device supports it; otherwise it queues 4 at once to go to
     * EnterFindModeState.
     */
    public final class CheckInEarState extends BaseState {
        /**
         * Added to earStatusListeners only while supportsEarStatus is true.
         */
        public final FindModeDoneListener earStatusListener;

        public CheckInEarState() {
            super();
            this.earStatusListener = new FindModeDoneListener(this, 0);
        }

        @Override
        public void enter() {
            LogUtil2.debug("PlayToneStateMachine", new CustomEqLogMessage(9, this));
            if (PlayToneStateMachine.this.supportsEarStatus) {
                // Queues 102 for 500 ms later unless one is already waiting. When it fires,
                // processMessage reports to the page but stays in this state.
                if (PlayToneStateMachine.this.handler == null ? true : !PlayToneStateMachine.this.handler.hasMessages(102)) {
                    PlayToneStateMachine.this.sendDelayedMessage(102, 500L);
                }
                // Replays the cached status first so that one received before entering is not
                // lost, then registers for later ones.
                EarStatusDTO earStatusDTO = PlayToneStateMachine.this.earStatus;
                FindModeDoneListener earStatusListener = this.earStatusListener;
                if (earStatusDTO != null) {
                    earStatusListener.onEarStatusChanged(earStatusDTO);
                }
                PlayToneStateMachine.addEarStatusListener(PlayToneStateMachine.this, earStatusListener);
            } else {
                // No ear status support, so the in-ear check is skipped: code 4 makes BaseState
                // move to EnterFindModeState.
                PlayToneStateMachine.this.sendMessageWhat(4);
            }
        }

        @Override
        public void exit() {
            LogUtil2.info("PlayToneStateMachine", "exit CheckInEarState");
            // Matches enter, which added the listener only when supportsEarStatus was true.
            if (PlayToneStateMachine.this.supportsEarStatus) {
                PlayToneStateMachine.removeEarStatusListener(PlayToneStateMachine.this, this.earStatusListener);
            }
        }

        /**
         * Only 102 is handled here; every other code, 107 included, goes to BaseState.
         */
        @Override
        public boolean processMessage(Message message) {
            if (message.what != 102) {
                return super.processMessage(message);
            }
            if (PlayToneStateMachine.this.callback != null) {
                // First argument 2, second whether connectionState is 2.
                PlayToneStateMachine.this.callback.onFindModeChanged(2, PlayToneStateMachine.this.connectionState == 2);
            }
            return true;
        }

        @Override
        public String getName() {
            return "CheckInEarState";
        }
    }

    /**
     * Asks the earphone to enter find mode. Once it confirms with 104, the machine takes audio
     * focus and lets the tone play for at most 50 seconds. A phone call, a timeout, a stop request
     * or a disconnect ends it.
     */
    public final class EnterFindModeState extends BaseState {
        public final PlayToneStateMachine playToneStateMachine = PlayToneStateMachine.this;
        /**
         * Listens to phone call state while this state is active; any call state other than idle
         * stops the tone.
         */
        public final PhoneStateListener callStateListener;
        public final FindModeDoneListener earStatusListener;
        /**
         * This state's own pending setFindMode request, separate from the machine field of the
         * same name that ExitFindModeState uses.
         */
        public CompletableFuture<EarphoneAddressStatus> setFindModeFuture;
        /**
         * Kept so that exit can unregister callStateListener from the same manager.
         */
        public TelephonyManager telephonyManager;

        class CallStateListener extends PhoneStateListener {
            CallStateListener() {
            }

            @Override // android.telephony.PhoneStateListener
            public void onCallStateChanged(int state, String phoneNumber) {
                LogUtil2.debug("PlayToneStateMachine", new ActionLogMessage(state, 2));
                // 0 is TelephonyManager.CALL_STATE_IDLE, so ringing or off-hook sends 108, which
                // processMessage turns into 5 to leave find mode.
                if (state != 0) {
                    PlayToneStateMachine.this.sendMessageWhat(108);
                }
            }
        }

        public EnterFindModeState() {
            super();
            this.setFindModeFuture = null;
            this.telephonyManager = null;
            this.callStateListener = new CallStateListener();
            this.earStatusListener = new FindModeDoneListener(this, 1);
        }

        @Override
        public void enter() {
            boolean inCall;
            TelecomManager telecomManager;
            // A missing context or telecom service counts as not in a call.
            if (PlayToneStateMachine.this.context == null || (telecomManager = (TelecomManager) PlayToneStateMachine.this.context.getSystemService(Context.TELECOM_SERVICE)) == null) {
                inCall = false;
            } else {
                inCall = telecomManager.isInCall();
            }
            // During a call the tone is not started. The page is told, with whether
            // connectionState is 2, and the machine is sent back to idle. No timeout, listener or
            // request is set up.
            if (inCall) {
                if (PlayToneStateMachine.this.callback != null) {
                    boolean connected = true;
                    if (PlayToneStateMachine.this.connectionState != 2) {
                        connected = false;
                    }
                    MelodyThreads.runOnMain(new RunnableAction(PlayToneStateMachine.this.callback, connected, 7));
                }
                LogUtil2.info("PlayToneStateMachine", "transitionToIdleState ");
                PlayToneStateMachine.this.sendMessageWhat(1);
                return;
            }
            // Three-second 103 timeout for the earphone's answer; onSetFindModeResult removes it
            // on success.
            if (PlayToneStateMachine.this.handler == null ? true : !PlayToneStateMachine.this.handler.hasMessages(103)) {
                PlayToneStateMachine.this.sendDelayedMessage(103, 3000L);
            }
            LogUtil2.info("PlayToneStateMachine", "enter EnterFindModeState");
            // The page shows the earphone being asked until it plays (104) or refuses.
            if (PlayToneStateMachine.this.callback != null) {
                MelodyThreads.runOnMain(new StateChangeRunnable(PlayToneStateMachine.this.callback, 1));
            }
            // The answer arrives later through the chained future. onSetFindModeResult turns a
            // result into 104 or into a return to idle.
            setFindMode(true);
            this.telephonyManager = (TelephonyManager) PlayToneStateMachine.this.context.getSystemService("phone");
            TelephonyManager telephonyManager = this.telephonyManager;
            if (telephonyManager != null) {
                // 32 is PhoneStateListener.LISTEN_CALL_STATE, so only call state changes are
                // delivered.
                telephonyManager.listen(this.callStateListener, 32);
            }
            // Registered only with ear status support; exit removes it either way, which does
            // nothing when it is absent.
            if (PlayToneStateMachine.this.supportsEarStatus) {
                PlayToneStateMachine.addEarStatusListener(PlayToneStateMachine.this, this.earStatusListener);
            }
        }

        @Override
        public void exit() {
            LogUtil2.info("PlayToneStateMachine", "exit EnterFindModeState");
            // 0 is PhoneStateListener.LISTEN_NONE, which stops every callback for the listener.
            if (this.telephonyManager != null) {
                this.telephonyManager.listen(this.callStateListener, 0);
            }
            PlayToneStateMachine ptsm = PlayToneStateMachine.this;
            // Focus is abandoned on every exit, even when 104 never came and focus was never
            // requested; the result is only logged.
            boolean abandonFocus = AudioFocusManager.Holder.instance.abandonFocus(ptsm.delayedHandler, "PlayToneStateMachine");
            LogUtil2.debug("PlayToneStateMachine", new ToggleLogSupplier(29, abandonFocus));
            if (this.setFindModeFuture != null) {
                this.setFindModeFuture.cancel(true);
            }
            // Cancels any request still pending and drops the ear status listener;
            // removeEarStatusListener ignores a listener that was never added.
            PlayToneStateMachine.removeEarStatusListener(ptsm, this.earStatusListener);
        }

        /**
         * On success, clears the three-second 103 timeout and queues 104. On failure, it calls
         * onEnterFindModeFailed unless ignoreSwitchOff is true, then queues a return to idle.
         * Example: (false, true) sends code 1 and tells the page nothing.
         */
        public final void onSetFindModeResult(boolean success, boolean ignoreSwitchOff) {
            LogUtil2.debug("PlayToneStateMachine", new StateFlagsLogSupplier(4, success, ignoreSwitchOff));
            if (success) {
                if (PlayToneStateMachine.this.handler != null) {
                    PlayToneStateMachine.this.handler.removeMessages(103);
                }
                PlayToneStateMachine.this.sendMessageWhat(104);
                return;
            }
            if (!ignoreSwitchOff && PlayToneStateMachine.this.callback != null) {
                PlayToneStateMachine.this.callback.onEnterFindModeFailed();
            }
            PlayToneStateMachine.this.sendMessageWhat(1);
        }

        /**
         * Does nothing without a view model, which leaves the 103 timeout to end the attempt. Any
         * earlier request is cancelled before the new one replaces it. A null future from the
         * repository is only logged, so again only 103 ends the wait.
         */
        public final void setFindMode(final boolean isEnter) {
            LogUtil2.debug("PlayToneStateMachine", new LogMessageSupplier3(this, isEnter, 9));
            if (PlayToneStateMachine.this.findDeviceViewModel == null) {
                return;
            }
            if (this.setFindModeFuture != null) {
                this.setFindModeFuture.cancel(true);
            }
            this.setFindModeFuture = EarphoneRepository2.getInstance().setFindMode(PlayToneStateMachine.this.deviceAddress, isEnter);
            if (this.setFindModeFuture != null) {
                this.setFindModeFuture.thenAccept(new SwitchConsumer(2, this)).exceptionally(new ThrowableHandler(this, isEnter, 1));
                return;
            }
            LogUtil2.error("PlayToneStateMachine", "EnterFindModeState setFindMode mSetCommandFuture is null!");
        }

        @Override
        public boolean processMessage(Message message) {
            LogUtil2.debug("PlayToneStateMachine", new MessageLogSupplier(4, message));
            int i = message.what;
            // Quit (6) and the 50-second limit (106) both go through ExitFindModeState by way of
            // 5, not through BaseState's direct move to idle, so the earphone is asked to leave
            // find mode first.
            if (i == 6 || i == 106) {
                PlayToneStateMachine.this.sendMessageWhat(5);
                return true;
            } else if (i == 103) {
                setFindMode(false);
                if (PlayToneStateMachine.this.callback != null) {
                    PlayToneStateMachine.this.callback.onEnterFindModeFailed();
                }
                PlayToneStateMachine.this.transitionTo(PlayToneStateMachine.this.idleState);
                return true;
            } else if (i == 104) {
                PlayToneStateMachine ptsm = PlayToneStateMachine.this;
                boolean requestFocus = AudioFocusManager.Holder.instance.requestFocus(ptsm.delayedHandler, "PlayToneStateMachine");
                LogUtil2.debug("PlayToneStateMachine", new PersonalNoiseFlagSupplier(7, requestFocus));
                FindDeviceCallback callback = ptsm.callback;
                if (callback != null) {
                    LogUtil2.info("FindDeviceFragment", "onPlaying...");
                    MelodyThreads.runOnMain(new FindDeviceRetryRunnable(callback, 2));
                    FindDeviceFragment fragment = callback.fragment;
                    FindDeviceViewModel model = fragment.findDeviceViewModel;
                    if (model != null) {
                        String productId = model.productId;
                        String deviceName = model.deviceName;
                        String macAddress = fragment.macAddress;
                        StatisticsReporter.reportFunFindEarbuds(1, productId, deviceName, EarphoneUtils.getTrackInfo(EarphoneRepository2.getInstance().getEarphone(macAddress)));
                    }
                }
                // Removing first keeps only one 106 waiting when 104 arrives more than once.
                if (PlayToneStateMachine.this.handler != null) {
                    PlayToneStateMachine.this.handler.removeMessages(106);
                }
                PlayToneStateMachine.this.sendDelayedMessage(106, 50000L);
                return true;
            } else if (i == 109) {
                if (PlayToneStateMachine.this.callback != null) {
                    MelodyThreads.runOnMain(new FindDeviceRetryRunnable(PlayToneStateMachine.this.callback, 0));
                }
                PlayToneStateMachine.this.transitionTo(PlayToneStateMachine.this.idleState);
                return true;
            } else if (i != 108) {
                return super.processMessage(message);
            } else {
                PlayToneStateMachine.this.sendMessageWhat(5);
                return true;
            }
        }

        @Override
        public String getName() {
            return "EnterFindModeState";
        }
    }

    /**
     * Asks the earphone to leave find mode. It returns to idle when the earphone confirms with
     * 105, when the answer is a failure, or when 103 fires after three seconds.
     */
    public final class ExitFindModeState extends BaseState {
        public ExitFindModeState() {
            super();
        }

        @Override
        public boolean processMessage(Message message) {
            LogUtil2.debug("PlayToneStateMachine", new StateMessageLogSupplier(3, message));
            int i = message.what;
            // 105 confirmed: report onFindModeChanged with first argument 1 and whether
            // connectionState is 2, then go idle.
            if (i == 105) {
                if (PlayToneStateMachine.this.callback != null) {
                    PlayToneStateMachine.this.callback.onFindModeChanged(1, PlayToneStateMachine.this.connectionState == 2);
                }
                PlayToneStateMachine.this.transitionTo(PlayToneStateMachine.this.idleState);
                return true;
            } else if (i != 103) {
                return super.processMessage(message);
            } else {
                // 103: no answer in time. The page gets a ConnectResultRunnable on the main
                // thread, and the machine goes idle anyway.
                if (PlayToneStateMachine.this.callback != null) {
                    MelodyThreads.runOnMain(new ConnectResultRunnable(PlayToneStateMachine.this.callback, 1));
                }
                PlayToneStateMachine.this.transitionTo(PlayToneStateMachine.this.idleState);
                return true;
            }
        }

        @Override
        public void enter() {
            // If a 103 is still waiting from an earlier state, that deadline is kept, not
            // restarted.
            if (PlayToneStateMachine.this.handler == null ? true : !PlayToneStateMachine.this.handler.hasMessages(103)) {
                PlayToneStateMachine.this.sendDelayedMessage(103, 3000L);
            }
            LogUtil2.info("PlayToneStateMachine", "enter ExitFindModeState");
            setFindMode(false);
        }

        /**
         * Uses the machine's shared setFindModeFuture and cancels any earlier request first. With
         * no view model, or when the repository returns null, nothing is chained, and the state
         * waits for 103.
         */
        private void setFindMode(boolean isEnter) {
            LogUtil2.warn("PlayToneStateMachine", "ExitFindModeState setFindMode isEnter = " + isEnter + ", mFindDeviceViewModel = " + PlayToneStateMachine.this.findDeviceViewModel);
            if (PlayToneStateMachine.this.findDeviceViewModel == null) {
                return;
            }
            if (PlayToneStateMachine.this.setFindModeFuture != null) {
                PlayToneStateMachine.this.setFindModeFuture.cancel(true);
            }
            PlayToneStateMachine.this.setFindModeFuture = EarphoneRepository2.getInstance().setFindMode(PlayToneStateMachine.this.deviceAddress, isEnter);
            if (PlayToneStateMachine.this.setFindModeFuture != null) {
                PlayToneStateMachine.this.setFindModeFuture.thenAccept(new ActionConsumer(0, this)).exceptionally(new ErrorHandlerFunction(17, this));
                return;
            }
            LogUtil2.warn("PlayToneStateMachine", "ExitFindModeState setFindMode mSetCommandFuture is null!");
        }

        /**
         * Success queues 105. Failure reports onFindModeChanged with first argument 3 and queues a
         * return to idle. Either way the 103 timeout is removed, since an answer has arrived.
         */
        public final void onExitFindModeResult(boolean success) {
            LogUtil2.debug("PlayToneStateMachine", new BooleanLogSupplier2(27, success));
            if (success) {
                PlayToneStateMachine.this.sendMessageWhat(105);
            } else {
                if (PlayToneStateMachine.this.callback != null) {
                    PlayToneStateMachine.this.callback.onFindModeChanged(3, PlayToneStateMachine.this.connectionState == 2);
                }
                PlayToneStateMachine.this.sendMessageWhat(1);
            }
            if (PlayToneStateMachine.this.handler != null) {
                PlayToneStateMachine.this.handler.removeMessages(103);
            }
        }

        @Override
        public void exit() {
            LogUtil2.info("PlayToneStateMachine", "exit ExitFindModeState");
        }

        @Override
        public String getName() {
            return "ExitFindModeState";
        }
    }

    /**
     * Resting state, entered first and after every sequence. It handles no code itself, so codes 1
     * to 6 and 107 start the next step through BaseState.
     */
    public final class IdleState extends BaseState {
        public IdleState() {
            super();
        }

        @Override
        public boolean processMessage(Message message) {
            LogUtil2.debug("PlayToneStateMachine", new StateMessageLogSupplier(4, message));
            return super.processMessage(message);
        }

        @Override
        public void enter() {
            PlayToneStateMachine ptsm = PlayToneStateMachine.this;
            // While isIdle is true, StateChangeObserver sends no 109 and forwards no ear status.
            ptsm.isIdle = true;
            LogUtil2.debug("PlayToneStateMachine", new DebugMessageSupplier(ptsm, 0));
            // Clears every timeout any state may have queued (102, 110, 103, 106), so a stale one
            // cannot act on the next sequence.
            if (ptsm.handler != null) {
                ptsm.handler.removeMessages(102);
            }
            if (ptsm.handler != null) {
                ptsm.handler.removeMessages(110);
            }
            if (ptsm.handler != null) {
                ptsm.handler.removeMessages(103);
            }
            if (ptsm.handler != null) {
                ptsm.handler.removeMessages(106);
            }
            if (ptsm.isQuit) {
                if (ptsm.handler != null) {
                    // message -1 quits the state machine
                    ptsm.handler.sendMessageAtFrontOfQueue(ptsm.handler.obtainMessage(-1, SummaryHelper.StateHandler.HANDLER_OBJECT));
                }
            }
        }

        @Override
        public void exit() {
            PlayToneStateMachine.this.isIdle = false;
        }

        @Override
        public String getName() {
            return "IdleState";
        }
    }

    /**
     * Common parent of the five states; every code a state does not handle ends up here.
     */
    public class BaseState extends AcLog {
        /** The machine this state belongs to. */
        public PlayToneStateMachine getMachine() {
            return PlayToneStateMachine.this;
        }

        /**
         * Maps 1 to 5 to the matching state, 6 to idle plus quit, and 107 to play or stop. Any
         * other code returns false as unhandled, for example 109 in any state but
         * EnterFindModeState.
         */
        @Override
        public boolean processMessage(Message message) {
            LogUtil2.debug("PlayToneStateMachine", new StateMessageLogSupplier(2, message));
            int what = message.what;
            PlayToneStateMachine ptsm = PlayToneStateMachine.this;
            // Each of the five states passes 107 up unhandled. Example: forcePlayTone(true) sends
            // arg1 1, so even CheckConnectedState jumps to EnterFindModeState and skips the
            // connection and ear checks; forcePlayTone(false) sends 0 and the machine goes idle.
            if (what != 107) {
                switch (what) {
                    case 1:
                        ptsm.transitionTo(ptsm.idleState);
                        return true;
                    case 2:
                        ptsm.transitionTo(ptsm.checkInEarState);
                        return true;
                    case 3:
                        ptsm.transitionTo(ptsm.checkConnectedState);
                        return true;
                    case 4:
                        ptsm.transitionTo(ptsm.enterFindModeState);
                        return true;
                    case 5:
                        ptsm.transitionTo(ptsm.exitFindModeState);
                        return true;
                    // 6 sets idle as the target, then puts the quit message ahead of anything
                    // already queued.
                    case 6:
                        ptsm.transitionTo(ptsm.idleState);
                        if (ptsm.handler == null) {
                            return true;
                        }
                        // message -1 quits the state machine
                        ptsm.handler.sendMessageAtFrontOfQueue(ptsm.handler.obtainMessage(-1, SummaryHelper.StateHandler.HANDLER_OBJECT));
                        return true;
                    default:
                        return false;
                }
            }
            // forced play: arg1 == 1 starts playing, otherwise go back to idle
            if (message.arg1 == 1) {
                ptsm.transitionTo(ptsm.enterFindModeState);
                return true;
            }
            ptsm.transitionTo(ptsm.idleState);
            return true;
        }
    }

    /**
     * Called by onEarCapabilityChanged with the ready flag while the findModeListeners lock is
     * held.
     */
    public interface FindModeListener {
        void onCapabilityChanged(boolean ready);
    }

    /**
     * Builds the handler thread and state handler by hand, registers the five states with idle as
     * the initial state, and puts code -2 at the front of the queue. mFindDeviceVM must not be
     * null, since its product id and colour id are read for the whitelist match.
     */
    public PlayToneStateMachine(String deviceAddress, Context context, FindDeviceViewModel mFindDeviceVM) {
        String name = PlayToneStateMachine.class.getSimpleName();
        // Started before getLooper is called, because HandlerThread.getLooper has no looper until
        // the thread runs.
        this.handlerThread = new HandlerThread(name);
        this.handlerThread.start();
        this.name = name;
        SummaryHelper.StateHandler stateHandler = new SummaryHelper.StateHandler(this.handlerThread.getLooper());
        stateHandler.debug = false;
        SummaryHelper.StateConfig stateConfig = new SummaryHelper.StateConfig();
        stateConfig.items = new Vector<>();
        stateConfig.capacity = 20;
        stateConfig.size = 0;
        stateHandler.config = stateConfig;
        stateHandler.stackTopIndex = -1;
        stateHandler.defaultState = new SummaryHelper.StateHandler.DefaultState();
        stateHandler.quittingState = new SummaryHelper.StateHandler.QuittingState();
        stateHandler.stateMap = new HashMap<>();
        stateHandler.stateList = new ArrayList<>();
        stateHandler.owner = this;
        // The handler's built-in default and quitting states are registered before the machine's
        // own.
        stateHandler.addState(stateHandler.defaultState);
        stateHandler.addState(stateHandler.quittingState);
        this.handler = stateHandler;
        this.idleState = new IdleState();
        this.checkConnectedState = new CheckConnectedState();
        this.checkInEarState = new CheckInEarState();
        this.enterFindModeState = new EnterFindModeState();
        this.exitFindModeState = new ExitFindModeState();
        this.stateListeners = new ArrayList<>();
        this.findModeListeners = new ArrayList<>();
        this.earStatusListeners = new ArrayList<>();
        this.delayedHandler = new AudioFocusChangeHandler(3, this);
        this.callback = null;
        this.isIdle = false;
        this.isQuit = false;
        this.connectionState = 0;
        this.isCapabilityReady = false;
        this.setFindModeFuture = null;
        this.earStatus = null;
        this.supportsEarStatus = false;
        this.isWhiteListSupported = false;
        this.findDeviceViewModel = mFindDeviceVM;
        this.context = context;
        this.deviceAddress = deviceAddress;
        // A whitelist entry for this product and colour that is either whitelisted or supported
        // sets isWhiteListSupported; without one, supportsEarStatus stays false whatever the
        // earphone reports.
        WhitelistConfigDTO matchConfig = WhitelistRepository.getInstance().matchConfig(mFindDeviceVM.productId, mFindDeviceVM.getColorId());
        if (BooleanUtils.isWhitelistedConfig(matchConfig) || BooleanUtils.isSupportedConfig(matchConfig)) {
            this.isWhiteListSupported = true;
        }
        LogUtil2.debug("PlayToneStateMachine", new CapabilityLogSupplier(this, 0));
        // All five are registered with addState's single argument, after the built-in states.
        this.handler.addState(this.idleState);
        this.handler.addState(this.checkInEarState);
        this.handler.addState(this.checkConnectedState);
        this.handler.addState(this.enterFindModeState);
        this.handler.addState(this.exitFindModeState);
        SummaryHelper.StateHandler machineHandler = this.handler;
        machineHandler.initialState = this.idleState;
        // size both state stacks to the deepest parent chain
        HashMap<AcLog, SummaryHelper.StateHandler.StateInfo> stateMap = machineHandler.stateMap;
        int maxDepth = 0;
        for (SummaryHelper.StateHandler.StateInfo info : stateMap.values()) {
            // Counts each state plus its parents. Example: a state with one parent gives depth 2,
            // so both stack arrays get length 2; states with no parent give 1.
            int depth = 0;
            while (info != null) {
                info = info.parentStateInfo;
                depth++;
            }
            if (maxDepth < depth) {
                maxDepth = depth;
            }
        }
        machineHandler.stateStack = new SummaryHelper.StateHandler.StateInfo[maxDepth];
        machineHandler.tempStateStack = new SummaryHelper.StateHandler.StateInfo[maxDepth];
        // Fills tempStateStack from the initial state up through its parents, child first, then
        // calls pushTempStateStack with stackTopIndex reset to -1, the empty stack.
        SummaryHelper.StateHandler.StateInfo stateInfo = stateMap.get(machineHandler.initialState);
        machineHandler.tempStateStackCount = 0;
        while (stateInfo != null) {
            machineHandler.tempStateStack[machineHandler.tempStateStackCount] = stateInfo;
            stateInfo = stateInfo.parentStateInfo;
            machineHandler.tempStateStackCount++;
        }
        machineHandler.stackTopIndex = -1;
        machineHandler.pushTempStateStack();
        // Code -2 goes in front of every message a caller may already have sent, so it is handled
        // first once the looper runs.
        machineHandler.sendMessageAtFrontOfQueue(machineHandler.obtainMessage(-2, SummaryHelper.StateHandler.HANDLER_OBJECT));
    }

    /**
     * Takes the machine explicitly. A null listener is ignored, and one already present is not
     * added twice. It locks the same list that onEarCapabilityChanged iterates under.
     */
    public static void addFindModeListener(PlayToneStateMachine ptsm, FindModeCallListener findModeListener) {
        if (findModeListener == null) {
            return;
        }
        synchronized (ptsm.findModeListeners) {
            if (!ptsm.findModeListeners.contains(findModeListener)) {
                ptsm.findModeListeners.add(findModeListener);
            }
        }
    }

    /**
     * Same rules as addFindModeListener, for the ear status list that StateChangeObserver iterates
     * under its lock.
     */
    public static void addEarStatusListener(PlayToneStateMachine ptsm, EarStatusListener earStatusListener) {
        if (earStatusListener == null) {
            return;
        }
        synchronized (ptsm.earStatusListeners) {
            if (!ptsm.earStatusListeners.contains(earStatusListener)) {
                ptsm.earStatusListeners.add(earStatusListener);
            }
        }
    }

    /**
     * A null listener or one not in the list leaves the list unchanged.
     */
    public static void removeEarStatusListener(PlayToneStateMachine ptsm, EarStatusListener earStatusListener) {
        if (earStatusListener == null) {
            return;
        }
        synchronized (ptsm.earStatusListeners) {
            if (ptsm.earStatusListeners.contains(earStatusListener)) {
                ptsm.earStatusListeners.remove(earStatusListener);
            }
        }
    }

    /**
     * Returns the flag that IdleState's enter and exit keep; StateChangeObserver and forcePlayTone
     * read it.
     */
    public final boolean isInIdleState() {
        LogUtil2.debug("PlayToneStateMachine", new LogMessageSupplier2(3, this));
        return this.isIdle;
    }

    /** A new connection state of the device; handled as the connection state observer does. */
    public final void onConnectionStateChanged(int state) {
        // A new StateChangeObserver of kind 0 stores the state, tells stateListeners and may send
        // 109.
        new StateChangeObserver(this, 0).onChanged(state);
    }

    /** The device's latest safe-remind state: its address, connection and whether reminding is on. */
    public app.finddevice.EarphoneSafeRemind safeRemind;

    /** A new safe-remind state of the device; kept for the states to read. */
    public final void onSafeRemindChanged(app.finddevice.EarphoneSafeRemind earphoneSafeRemind) {
        // A null argument logs false for both flags and is stored as null.
        LogUtil2.debug("PlayToneStateMachine", "onSafeRemindChanged connected=" + (earphoneSafeRemind != null && earphoneSafeRemind.getMDeviceConnected()) + " enable=" + (earphoneSafeRemind != null && earphoneSafeRemind.getMSafeRemindEnable()));
        this.safeRemind = earphoneSafeRemind;
    }

    /**
     * The device's capability: whether it is ready, and whether the in-ear check waits for the ear
     * status (the whitelist's and the earphone's, query 0x0109); a connection check waiting for it
     * goes on once it is ready.
     */
    public final void onEarCapabilityChanged(app.finddevice.EarphoneCapability capability) {
        if (capability == null) {
            return;
        }
        this.isCapabilityReady = capability.isCapabilityReady();
        // Worked example: whitelist matched and 265 in the capability list gives true; no
        // whitelist match gives false, and CheckInEarState then queues 4 straight away.
        this.supportsEarStatus = this.isWhiteListSupported && EarphoneUtils.containsCapability(265, capability.getCapability());
        LogUtil2.debug("PlayToneStateMachine", new CapabilityLogSupplier(this, 1));
        // Listeners run on the caller's thread with the lock held; one that adds to or removes
        // from findModeListeners during this loop makes the ArrayList iterator throw
        // ConcurrentModificationException.
        synchronized (this.findModeListeners) {
            for (FindModeListener listener : this.findModeListeners) {
                listener.onCapabilityChanged(this.isCapabilityReady);
            }
        }
    }

    /** A new ear status of the device; handled as the ear status observer does. */
    public final void onEarStatusChanged(EarStatusDTO earStatusDTO) {
        // A new StateChangeObserver of kind 1 stores the status and, when not idle, forwards it to
        // earStatusListeners.
        new StateChangeObserver(this, 1).onChanged(earStatusDTO);
    }

    /**
     * The message is bound to the handler and queued behind any already waiting; with no handler
     * it does nothing.
     */
    public final void sendMessageWhat(int i) {
        if (this.handler == null) {
            return;
        }
        this.handler.sendMessage(Message.obtain(this.handler, i));
    }

    /**
     * Queues the message to run after delayMillis; does nothing when there is no handler.
     */
    public final void sendDelayedMessage(int what, long delayMillis) {
        if (this.handler == null) {
            return;
        }
        this.handler.sendMessageDelayed(Message.obtain(this.handler, what), delayMillis);
    }

    /**
     * Only records the target in handler.destState. Unlike the send methods, it does not check for
     * a null handler. If it is called several times while one message is handled, the last target
     * is the one left.
     */
    public final void transitionTo(AcLog state) {
        LogUtil2.debug("PlayToneStateMachine", new LogMessageSupplier2(2, state));
        this.handler.destState = state;
    }

    /**
     * The idle check only decides whether forceToPlay is logged; the message is sent either way.
     */
    public final void forcePlayTone(boolean play) {
        if (!isInIdleState()) {
            LogUtil2.info("PlayToneStateMachine", "forceToPlay");
        }
        if (this.handler == null) {
            return;
        }
        // arg1 is 1 to play and 0 to stop; BaseState reads it in every state.
        this.handler.sendMessage(Message.obtain(this.handler, 107, play ? 1 : 0, 0));
    }
}
