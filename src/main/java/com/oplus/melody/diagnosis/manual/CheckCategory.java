/*
 * Runs an ordered list of CheckItem objects one at a time on the CheckTask looper and tells an
 * ICheckCategoryMediator when the list is done. Public calls such as check, pauseCheck or
 * skipCheck only set flags and post a message; CategoryHandler then calls the matching on-method
 * on the looper thread, where the current item is driven. Each item gets this category as its
 * mediator, so when it ends it calls onNextCheckItem, which moves mIndex forward and posts the
 * next check or, past the last item, the finish message.
 */
package com.oplus.melody.diagnosis.manual;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.oplus.melody.R;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.checkitem.CheckItem;
import com.oplus.melody.diagnosis.manual.checkitem.CheckTask;
import com.oplus.melody.diagnosis.manual.checkitem.ICheckCategoryMediator;
import com.oplus.melody.diagnosis.manual.checkitem.ICheckItemMediator;
import com.oplus.melody.diagnosis.manual.checkitem.SimpleCheckCategory;
import com.oplus.melody.diagnosis.manual.utils.StaticHandler;
import com.oplus.melody.diagnosis.manual.utils.notification.DiagnosisNotificationUtils;
import com.oplus.melody.diagnosis.manual.utils.notification.NotificationProxyActivity;

import java.util.ArrayList;

public class CheckCategory extends SimpleCheckCategory implements ICheckItemMediator {
    private static final String TAG = "CheckCategory";
    /**
     * Wait of 1000 ms before finishing after the last item, used only in the foreground when the
     * last item's check type is not 1.
     */
    private static final long WAIT_FOR_CAT_SHOW = 1000L;
    /**
     * Wait before checking a next item whose type is not 1; being zero, that item is in effect
     * posted with no wait, the same as a type 1 item.
     */
    private static final long WAIT_FOR_ITEM_SHOW = 0;
    /**
     * Codes 0 to 5 form the check-flow group and 6 and 7 the background/foreground group; posting
     * any code first cancels pending codes of its own group.
     */
    private static final int MSG_CHECK = 0;
    private static final int MSG_STOP_CHECK = 1;
    private static final int MSG_RESUME_CHECK = 2;
    private static final int MSG_PAUSE_CHECK = 3;
    private static final int MSG_CHECK_FINISHED = 4;
    private static final int MSG_SKIP_CHECK = 5;
    private static final int MSG_CHANGE_TO_BACKGROUND = 6;
    private static final int MSG_CHANGE_TO_FOREGROUND = 7;
    /**
     * Held only while addCheckItems appends to the list.
     */
    private final Object mLock = new Object();
    private final Context mContext;
    /**
     * Created on the first post and cleared when the category reports completion, so a later post
     * builds a fresh handler.
     */
    private CategoryHandler mCategoryHandler;
    /**
     * Index of the current item; it can reach the list size, at which point getCurrentCheckItem
     * returns null.
     */
    private int mIndex = 0;
    private int mCheckType = 1;
    private ICheckCategoryMediator mMediator;
    /**
     * True from skipCheck until onCheckItemFinished completes the category.
     */
    private boolean mSkipWorking;
    /**
     * Set by pause, stop and skip and cleared by resume and onSkipCheck; while true,
     * onNextCheckItem and onCheckItemFinished do nothing.
     */
    private boolean mIsInterrupted;
    private ArrayList<CheckItem> mCheckItemList = new ArrayList<>();

    public CheckCategory(Context context, String key) {
        super(key);
        this.mContext = context;
        mIsInterrupted = false;
    }

    public void check() {
        mCheckItemList.size();
        sendEmptyMessage(MSG_CHECK);
    }

