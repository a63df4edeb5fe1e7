/*
 * Runs a manual diagnosis as one shared sequence of check categories. initCheckCategories loads
 * the categories and builds display data for each one, and startCheck starts the check task and
 * posts messages that a handler processes on that task's looper. Each public command checks and
 * changes a status value under the manager's lock, then posts a message, and the handler passes it
 * to the category at mIndex. onNextCheckCategory moves to the next category and ends the run after
 * the last one. Finish, stop and data updates go out to registered listener lists, and reset
 * returns everything to idle.
 */
package com.oplus.melody.diagnosis.manual;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.IntentExtras;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.checkitem.CheckCategoryFactory;
import com.oplus.melody.diagnosis.manual.checkitem.CheckData;
import com.oplus.melody.diagnosis.manual.checkitem.CheckItem;
import com.oplus.melody.diagnosis.manual.checkitem.CheckTask;
import com.oplus.melody.diagnosis.manual.checkitem.ICheckCategoryMediator;
import com.oplus.melody.diagnosis.manual.checkitem.ICheckCategoryUpdate;
import com.oplus.melody.diagnosis.manual.checkitem.ICheckDataUpdate;
import com.oplus.melody.diagnosis.manual.checkitem.ICheckFinished;
import com.oplus.melody.diagnosis.manual.checkitem.ManuCheckData;
import com.oplus.melody.diagnosis.manual.utils.StaticHandler;
import com.oplus.melody.diagnosis.manual.utils.notification.DiagnosisNotificationUtils;

import app.detection.EarDetection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * There is one instance, reached through getInstance. It is the mediator given to every added
 * category, and as an ICheckDataUpdate it passes item data on to its own listeners.
 */
public class CheckCategoryManager implements ICheckCategoryMediator, ICheckDataUpdate {
    /**
     * Message codes for the handler. Codes 0–5 and 8 form the check group, and 6 and 7 the
     * background/foreground group. Sending a code first removes pending messages of its group, so
     * only the latest command of a group stays queued.
     */
    private static final int MSG_CHANGE_TO_BACKGROUND_CHECK = 6;
    private static final int MSG_CHANGE_TO_FOREGROUND_CHECK = 7;
    private static final int MSG_CHECK = 1;
    private static final int MSG_DELAY_FINISH = 9;
    private static final int MSG_PAUSE_CHECK = 5;
    private static final int MSG_RESUME_CHECK = 3;
    private static final int MSG_SKIP_CHECK = 4;
    private static final int MSG_START_CHECK = 0;
    private static final int MSG_STOP_CHECK = 2;
    private static final int MSG_UPDATE_CHECK = 8;
    /**
     * Run states: 0 idle, 1 after startCheck, and 2 once the handler takes MSG_START_CHECK. From
     * 2, pauseCheck gives 6 and pauseBackgroundCheck gives 7, and each resume returns to 2.
     * stopCheck gives 4 until the stop message is handled. Both a stop and a normal end finish at
     * 0.
     */
    private static final int STATUS_CHECKING = 2;
    private static final int STATUS_CHECK_FINISHED = 3;
    private static final int STATUS_CHECK_INTERRUPTED = 4;
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_PAUSE_BACKGROUND_CHECK = 7;
    private static final int STATUS_PAUSE_CHECK = 6;
    private static final int STATUS_START_CHECK = 1;
    private static final String TAG = "CheckCategoryManager";
    /**
     * Bundle key under which updateCheck passes ManuCheckData to the handler.
     */
    private static final String UPDATE_CHECK_DATA_KEY = "update_check_data_key";
    private String mAddress;
    /**
     * Created lazily by sendEmptyMessage or sendMessage on the check task's looper. It is set to
     * null whenever a run ends, so the next run binds to the looper of the newly started task.
     */
    private CheckManagerHandler mCheckManagerHandler;
    /**
     * True only when the loaded category list held nothing but the button and light categories;
     * see initCheckCategories.
     */
    private boolean mIsJustBoxLightBtnCheck;
    /**
     * Latest data seen by onCheckDataUpdate; cleared by initCheckCategories and reset.
     */
    private ManuCheckData mManuCheckData;
    /**
     * Diagnosis id of every item of every accepted category, in insertion order; an id repeated
     * across categories is kept each time.
     */
    private final ArrayList<String> mDiagnosisIds = new ArrayList<>();
    /**
     * Distinct category keys in the order first seen. Positions in this list give mCurrentIndex
     * and mTotalIndex of each CheckData, so the total can be smaller than the category count when
     * several categories have a null key.
     */
    private final ArrayList<String> mCatKeyList = new ArrayList<>();
    /**
     * One entry per category, built in the same order as mCheckCategoryList; entries may be null.
     */
    private final ArrayList<CheckData> mCheckDataList = new ArrayList<>();
    /**
     * Categories in run order; mIndex points into this list.
     */
    private final ArrayList<CheckCategory> mCheckCategoryList = new ArrayList<>();
    /**
     * Guarded by its own monitor. It is cleared after a normal finish but kept after a stop.
     */
    private final ArrayList<ICheckFinished> mCheckFinishListeners = new ArrayList<>();

