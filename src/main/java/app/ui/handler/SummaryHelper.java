package app.ui.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.oplus.melody.common.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A hierarchical state machine run on its own handler thread. The subclass builds the handler,
 * adds its states, sets the initial state, fills the state stack and posts the start message
 * (-2); transitionTo sets handler.destState, which is entered once the current message is done.
 * Message -1 with HANDLER_OBJECT quits the machine and its thread.
 */
public abstract class SummaryHelper {
    public StateHandler handler;
    public HandlerThread handlerThread;
    public String name;

    /** A state: entered, asked to process messages while active (true = handled), exited. */
    public static class AcLog {
        public void enter() {
            LogUtil2.debug("SummaryHelper", "enter " + getName());
        }

        public void exit() {
            LogUtil2.debug("SummaryHelper", "exit " + getName());
        }

        public boolean processMessage(Message message) {
            return false;
        }

        public String getName() {
            return getClass().getSimpleName();
        }
    }

    /** The last messages the machine processed, at most capacity of them. */
    public static final class StateConfig {
        public Vector<String> items;
        public int capacity;
        public int size;

        void add(String record) {
            if (items.size() >= capacity) {
                items.remove(0);
            }
            items.add(record);
            size++;
        }
    }

    public static final class StateHandler extends Handler {
        public static final Object HANDLER_OBJECT = new Object();

        public boolean debug;
        public StateConfig config;
        public int stackTopIndex;
        public DefaultState defaultState;
        public QuittingState quittingState;
        public HashMap<AcLog, StateInfo> stateMap;
        public ArrayList<Message> stateList;
        public SummaryHelper owner;
        public AcLog initialState;
        public StateInfo[] stateStack;
        public StateInfo[] tempStateStack;
        public int tempStateStackCount;
        public AcLog destState;
        public boolean hasQuit;

        public StateHandler(Looper looper) {
            super(looper);
        }

        /** The state machine's fallback: every message that no state handled ends here. */
        public static final class DefaultState extends AcLog {
            @Override
            public boolean processMessage(Message message) {
                LogUtil2.warn("SummaryHelper", "unhandled message what=" + message.what);
                return true;
            }
        }

        /** Entered when the machine quits; it handles nothing. */
        public static final class QuittingState extends AcLog {
        }

        public static final class StateInfo {
            public AcLog state;
            public StateInfo parentStateInfo;
            public boolean active;
        }

        public StateInfo addState(AcLog state) {
            StateInfo stateInfo = stateMap.get(state);
            if (stateInfo == null) {
                stateInfo = new StateInfo();
                stateMap.put(state, stateInfo);
            }
            stateInfo.state = state;
            stateInfo.active = false;
            return stateInfo;
        }

        /**
         * Moves the temporary stack (deepest state first) onto the state stack, above the states
         * still active. Returns the index of the first state moved.
         */
        public int pushTempStateStack() {
            int startIndex = stackTopIndex + 1;
            int j = startIndex;
            for (int i = tempStateStackCount - 1; i >= 0; i--) {
                stateStack[j] = tempStateStack[i];
                j++;
            }
            stackTopIndex = j - 1;
            return startIndex;
        }

        @Override
        public void handleMessage(Message msg) {
            if (hasQuit) {
                return;
            }
            if (debug) {
                LogUtil2.debug("SummaryHelper", "handleMessage what=" + msg.what);
            }
            if (msg.what == -2 && msg.obj == HANDLER_OBJECT) {
                invokeEnterMethods(0);
            } else {
                processMsg(msg);
            }
            AcLog current = stackTopIndex >= 0 ? stateStack[stackTopIndex].state : null;
            if (config != null) {
                config.add("what=" + msg.what + " state=" + (current == null ? "" : current.getName()));
            }
            performTransitions();
        }

        private void processMsg(Message msg) {
            if (msg.what == -1 && msg.obj == HANDLER_OBJECT) {
                destState = quittingState;
                return;
            }
            StateInfo info = stateStack[stackTopIndex];
            while (!info.state.processMessage(msg)) {
                info = info.parentStateInfo;
                if (info == null) {
                    defaultState.processMessage(msg);
                    return;
                }
            }
        }

        private void performTransitions() {
            while (destState != null) {
                AcLog dest = destState;
                destState = null;
                // Collect dest and its inactive parents, then leave every active state above the
                // first common one and enter the collected ones.
                tempStateStackCount = 0;
                StateInfo info = stateMap.get(dest);
                do {
                    tempStateStack[tempStateStackCount++] = info;
                    info = info.parentStateInfo;
                } while (info != null && !info.active);
                invokeExitMethods(info);
                invokeEnterMethods(pushTempStateStack());
                if (dest == quittingState) {
                    quit();
                    return;
                }
            }
        }

        private void invokeExitMethods(StateInfo commonStateInfo) {
            while (stackTopIndex >= 0 && stateStack[stackTopIndex] != commonStateInfo) {
                StateInfo info = stateStack[stackTopIndex];
                info.state.exit();
                info.active = false;
                stackTopIndex--;
            }
        }

        private void invokeEnterMethods(int startIndex) {
            for (int i = startIndex; i <= stackTopIndex; i++) {
                stateStack[i].state.enter();
                stateStack[i].active = true;
            }
        }

        private void quit() {
            hasQuit = true;
            stateList.clear();
            removeCallbacksAndMessages(null);
            if (owner != null && owner.handlerThread != null) {
                owner.handlerThread.quitSafely();
            }
            LogUtil2.debug("SummaryHelper", "quit " + (owner == null ? "" : owner.name));
        }
    }
}