    /**
     * Runs on the looper. With the app in the background, an item of check type 1 is not started:
     * a notification goes out and the manager is asked to pause background checking. An
     * out-of-range index is passed over by advancing.
     */
    public void onCheck() {
        final CheckItem item = getCurrentCheckItem();
        LogUtil2.dLazy(TAG, () -> "onCheck, item = " + item);
        if (item != null) {
            if (CheckCategoryManager.getInstance().getIsAppBackground() && item.getCheckType() == 1) {
                LogUtil2.dLazy(TAG, () -> describeNotifyItem(item));
                notifyManuCheck();
                CheckCategoryManager.getInstance().pauseBackgroundCheck();
            } else {
                item.check();
            }
        } else {
            LogUtil2.dLazy(TAG, () -> describeNullItem(this));
            onNextCheckItem();
        }
    }

    /**
     * Returns null when the list is empty or mIndex is negative or at or past the end.
     */
    public CheckItem getCurrentCheckItem() {
        if (isIndexValid(mIndex) && mCheckItemList != null) {
            return mCheckItemList.get(mIndex);
        } else {
            LogUtil2.d(TAG, "getCurrentCheckItem is null");
        }
        return null;
    }

    /**
     * Falls back to 0 when mIndex is out of range, so after the last of three items (mIndex 3)
     * this reports 0, not 3.
     */
    public int getCurrentCheckItemIndex() {
        if (isIndexValid(mIndex)) {
            return mIndex;
        }
        return 0;
    }

    public int getCheckItemCount() {
        if (mCheckItemList == null) {
            return 0;
        }
        return mCheckItemList.size();
    }

    public ArrayList<CheckItem> getCheckItemList() {
        return mCheckItemList;
    }

    public int getCheckType() {
        return mCheckType;
    }

    @Override
    public String getCategoryKey() {
        return mKey;
    }

    public boolean isIndexValid(int index) {
        return mCheckItemList != null && mCheckItemList.size() > 0
                && index >= 0 && index < mCheckItemList.size();
    }

    /**
     * Example with three items at mIndex 1: it becomes 2 and MSG_CHECK is posted. From 2 it
     * becomes 3, past the end, so MSG_CHECK_FINISHED is posted; in the foreground that waits 1000
     * ms unless the last item has check type 1, and in the background it goes at once.
     */
    @Override
    public void onNextCheckItem() {
        // A paused, stopped or skipped category must not move on; mIndex stays put so a resume
        // continues the same item.
        if (mIsInterrupted) {
            return;
        }
        boolean background = CheckCategoryManager.getInstance().getIsAppBackground();
        mIndex++;
        if (mIndex >= mCheckItemList.size()) {
            if (background) {
                sendEmptyMessage(MSG_CHECK_FINISHED);
                return;
            }
            int lastIndex = mCheckItemList.size() - 1;
            final CheckItem lastItem = isIndexValid(lastIndex) ? mCheckItemList.get(lastIndex) : null;
            if (lastItem != null && lastItem.getCheckType() == 1) {
                sendEmptyMessage(MSG_CHECK_FINISHED);
            } else {
                sendEmptyMessageDelayed(MSG_CHECK_FINISHED, WAIT_FOR_CAT_SHOW);
            }
            return;
        }
        if (background) {
            sendEmptyMessage(MSG_CHECK);
            return;
        }
        final CheckItem nextItem = getCurrentCheckItem();
        if (nextItem != null && nextItem.getCheckType() == 1) {
            sendEmptyMessage(MSG_CHECK);
        } else {
            sendEmptyMessageDelayed(MSG_CHECK, WAIT_FOR_ITEM_SHOW);
        }
    }

    /**
     * Hands control to the next category and drops the handler and skip flag, but only with a
     * mediator set and no interruption; otherwise nothing changes.
     */
    public void onCheckItemFinished() {
        if (mMediator != null && !mIsInterrupted) {
            mMediator.onNextCheckCategory();
            mCategoryHandler = null;
            mSkipWorking = false;
        }
    }

    public void resumeCheck() {
        mIsInterrupted = false;
        sendEmptyMessage(MSG_RESUME_CHECK);
    }

    /**
     * If the index is out of range this advances instead, which past the end leads to the finish
     * message.
     */
    public void onResumeCheck() {
        final CheckItem item = getCurrentCheckItem();
        if (item != null) {
            item.resumeCheck();
        } else {
            LogUtil2.w(TAG, "item[" + mIndex + "] is null, onResumeCheck check next");
            onNextCheckItem();
        }
    }

