/*
 * Runs one diagnosis check item through its lifecycle and hands its result back to the check flow.
 * It wraps an ICheckItem, forwarding detection, foreground/background and update calls to it, and
 * tracks status as idle (0), checking (1) or finished (2). check and resumeCheck start detection
 * only from idle; pauseCheck returns to idle and stopCheck finishes. The implementation reports
 * through the callback from obtainCheckResultCallback, which fills the report, asks the mediator
 * for the next item and stops the check on the check task thread.
 */
package com.oplus.melody.diagnosis.manual.checkitem;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.session.EarphoneFieldFunction;

import app.data.model.DiagnosisReport;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.CheckCategoryManager;

import java.util.ArrayList;

public class CheckItem implements ICheckItemProxy {
    protected static final int STATUS_CHECK = 1;
    protected static final int STATUS_FINISHED = 2;
    protected static final int STATUS_IDLE = 0;
    private static final String TAG = "CheckItem";
    private String mCategoryKey;
    private final Context mContext;
    private final String mDiagnosisId;
    private ICheckResultCallback mCheckResultCallback;
    private final ICheckItem mCheckImpl;
    /**
     * One report per item, returned by both getCheckResult and getDiagnosisData and filled in
     * place.
     */
    private final DiagnosisReport mResult = new DiagnosisReport();
    private final boolean mIsHistory = false;
    private int mStatus;
    private boolean mIsAllowSkip = true;
    /**
     * Cleared when the item stops or reports its result.
     */
    private ICheckItemMediator mMediator;

    public CheckItem(Context context, String diagnosisId, ICheckItem checkImpl) {
        this.mContext = context;
        this.mDiagnosisId = diagnosisId;
        this.mStatus = 0;
        this.mCheckImpl = checkImpl;
    }

    /**
     * Acts only from idle, so a second check while checking, or after finishing, does nothing.
     * isResume picks onResumeCheck over startDetect, both of which call startDetect here.
     */
    private void checkInternal(boolean isResume) {
        if (this.mStatus == 0) {
            this.mStatus = 1;
            if (!isResume) {
                startDetect();
            } else {
                onResumeCheck();
            }
        }
    }

    /**
     * A stop drops the mediator, marks the item finished and stops detection. A pause returns to
     * idle from any status, so a later resumeCheck starts detection again, even after a finish.
     */
    private void stopInternal(boolean isPause) {
        if (!isPause) {
            this.mMediator = null;
            this.mStatus = 2;
            stopDetect();
            return;
        }
        this.mStatus = 0;
        onPauseCheck();
    }

    /**
     * Background and foreground changes reach the implementation only while checking.
     */
    public void changeToBackground() {
        if (this.mStatus == 1) {
            onChangeToBackground();
        }
    }

    public void changeToForeground() {
        if (this.mStatus == 1) {
            onChangeToForeground();
        }
    }

    public void check() {
        checkInternal(false);
    }

    @Override
    public String getCategoryKey() {
        return this.mCategoryKey;
    }

    public DiagnosisReport getCheckResult() {
        return this.mResult;
    }

    public int getCheckType() {
        return this.mCheckImpl.getCheckType();
    }

    @Override
    public Context getContext() {
        return this.mContext;
    }

    @Override
    public String getCurrentCheckItem() {
        // Asks the manager rather than this item, so the answer is the running item's diagnosis
        // id, or "" when none is set.
        CheckItem currentCheckItem = CheckCategoryManager.getInstance().getCurrentCheckItem();
        if (currentCheckItem == null) {
            return "";
        }
        return currentCheckItem.getDiagId();
    }

    public String getCustomViewName() {
        return this.mCheckImpl.getCustomViewName();
    }

    public String getDiagId() {
        return this.mDiagnosisId;
    }

    @Override
    public DiagnosisReport getDiagnosisData() {
        return this.mResult;
    }

    @Override
    public String getDiagnosisId() {
        return this.mDiagnosisId;
    }

    public String getKey() {
        return this.mCheckImpl.getKey();
    }

    public ICheckResultCallback getResultCallback() {
        return obtainCheckResultCallback();
    }

    public String getTitle() {
        return this.mCheckImpl.getTitle();
    }

    public boolean isAllowSkip() {
        return this.mIsAllowSkip;
    }

    public boolean isCheckFinished() {
        return this.mStatus == 2;
    }