    /** Whether a check-finished listener is a screen (an Activity) rather than a plain callback. */
    public static boolean isActivityListener(ICheckFinished listener) {
        return listener instanceof android.app.Activity;
    }

    /**
     * Both update lists are locked on their own monitors when registered, removed or iterated.
     */
    private final ArrayList<ICheckDataUpdate> mCheckDataUpdateListeners = new ArrayList<>();
    private final ArrayList<ICheckCategoryUpdate> mCheckCategoryUpdateListeners = new ArrayList<>();
    /**
     * Position of the running category: -1 before the first start, set to 0 by startCheck and
     * moved only by onNextCheckCategory. reset leaves it unchanged, and getCurrentCheckCatIndex
     * reports 0 while idle whatever it holds.
     */
    private int mIndex = -1;
    private int mCheckStatus = STATUS_IDLE;
    private EarDetection mEarDetection = null;
    /**
     * Last value given to setIsAppBackground, used to detect a switch between foreground and
     * background.
     */
    private boolean mIsAppBackground = false;
    /**
     * Set by a normal finish and cleared only by reset. While it is set, each newly registered
     * finish listener is called back at once.
     */
    private boolean mIsCheckFinished = false;

    // Runs the check steps on the check task's looper.
    public static class CheckManagerHandler extends StaticHandler<CheckCategoryManager> {
        public CheckManagerHandler(CheckCategoryManager checkCategoryManager, Looper looper) {
            super(checkCategoryManager, looper);
        }