    public void pauseCheck() {
        mIsInterrupted = true;
        sendEmptyMessage(MSG_PAUSE_CHECK);
    }

    public void onPauseCheck() {
        final CheckItem item = getCurrentCheckItem();
        if (item != null) {
            item.pauseCheck();
        }
    }

    public void stopCheck() {
        mIsInterrupted = true;
        sendEmptyMessage(MSG_STOP_CHECK);
    }

    public void onStopCheck() {
        final CheckItem item = getCurrentCheckItem();
        if (item != null) {
            item.stopCheck();
        }
    }

    public void skipCheck() {
        mIsInterrupted = true;
        mSkipWorking = true;
        sendEmptyMessage(MSG_SKIP_CHECK);
    }

    /**
     * Stops the current item, marks it and every later item as skipped and reports result 1 to the
     * current one. The finish message is posted even when there is no current item.
     */
    public void onSkipCheck() {
        final CheckItem currentCheckItem = getCurrentCheckItem();
        if (currentCheckItem != null) {
            currentCheckItem.stopCheck();
            if (isIndexValid(mIndex)) {
                for (int i = mIndex; i < mCheckItemList.size(); i++) {
                    mCheckItemList.get(i).setSkipResult();
                }
            }
            currentCheckItem.onDetectComplete(1);
        }
        // Must be cleared before the finish message runs, or onCheckItemFinished would ignore it.
        mIsInterrupted = false;
        sendEmptyMessage(MSG_CHECK_FINISHED);
    }

    public boolean isSkipWorking() {
        return mSkipWorking;
    }

    public void changeToBackground() {
        sendEmptyMessage(MSG_CHANGE_TO_BACKGROUND);
    }

    /**
     * A current item of check type 1 also triggers a notification before it is told it went to the
     * background.
     */
    public void onChangeToBackground() {
        final CheckItem item = getCurrentCheckItem();
        LogUtil2.dLazy(TAG, () -> "onChangeToBackground, item = " + item);
        if (item != null) {
            if (item.getCheckType() == 1) {
                LogUtil2.d(TAG, "onChangeToBackground, notifyManuCheck");
                notifyManuCheck();
            }
            item.changeToBackground();
        }
    }

    public void changeToForeground() {
        sendEmptyMessage(MSG_CHANGE_TO_FOREGROUND);
    }

    public void onChangeToForeground() {
        final CheckItem item = getCurrentCheckItem();
        if (item != null) {
            item.changeToForeground();
        }
    }

    private void notifyManuCheck() {
        LogUtil2.d(TAG, "notifyManuCheck");
        DiagnosisNotificationUtils.sendManuCheckNotification(this.mContext,
                this.mContext.getString(R.string.diagnosis_notification_interrupted_small_txt),
                this.mContext.getString(R.string.diagnosis_notification_interrupted_big_txt),
                new ComponentName(this.mContext, NotificationProxyActivity.class));
    }

    private void sendEmptyMessage(final int what) {
        sendEmptyMessageDelayed(what, 0L);
    }

    /**
     * With no handler and no CheckTask looper, the message is dropped and the category tries to
     * finish directly.
     */
    private void sendEmptyMessageDelayed(final int what, long wait) {
        CategoryHandler handler = mCategoryHandler;
        if (handler == null) {
            Looper looper = CheckTask.getInstance().getCheckTaskLooper();
            if (looper == null) {
                LogUtil2.e(TAG, "send Message Failed, looper is null: what=" + what);
                onCheckItemFinished();
                return;
            } else {
                handler = new CategoryHandler(this, looper);
                mCategoryHandler = handler;
            }
        }
        // Only the newest message of a group stays pending: a pause posted while a delayed
        // MSG_CHECK waits cancels that check.
        if (what == MSG_CHECK || what == MSG_STOP_CHECK ||
                what == MSG_RESUME_CHECK || what == MSG_PAUSE_CHECK ||
                what == MSG_CHECK_FINISHED || what == MSG_SKIP_CHECK) {
            removeCheckMessages();
        } else {
            removeOtherMessages();
        }
        handler.sendEmptyMessageDelayed(what, wait);
    }