    @Override
    public ICheckResultCallback obtainCheckResultCallback() {
        // Created once per item; the Handler is bound to the check task looper, or to the main
        // looper when CheckTask has none, and later calls reuse it.
        if (this.mCheckResultCallback == null) {
            Looper checkTaskLooper = CheckTask.getInstance().getCheckTaskLooper();
            if (checkTaskLooper == null) {
                checkTaskLooper = this.mContext.getMainLooper();
            }
            final Handler handler = new Handler(checkTaskLooper);
            this.mCheckResultCallback = new ICheckResultCallback() {
                @Override
                public void onDetectComplete(final int result) {
                    // Results are delivered on the check task thread (or the main thread).
                    handler.post(() -> {
                        // Only a result arriving while checking is recorded and forwarded; one
                        // arriving while idle or finished is dropped but still leaves the item
                        // finished.
                        if (mStatus == 1) {
                            CheckItem.this.onDetectComplete(result);
                            new ArrayList<>().add(mResult);
                            if (mMediator != null) {
                                // Must come before stopCheck, because stopInternal(false) clears
                                // mMediator and the next item would then never be requested.
                                mMediator.onNextCheckItem();
                                mMediator = null;
                            }
                            stopCheck();
                        }
                        mStatus = 2;
                    });
                }
            };
        }
        return this.mCheckResultCallback;
    }

    public void onChangeToBackground() {
        this.mCheckImpl.onChangeToBackground();
    }

    public void onChangeToForeground() {
        this.mCheckImpl.onChangeToForeground();
    }

    /**
     * Stamps the report with this item's diagnosis id before the implementation fills in the
     * result.
     */
    public void onDetectComplete(int result) {
        this.mResult.setItemNo(this.mDiagnosisId);
        this.mCheckImpl.onDetectComplete(result, this.mResult);
    }

    public void onPauseCheck() {
        stopDetect();
    }

    public void onResumeCheck() {
        startDetect();
    }

    public void onUpdateCheck(ManuCheckData manuCheckData) {
        this.mCheckImpl.onUpdateCheck(manuCheckData);
    }

    public void pauseCheck() {
        stopInternal(true);
    }

    public void resumeCheck() {
        checkInternal(true);
    }

    @Override
    public void setAllowSkip(boolean allowSkip) {
        this.mIsAllowSkip = allowSkip;
    }

    @Override
    public void setIsAppBackground(boolean isBackground) {
        CheckCategoryManager.getInstance().setIsAppBackground(isBackground);
    }

    /**
     * The category key is copied from the mediator; a null mediator clears the mediator but keeps
     * the previous key.
     */
    public void setMediator(ICheckItemMediator mediator) {
        this.mMediator = mediator;
        if (mediator != null) {
            this.mCategoryKey = mediator.getCategoryKey();
        }
    }

    /**
     * Fills the report for a skipped item without running detection: its id and the result string
     * "2".
     */
    public void setSkipResult() {
        this.mResult.setItemNo(this.mDiagnosisId);
        this.mResult.setDiagnosisResult("2");
    }

    @Override
    public void skipCheck() {
        CheckCategoryManager.getInstance().skipCheck();
    }

    public void startDetect() {
        this.mCheckImpl.startDetect();
    }

    public void stopCheck() {
        stopInternal(false);
    }

    public void stopDetect() {
        this.mCheckImpl.stopDetect();
    }

    @Override
    public String toString() {
        return EarphoneFieldFunction.appendIntCharToString(new StringBuilder("CheckItem{key=").append(getKey()).append(", title=").append(getTitle())
                .append(", type=").append(getCheckType()).append(", mDiagnosisId='").append(this.mDiagnosisId)
                .append(", mStatus="), this.mStatus, '}');
    }

    public void updateCheck(ManuCheckData manuCheckData) {
        // Only data of type 2, TYPE_UPDATE_CHECK, is forwarded; null or any other type is logged
        // and ignored.
        if (manuCheckData != null && manuCheckData.mType == 2) {
            onUpdateCheck(manuCheckData);
        } else {
            LogUtil2.warn(TAG, "manuCheckData is null or type is not TYPE_UPDATE_CHECK");
        }
    }

    @Override
    public void updateCheckManuData(String categoryKey, String itemKey, ManuCheckData manuCheckData) {
        CheckCategoryManager.getInstance().onCheckDataUpdate(categoryKey, itemKey, manuCheckData);
    }
}