        @Override // com.oplus.melody.diagnosis.manual.utils.StaticHandler
        public void handleMessage(Message message, CheckCategoryManager checkCategoryManager) {
            switch (message.what) {
                case MSG_START_CHECK:
                    // Status 1 becomes 2 here on the task thread. Category-update listeners, if
                    // any, are told before the first category is checked, and both branches queue
                    // MSG_CHECK.
                    checkCategoryManager.mCheckStatus = STATUS_CHECKING;
                    if (!checkCategoryManager.mCheckCategoryUpdateListeners.isEmpty()) {
                        checkCategoryManager.doCheckCategoryUpdate();
                        sendEmptyMessage(MSG_CHECK);
                        return;
                    }
                    sendEmptyMessage(MSG_CHECK);
                    return;
                case MSG_CHECK:
                    checkCategoryManager.onCheck();
                    return;
                case MSG_STOP_CHECK:
                    checkCategoryManager.onStopCheck();
                    return;
                case MSG_RESUME_CHECK:
                    checkCategoryManager.onResumeCheck();
                    return;
                case MSG_SKIP_CHECK:
                    checkCategoryManager.onSkipCheck();
                    return;
                case MSG_PAUSE_CHECK:
                    checkCategoryManager.onPauseCheck();
                    return;
                case MSG_CHANGE_TO_BACKGROUND_CHECK:
                    checkCategoryManager.onChangeToBackgroundCheck();
                    return;
                case MSG_CHANGE_TO_FOREGROUND_CHECK:
                    checkCategoryManager.onChangeToForegroundCheck();
                    // Leaving the background also cancels the manual-check notification, even when
                    // the run only resumes from the background pause.
                    DiagnosisNotificationUtils.cancelManuCheckNotification(AppContext.application);
                    return;
                case MSG_UPDATE_CHECK:
                    // Reads back the ManuCheckData that updateCheck stored in the message bundle.
                    checkCategoryManager.onUpdateCheck(IntentExtras.getParcelable(message.getData(), CheckCategoryManager.UPDATE_CHECK_DATA_KEY, ManuCheckData.class));
                    return;
                case MSG_DELAY_FINISH:
                    // Goes through the public stopCheck, so it only takes effect while the status
                    // still counts as running.
                    checkCategoryManager.stopCheck();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Accepts a category unless one with the same non-null key is already listed. A null category
     * is ignored, and a category with a null key is never treated as a duplicate. A rejected
     * duplicate adds no diagnosis ids.
     */
    private void addCheckCategory(final CheckCategory checkCategory) {
        LogUtil2.debug(TAG, () -> addCategoryMessage(checkCategory));
        Iterator<CheckCategory> it = this.mCheckCategoryList.iterator();
        while (it.hasNext()) {
            CheckCategory next = it.next();
            if (next != null && next.getKey() != null && checkCategory != null && checkCategory.getKey() != null && TextUtils.equals(next.getKey(), checkCategory.getKey())) {
                Objects.toString(checkCategory);
                Objects.toString(this.mCheckCategoryList);
                return;
            }
        }
        if (checkCategory != null) {
            // The category gets this manager as its mediator before it joins the run.
            checkCategory.setMediator(this);
            checkCategory.getCheckItemList().forEach(checkItem -> addCheckDiagnosisId(checkItem));
            this.mCheckCategoryList.add(checkCategory);
            // Keeps the key list distinct: with keys [a, null, null], the category list has 3
            // entries but mCatKeyList only [a, null].
            if (!this.mCatKeyList.contains(checkCategory.getKey())) {
                this.mCatKeyList.add(checkCategory.getKey());
            }
        }
    }

    /**
     * Builds the display data for one category. Returns null when the index is out of range, the
     * category is null, or it has no items.
     */
    private CheckData addCheckData(int index) {
        if (!isIndexValid(index)) {
            return null;
        }
        CheckData checkData = new CheckData();
        CheckCategory checkCategory = this.mCheckCategoryList.get(index);
        if (checkCategory == null) {
            return null;
        }
        checkData.mKey = checkCategory.getKey();
        checkData.mCheckCatTitle = checkCategory.getCategoryTitle();
        // One-based position among the distinct keys: for keys [a, b, c], the category at index 1
        // gets mCurrentIndex 2 and mTotalIndex 3.
        checkData.mCurrentIndex = getFilterCatIndex(index) + 1;
        checkData.mTotalIndex = getFilterCatCount();
        checkData.mCheckCatIcon = checkCategory.getCategoryIcon();
        ArrayList<CheckItem> checkItemList = checkCategory.getCheckItemList();
        if (checkItemList == null || checkItemList.size() == 0) {
            LogUtil2.warn(TAG, "getCheckDate is null, checkItemList is empty!");
            return null;
        }
        // Only items that name a custom view add one; items whose name is null or empty are left
        // out.
        Iterator<CheckItem> it = checkItemList.iterator();
        while (it.hasNext()) {
            String customViewName = it.next().getCustomViewName();
            if (!TextUtils.isEmpty(customViewName)) {
                checkData.addCheckView(customViewName);
            }
        }
        return checkData;
    }

    /** Records the diagnosis id of one item of an added category. */
    public static void onCheckItem(CheckCategoryManager manager, CheckItem checkItem) {
        manager.addCheckDiagnosisId(checkItem);
    }

    /** The log line of a skip that the current item does not allow. */
    public static String describeIgnoredSkip(CheckCategory checkCategory) {
        return "ignore skip check " + checkCategory.getKey();
    }

    /** The log line of initCheckCategories. */
    public static String describeInitCategories(CheckCategoryManager manager) {
        return manager.initCategoriesMessage();
    }

    /** The log line of getFilterCatCount. */
    public static String describeFilterCatCount(CheckCategoryManager manager) {
        return manager.filterCatCountMessage();
    }

    /** The log line of addCheckCategory, against the shared manager's list. */
    public static String describeCategory(CheckCategory checkCategory) {
        return getInstance().addCategoryMessage(checkCategory);
    }

    /** The log line of addCheckCategory. */
    public static String describeAddCategory(CheckCategoryManager manager, CheckCategory checkCategory) {
        return manager.addCategoryMessage(checkCategory);
    }

    /**
     * A null item adds no id, but a null id from a non-null item is still stored.
     */
    private void addCheckDiagnosisId(CheckItem checkItem) {
        if (checkItem != null) {
            this.mDiagnosisIds.add(checkItem.getDiagnosisId());
        }
    }

    /**
     * Calls each listener on the calling thread while holding the list's lock, so callbacks must
     * not add or remove listeners of this list during the loop.
     */
    private void doCheckCategoryUpdate() {
        synchronized (this.mCheckCategoryUpdateListeners) {
            Iterator<ICheckCategoryUpdate> it = this.mCheckCategoryUpdateListeners.iterator();
            while (it.hasNext()) {
                it.next().updateCategory();
            }
        }
    }

    /**
     * Passes true after a stop and false after a normal finish. Listeners are called while the
     * list's lock is held.
     */
    private void doCheckFinished(boolean result) {
        synchronized (this.mCheckFinishListeners) {
            Iterator<ICheckFinished> it = this.mCheckFinishListeners.iterator();
            while (it.hasNext()) {
                it.next().onCheckFinished(result);
            }
        }
    }

    /**
     * Null results from addCheckData are kept, so position i still matches category i.
     */
    private ArrayList<CheckData> getCheckDataList() {
        ArrayList<CheckData> arrayList = new ArrayList<>();
        int checkCategoryCount = getCheckCategoryCount();
        for (int i = 0; i < checkCategoryCount; i++) {
            arrayList.add(addCheckData(i));
        }
        return arrayList;
    }

    /**
     * Holder creates the instance on first use, and class initialization makes that creation
     * happen once.
     */
    public static CheckCategoryManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Logs an error that includes the whole list on every failed check. That happens on each
     * lookup while mIndex is -1 or past the end.
     */
    private boolean isIndexValid(int index) {
        if (this.mCheckCategoryList.isEmpty() || index < 0 || index >= this.mCheckCategoryList.size()) {
            LogUtil2.error(TAG, "index is Invalid! index is " + index + " " + this.mCheckCategoryList);
            return false;
        }
        return true;
    }

    /**
     * Checks a position in mCatKeyList; the -1 that indexOf returns for an unknown key fails here.
     */
    private boolean isKeyIndexValid(int index) {
        if (this.mCatKeyList.isEmpty() || index < 0 || index >= this.mCatKeyList.size()) {
            androidx.media3.session.EarphoneFieldFunction.logIntWithTag("keyIndex is Invalid! index is ", index, TAG);
            return false;
        }
        return true;
    }

    private String addCategoryMessage(CheckCategory checkCategory) {
        return "addCheckCategory category = " + checkCategory + ", mCheckCategoryList = " + this.mCheckCategoryList;
    }

    private String filterCatCountMessage() {
        return "getFilterCatCount, mCatKeyList.size() = " + this.mCatKeyList.size();
    }

    private String initCategoriesMessage() {
        return "initCheckCategories, justBoxLightBtnCheck = " + this.mIsJustBoxLightBtnCheck + ", ids = " + this.mDiagnosisIds;
    }

    /**
     * Passes the switch to the running category; with no current category it only logs.
     */
    private void onChangeToBackgroundCheck() {
        CheckCategory currentCheckCategory = getCurrentCheckCategory();
        Objects.toString(currentCheckCategory);
        if (currentCheckCategory != null) {
            currentCheckCategory.changeToBackground();
            return;
        }
        LogUtil2.warn(TAG, "category[" + this.mIndex + "] is null, can not onChangeToBackgroundCheck!!");
    }

    private void onChangeToForegroundCheck() {
        CheckCategory currentCheckCategory = getCurrentCheckCategory();
        Objects.toString(currentCheckCategory);
        // A run paused by pauseBackgroundCheck resumes by queuing MSG_CHECK for the current
        // category instead of calling changeToForeground.
        if (this.mCheckStatus == STATUS_PAUSE_BACKGROUND_CHECK) {
            resumeBackgroundCheck();
            return;
        }
        if (currentCheckCategory != null) {
            currentCheckCategory.changeToForeground();
            return;
        }
        LogUtil2.warn(TAG, "category[" + this.mIndex + "] is null, can not onChangeToForegroundCheck!!");
    }

    private void onCheck() {
        CheckCategory currentCheckCategory = getCurrentCheckCategory();
        Objects.toString(currentCheckCategory);
        // A null slot is skipped by moving straight to the next category, which finishes the run
        // if it was the last one.
        if (currentCheckCategory != null) {
            currentCheckCategory.check();
            return;
        }
        LogUtil2.warn(TAG, "category[" + this.mIndex + "] is null, check next!");
        onNextCheckCategory();
    }

    /**
     * Normal end of a run: listeners get false and are dropped, pending messages are removed and
     * the check task quits. The send methods also use it when no looper is available, so a start
     * that cannot post ends the same way.
     */
    private void onCheckFinish() {
        this.mIsCheckFinished = true;
        this.mCheckStatus = STATUS_IDLE;
        doCheckFinished(false);
        synchronized (this.mCheckFinishListeners) {
            this.mCheckFinishListeners.clear();
        }
        removeCheckMessages();
        removeOtherMessages();
        // Dropping the handler makes the next send build a fresh one on the next task's looper.
        this.mCheckManagerHandler = null;
        CheckTask.getInstance().quit();
    }

    /**
     * Only passes the pause on; pauseCheck has already changed the status.
     */
    private void onPauseCheck() {
        CheckCategory currentCheckCategory = getCurrentCheckCategory();
        Objects.toString(currentCheckCategory);
        if (currentCheckCategory != null) {
            currentCheckCategory.pauseCheck();
            return;
        }
        LogUtil2.warn(TAG, "category[" + this.mIndex + "] is null, can not pause!!");
    }

    /**
     * Only passes the resume on; resumeCheck has already changed the status.
     */
    private void onResumeCheck() {
        CheckCategory currentCheckCategory = getCurrentCheckCategory();
        Objects.toString(currentCheckCategory);
        if (currentCheckCategory != null) {
            currentCheckCategory.resumeCheck();
            return;
        }
        LogUtil2.warn(TAG, "category[" + this.mIndex + "] is null, can not resume!!");
    }

    private void onSkipCheck() {
        final CheckCategory currentCheckCategory = getCurrentCheckCategory();
        Objects.toString(currentCheckCategory);
        if (currentCheckCategory != null) {
            final CheckItem currentCheckItem = currentCheckCategory.getCurrentCheckItem();
            // An item that forbids skipping blocks the skip; when there is no current item the
            // skip goes ahead.
            if (currentCheckItem != null && !currentCheckItem.isAllowSkip()) {
                LogUtil2.debug(TAG, () -> "ignore skip check " + currentCheckCategory.getKey());
                return;
            }
            LogUtil2.debug(TAG, () -> "onSkipCheck current category is " + currentCheckCategory.getKey());
            // Checked first without a lock and again while holding the category's monitor, so the
            // last check and skipCheck happen under one lock.
            if (currentCheckCategory.isSkipWorking()) {
                LogUtil2.info(TAG, "onSkipCheck current category is skip working!!");
                return;
            }
            synchronized (currentCheckCategory) {
                if (!currentCheckCategory.isSkipWorking()) {
                    currentCheckCategory.skipCheck();
                } else {
                    LogUtil2.info(TAG, "synchronized onSkipCheck current category is skip working!!");
                }
            }
            return;
        }
        LogUtil2.warn(TAG, "category[" + this.mIndex + "] is null, can not skip!!");
    }

    /**
     * Stop requested through stopCheck. Unlike onCheckFinish, listeners get true and stay
     * registered, and mIsCheckFinished keeps its value.
     */
    private void onStopCheck() {
        CheckCategory currentCheckCategory = getCurrentCheckCategory();
        Objects.toString(currentCheckCategory);
        if (currentCheckCategory != null) {
            currentCheckCategory.stopCheck();
        } else {
            LogUtil2.warn(TAG, "category[" + this.mIndex + "] is null, can not stop check!!");
        }
        this.mCheckStatus = STATUS_IDLE;
        doCheckFinished(true);
        removeCheckMessages();
        removeOtherMessages();
        this.mCheckManagerHandler = null;
        CheckTask.getInstance().quit();
    }

    /**
     * Delivers the data only to the running item; with no category or item it is logged and
     * dropped.
     */
    private void onUpdateCheck(ManuCheckData manuCheckData) {
        CheckCategory currentCheckCategory = getCurrentCheckCategory();
        Objects.toString(currentCheckCategory);
        if (currentCheckCategory != null) {
            CheckItem currentCheckItem = currentCheckCategory.getCurrentCheckItem();
            if (currentCheckItem != null) {
                currentCheckItem.updateCheck(manuCheckData);
                return;
            } else {
                LogUtil2.warn(TAG, "checkItem is null, can not updateCheck!!");
                return;
            }
        }
        LogUtil2.warn(TAG, "category[" + this.mIndex + "] is null, can not updateCheck!!");
    }

    /**
     * Only a running check can pause; calls while already paused do nothing.
     */
    public void pauseCheck() {
        synchronized (this) {
            if (this.mCheckStatus == STATUS_CHECKING) {
                this.mCheckStatus = STATUS_PAUSE_CHECK;
                sendEmptyMessage(MSG_PAUSE_CHECK);
            }
        }
    }

    /**
     * Removes pending codes 0–5 and 8; codes 6, 7 and 9 stay queued.
     */
    private void removeCheckMessages() {
        if (this.mCheckManagerHandler != null) {
            if (this.mCheckManagerHandler.hasMessages(MSG_START_CHECK)) {
                this.mCheckManagerHandler.removeMessages(MSG_START_CHECK);
            }
            if (this.mCheckManagerHandler.hasMessages(MSG_CHECK)) {
                this.mCheckManagerHandler.removeMessages(MSG_CHECK);
            }
            if (this.mCheckManagerHandler.hasMessages(MSG_STOP_CHECK)) {
                this.mCheckManagerHandler.removeMessages(MSG_STOP_CHECK);
            }
            if (this.mCheckManagerHandler.hasMessages(MSG_RESUME_CHECK)) {
                this.mCheckManagerHandler.removeMessages(MSG_RESUME_CHECK);
            }
            if (this.mCheckManagerHandler.hasMessages(MSG_SKIP_CHECK)) {
                this.mCheckManagerHandler.removeMessages(MSG_SKIP_CHECK);
            }
            if (this.mCheckManagerHandler.hasMessages(MSG_PAUSE_CHECK)) {
                this.mCheckManagerHandler.removeMessages(MSG_PAUSE_CHECK);
            }
            if (this.mCheckManagerHandler.hasMessages(MSG_UPDATE_CHECK)) {
                this.mCheckManagerHandler.removeMessages(MSG_UPDATE_CHECK);
            }
        }
    }

    private void removeOtherMessages() {
        if (this.mCheckManagerHandler != null) {
            if (this.mCheckManagerHandler.hasMessages(MSG_CHANGE_TO_BACKGROUND_CHECK)) {
                this.mCheckManagerHandler.removeMessages(MSG_CHANGE_TO_BACKGROUND_CHECK);
            }
            if (this.mCheckManagerHandler.hasMessages(MSG_CHANGE_TO_FOREGROUND_CHECK)) {
                this.mCheckManagerHandler.removeMessages(MSG_CHANGE_TO_FOREGROUND_CHECK);
            }
        }
    }

    /**
     * Called from outside and also by onChangeToForegroundCheck on the task thread; it acts only
     * in the background pause.
     */
    public void resumeBackgroundCheck() {
        synchronized (this) {
            if (this.mCheckStatus == STATUS_PAUSE_BACKGROUND_CHECK) {
                this.mCheckStatus = STATUS_CHECKING;
                sendEmptyMessage(MSG_CHECK);
            }
        }
    }

    /**
     * Only a user pause (6) is resumed here; the background pause (7) goes through
     * resumeBackgroundCheck.
     */
    public void resumeCheck() {
        synchronized (this) {
            if (this.mCheckStatus == STATUS_PAUSE_CHECK) {
                this.mCheckStatus = STATUS_CHECKING;
                sendEmptyMessage(MSG_RESUME_CHECK);
            }
        }
    }

    /**
     * Needs a started CheckTask. With no looper the message is dropped and the run ends through
     * onCheckFinish.
     */
    private void sendEmptyMessage(int what) {
        if (this.mCheckManagerHandler == null) {
            Looper checkTaskLooper = CheckTask.getInstance().getCheckTaskLooper();
            if (checkTaskLooper == null) {
                LogUtil2.warn(TAG, "checkTask is null or not start, sendEmptyMessage failed!! what= " + what);
                onCheckFinish();
                return;
            }
            this.mCheckManagerHandler = new CheckManagerHandler(this, checkTaskLooper);
        }
        // The group is cleared first, so the new command replaces a queued one. For example, a
        // skip sent while MSG_CHECK is still queued removes that check.
        if (what == MSG_START_CHECK || what == MSG_CHECK || what == MSG_STOP_CHECK || what == MSG_RESUME_CHECK || what == MSG_SKIP_CHECK || what == MSG_PAUSE_CHECK || what == MSG_UPDATE_CHECK) {
            removeCheckMessages();
        } else {
            removeOtherMessages();
        }
        this.mCheckManagerHandler.sendEmptyMessage(what);
    }

    /**
     * Same flow as sendEmptyMessage for a prepared Message; when no looper is available the
     * message is not sent.
     */
    private void sendMessage(Message message) {
        if (this.mCheckManagerHandler == null) {
            Looper checkTaskLooper = CheckTask.getInstance().getCheckTaskLooper();
            if (checkTaskLooper == null) {
                LogUtil2.warn(TAG, "sendMessage failed!! what= " + message.what);
                onCheckFinish();
                return;
            }
            this.mCheckManagerHandler = new CheckManagerHandler(this, checkTaskLooper);
        }
        Objects.toString(message);
        int what = message.what;
        if (what == MSG_START_CHECK || what == MSG_CHECK || what == MSG_STOP_CHECK || what == MSG_RESUME_CHECK || what == MSG_SKIP_CHECK || what == MSG_PAUSE_CHECK || what == MSG_UPDATE_CHECK) {
            removeCheckMessages();
        } else {
            removeOtherMessages();
        }
        this.mCheckManagerHandler.sendMessage(message);
    }

    /**
     * Works only from idle. It sets status 1, points at the first category and starts the check
     * task before posting, because sending needs the task's looper. The handler, not this method,
     * sets status 2.
     */
    public void startCheck() {
        synchronized (this) {
            if (this.mCheckStatus == STATUS_IDLE) {
                this.mCheckCategoryList.size();
                this.mCatKeyList.size();
                Objects.toString(this.mCatKeyList);
                Objects.toString(this.mCheckCategoryList);
                this.mCheckStatus = STATUS_START_CHECK;
                this.mIndex = 0;
                CheckTask.getInstance().start();
                sendEmptyMessage(MSG_START_CHECK);
            }
        }
    }

    /**
     * Any running or paused state becomes 4 at once, so later pause, skip, resume or update calls
     * are refused before the stop message is handled.
     */
    public void stopCheck() {
        synchronized (this) {
            int status = this.mCheckStatus;
            if (status != STATUS_IDLE && status != STATUS_CHECK_FINISHED && status != STATUS_CHECK_INTERRUPTED) {
                this.mCheckStatus = STATUS_CHECK_INTERRUPTED;
                sendEmptyMessage(MSG_STOP_CHECK);
            }
        }
    }

    /**
     * Works only while running. A null argument is replaced by a new ManuCheckData, and its type
     * field is always set to 2 before it is posted in a bundle.
     */
    public void updateCheck(ManuCheckData manuCheckData) {
        synchronized (this) {
            if (this.mCheckStatus == STATUS_CHECKING) {
                if (manuCheckData == null) {
                    manuCheckData = new ManuCheckData();
                }
                manuCheckData.mType = 2;
                Message obtain = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putParcelable(UPDATE_CHECK_DATA_KEY, manuCheckData);
                obtain.setData(bundle);
                obtain.what = MSG_UPDATE_CHECK;
                sendMessage(obtain);
            }
        }
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getCheckCategoryCount() {
        return this.mCheckCategoryList.size();
    }

    /**
     * Reads the list built by initCheckCategories; entries can be null.
     */
    public CheckData getCheckData(int index) {
        if (index >= 0 && index < this.mCheckDataList.size()) {
            return this.mCheckDataList.get(index);
        }
        LogUtil2.warn(TAG, "getCheckData is null! catIndex:" + index + " <= ist.size:" + this.mCheckDataList.size());
        return null;
    }

    /**
     * Returns 0 while idle, which includes after a finish or a stop, and also when mIndex is out
     * of range.
     */
    public int getCurrentCheckCatIndex() {
        if (this.mCheckStatus == STATUS_IDLE) {
            return 0;
        }
        return isIndexValid(this.mIndex) ? this.mIndex : 0;
    }

    /**
     * Uses mIndex whatever the status is; returns null before the first start and after the run
     * moves past the last category.
     */
    public CheckCategory getCurrentCheckCategory() {
        if (isIndexValid(this.mIndex)) {
            return this.mCheckCategoryList.get(this.mIndex);
        }
        LogUtil2.warn(TAG, "getCurrentCheckCategory is null");
        return null;
    }

    public CheckItem getCurrentCheckItem() {
        CheckCategory currentCheckCategory = getCurrentCheckCategory();
        if (currentCheckCategory != null) {
            return currentCheckCategory.getCurrentCheckItem();
        }
        return null;
    }

    public EarDetection getEarDetection() {
        Objects.toString(this.mEarDetection);
        toString();
        return this.mEarDetection;
    }

    /**
     * Counts distinct keys, not categories.
     */
    public int getFilterCatCount() {
        LogUtil2.debug(TAG, () -> filterCatCountMessage());
        return this.mCatKeyList.size();
    }

    /**
     * Maps a category position to the position of its key, and returns 0 on any failure, so an
     * unknown category reads as the first one. With keys [a, null, null], index 2 maps to 1.
     */
    public int getFilterCatIndex(int index) {
        if (isIndexValid(index)) {
            CheckCategory checkCategory = this.mCheckCategoryList.get(index);
            if (checkCategory != null) {
                int indexOf = this.mCatKeyList.indexOf(checkCategory.getKey());
                if (isKeyIndexValid(indexOf)) {
                    return indexOf;
                }
            }
        }
        return 0;
    }

    public boolean getIsAppBackground() {
        return this.mIsAppBackground;
    }

    public ManuCheckData getManuCheckData() {
        return this.mManuCheckData;
    }

    /**
     * Adds to the categories already held; only reset empties the category, key and id lists.
     */
    public synchronized void initCheckCategories(List<String> list) {
        Objects.toString(list);
        if (list != null) {
            ArrayList<CheckCategory> categoryList = CheckCategoryFactory.getInstance().getCategoryList(list);
            Objects.toString(categoryList);
            if (categoryList != null) {
                // Starts true and turns false at the first key other than cat_button or cat_light.
                // An empty factory list leaves it true, and a null input or null factory result
                // leaves the earlier value.
                this.mIsJustBoxLightBtnCheck = true;
                Iterator<CheckCategory> it = categoryList.iterator();
                while (it.hasNext()) {
                    CheckCategory next = it.next();
                    addCheckCategory(next);
                    if (!"cat_button".equals(next.getKey()) && !"cat_light".equals(next.getKey())) {
                        this.mIsJustBoxLightBtnCheck = false;
                    }
                }
            }
        }
        LogUtil2.debug(TAG, () -> initCategoriesMessage());
        // Old update data is dropped and the display data is rebuilt over every category held, so
        // the index values reflect keys from all calls so far.
        this.mManuCheckData = null;
        this.mCheckDataList.clear();
        this.mCheckDataList.addAll(getCheckDataList());
    }

    public boolean isCheckFinished() {
        return this.mIsCheckFinished;
    }

    public boolean isJustBoxLightBtnCheck() {
        return this.mIsJustBoxLightBtnCheck;
    }

    /**
     * Passes an item's data to each registered listener. The data is saved to mManuCheckData only
     * inside the loop, so with no listener it is not stored.
     */
    @Override // com.oplus.melody.diagnosis.manual.checkitem.ICheckDataUpdate
    public void onCheckDataUpdate(String categoryKey, String itemKey, ManuCheckData manuCheckData) {
        synchronized (this.mCheckDataUpdateListeners) {
            for (ICheckDataUpdate iCheckDataUpdate : this.mCheckDataUpdateListeners) {
                this.mManuCheckData = manuCheckData;
                iCheckDataUpdate.onCheckDataUpdate(categoryKey, itemKey, manuCheckData);
            }
        }
    }

    /**
     * Moves on only while status is 2, so a paused or stopped run ignores it. Past the last index
     * the run finishes; otherwise update listeners are told first and MSG_CHECK is queued. With 3
     * categories, the call at mIndex 2 makes it 3 and ends the run.
     */
    @Override // com.oplus.melody.diagnosis.manual.checkitem.ICheckCategoryMediator
    public void onNextCheckCategory() {
        if (this.mCheckStatus != STATUS_CHECKING) {
            LogUtil2.warn(TAG, "mCheckStatus is not STATUS_CHECKING, onNextCheck interrupt!");
            return;
        }
        this.mIndex++;
        if (this.mIndex >= this.mCheckCategoryList.size()) {
            onCheckFinish();
        } else if (!this.mCheckCategoryUpdateListeners.isEmpty()) {
            doCheckCategoryUpdate();
            sendEmptyMessage(MSG_CHECK);
        } else {
            sendEmptyMessage(MSG_CHECK);
        }
    }

    /**
     * Marks the background pause without posting a message or telling the current category.
     */
    public void pauseBackgroundCheck() {
        synchronized (this) {
            if (this.mCheckStatus == STATUS_CHECKING) {
                this.mCheckStatus = STATUS_PAUSE_BACKGROUND_CHECK;
            }
        }
    }

    /**
     * A listener already registered is not added twice; the other register methods follow the same
     * rule.
     */
    public void registerCheckCategoryUpdate(ICheckCategoryUpdate iCheckCategoryUpdate) {
        synchronized (this.mCheckCategoryUpdateListeners) {
            if (!this.mCheckCategoryUpdateListeners.contains(iCheckCategoryUpdate)) {
                this.mCheckCategoryUpdateListeners.add(iCheckCategoryUpdate);
            }
        }
    }

    public void registerCheckDataUpdateListener(ICheckDataUpdate iCheckDataUpdate) {
        synchronized (this.mCheckDataUpdateListeners) {
            if (!this.mCheckDataUpdateListeners.contains(iCheckDataUpdate)) {
                this.mCheckDataUpdateListeners.add(iCheckDataUpdate);
            }
        }
    }

    /**
     * A listener that registers after a normal finish is called with false at once and is still
     * added. An Activity replaces any earlier Activity listener, while other listeners pile up.
     */
    public void registerCheckFinishListener(ICheckFinished iCheckFinished) {
        synchronized (this.mCheckFinishListeners) {
            if (this.mIsCheckFinished && iCheckFinished != null) {
                iCheckFinished.onCheckFinished(false);
            }
            if (iCheckFinished instanceof Activity) {
                // Only one Activity listener is kept at a time.
                this.mCheckFinishListeners.removeIf(checkFinished -> checkFinished instanceof Activity);
            }
            if (!this.mCheckFinishListeners.contains(iCheckFinished)) {
                this.mCheckFinishListeners.add(iCheckFinished);
            }
        }
    }

    /**
     * Running work is only torn down when status is 2, 6 or 7. In any other status just the data, flags
     * and all listener lists are cleared.
     */
    public void reset() {
        // Unlike onStopCheck, no finish listener is called; the listeners are simply cleared
        // below.
        if (this.mCheckStatus == STATUS_CHECKING || this.mCheckStatus == STATUS_PAUSE_CHECK || this.mCheckStatus == STATUS_PAUSE_BACKGROUND_CHECK) {
            CheckCategory currentCheckCategory = getCurrentCheckCategory();
            if (currentCheckCategory != null) {
                currentCheckCategory.stopCheck();
            }
            removeCheckMessages();
            removeOtherMessages();
            this.mCheckManagerHandler = null;
            CheckTask.getInstance().quit();
        }
        this.mManuCheckData = null;
        this.mDiagnosisIds.clear();
        this.mCheckDataList.clear();
        this.mCatKeyList.clear();
        this.mCheckCategoryList.clear();
        this.mIsAppBackground = false;
        this.mIsCheckFinished = false;
        this.mIsJustBoxLightBtnCheck = false;
        synchronized (this.mCheckFinishListeners) {
            this.mCheckFinishListeners.clear();
        }
        this.mCheckDataUpdateListeners.clear();
        this.mCheckCategoryUpdateListeners.clear();
        // Status goes to idle last, which lets startCheck run again; mIndex is left for startCheck
        // to set.
        this.mCheckStatus = STATUS_IDLE;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public void setEarDetection(EarDetection earDetection) {
        Objects.toString(earDetection);
        Objects.toString(this.mEarDetection);
        this.mEarDetection = earDetection;
    }

    /**
     * Messages go out only on a real switch and while a run is active (status 1, 2, 6 or 7). The
     * flag is stored in every case, so a switch while idle is remembered without any message.
     */
    public void setIsAppBackground(boolean background) {
        boolean wasBackground = this.mIsAppBackground;
        int status = this.mCheckStatus;
        if (status != STATUS_IDLE && status != STATUS_CHECK_INTERRUPTED && status != STATUS_CHECK_FINISHED) {
            if (!wasBackground && background) {
                sendEmptyMessage(MSG_CHANGE_TO_BACKGROUND_CHECK);
            } else if (wasBackground && !background) {
                sendEmptyMessage(MSG_CHANGE_TO_FOREGROUND_CHECK);
            }
        }
        this.mIsAppBackground = background;
    }

    /**
     * Posts a skip while running; onSkipCheck decides on the task thread whether it applies.
     */
    public void skipCheck() {
        synchronized (this) {
            if (this.mCheckStatus == STATUS_CHECKING) {
                sendEmptyMessage(MSG_SKIP_CHECK);
            }
        }
    }

    public void unregisterCheckCategoryUpdate(ICheckCategoryUpdate iCheckCategoryUpdate) {
        synchronized (this.mCheckCategoryUpdateListeners) {
            this.mCheckCategoryUpdateListeners.remove(iCheckCategoryUpdate);
        }
    }

    public void unregisterCheckDataUpdateListener(ICheckDataUpdate iCheckDataUpdate) {
        synchronized (this.mCheckDataUpdateListeners) {
            this.mCheckDataUpdateListeners.remove(iCheckDataUpdate);
        }
    }

    public void unregisterCheckFinishListener(ICheckFinished iCheckFinished) {
        synchronized (this.mCheckFinishListeners) {
            this.mCheckFinishListeners.remove(iCheckFinished);
        }
    }

    /**
     * Private, so the only instance comes from Holder.
     */
    private CheckCategoryManager() {
    }

    public static final class Holder {
        static final CheckCategoryManager INSTANCE = new CheckCategoryManager();

        private Holder() {
        }
    }
}