    private void removeOtherMessages() {
        final CategoryHandler handler = mCategoryHandler;
        if (handler != null) {
            if (handler.hasMessages(MSG_CHANGE_TO_BACKGROUND)) {
                handler.removeMessages(MSG_CHANGE_TO_BACKGROUND);
            }
            if (handler.hasMessages(MSG_CHANGE_TO_FOREGROUND)) {
                handler.removeMessages(MSG_CHANGE_TO_FOREGROUND);
            }
        }
    }

    private void removeCheckMessages() {
        final CategoryHandler handler = mCategoryHandler;
        if (handler != null) {
            if (handler.hasMessages(MSG_CHECK)) {
                handler.removeMessages(MSG_CHECK);
            }
            if (handler.hasMessages(MSG_CHECK_FINISHED)) {
                handler.removeMessages(MSG_CHECK_FINISHED);
            }
            if (handler.hasMessages(MSG_RESUME_CHECK)) {
                handler.removeMessages(MSG_RESUME_CHECK);
            }
            if (handler.hasMessages(MSG_PAUSE_CHECK)) {
                handler.removeMessages(MSG_PAUSE_CHECK);
            }
            if (handler.hasMessages(MSG_STOP_CHECK)) {
                handler.removeMessages(MSG_STOP_CHECK);
            }
            if (handler.hasMessages(MSG_SKIP_CHECK)) {
                handler.removeMessages(MSG_SKIP_CHECK);
            }
        }
    }

    /**
     * Null entries are skipped and the rest are appended after existing items; each gets this
     * category as its mediator, which is how its completion reaches onNextCheckItem.
     */
    public void addCheckItems(ArrayList<CheckItem> checkItems) {
        if (mCheckItemList == null) {
            mCheckItemList = new ArrayList<>();
        }
        synchronized (mLock) {
            for (CheckItem checkItem : checkItems) {
                if (checkItem != null) {
                    mCheckItemList.add(checkItem);
                    checkItem.setMediator(this);
                }
            }
        }
    }

    public void setMediator(ICheckCategoryMediator mediator) {
        mMediator = mediator;
    }

    public void setCheckType(int checkType) {
        mCheckType = checkType;
    }

    private String describeNullItemMessage() {
        return "item[" + mIndex + "] is null, check next";
    }

    /**
     * Static form used by CategorySupplier kind 0 to build the null-item text lazily.
     */
    public static String describeNullItem(final CheckCategory category) {
        return category.describeNullItemMessage();
    }

    public static String describeNotifyItem(final CheckItem item) {
        return "notifyManuCheckitem " + item.getKey();
    }

    /**
     * Dispatches message codes to the category's on-methods on the looper it was built with.
     */
    public static class CategoryHandler extends StaticHandler<CheckCategory> {

        public CategoryHandler(CheckCategory reference, Looper looper) {
            super(reference, looper);
        }

        @Override
        public void handleMessage(Message msg, CheckCategory reference) {
            switch (msg.what) {
                case MSG_CHECK:
                    reference.onCheck();
                    break;
                case MSG_STOP_CHECK:
                    reference.onStopCheck();
                    break;
                case MSG_RESUME_CHECK:
                    reference.onResumeCheck();
                    break;
                case MSG_PAUSE_CHECK:
                    reference.onPauseCheck();
                    break;
                case MSG_CHECK_FINISHED:
                    reference.onCheckItemFinished();
                    break;
                // This case has no break of its own and falls into default, which only breaks, so
                // no other method runs.
                case MSG_SKIP_CHECK:
                    reference.onSkipCheck();
                default:
                    break;
                case MSG_CHANGE_TO_BACKGROUND:
                    reference.onChangeToBackground();
                    break;
                case MSG_CHANGE_TO_FOREGROUND:
                    reference.onChangeToForeground();
                    break;
            }
        }
    }
}
