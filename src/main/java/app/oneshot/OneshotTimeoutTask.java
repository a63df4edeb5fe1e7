/*
 * Runnable run on behalf of OneshotRepository, with behaviour chosen by a type code. Type 0 logs
 * and posts OneshotTaskRunnable with code 3 onto the main-thread serial queue. Any other type acts
 * as a speech-assist timeout.
 */
package app.oneshot;

import app.async.MelodyThreads;
import com.oplus.melody.common.util.LogUtil2;

public final class OneshotTimeoutTask implements Runnable {
    public final int type;
    public final OneshotRepository repository;

    public OneshotTimeoutTask(OneshotRepository oneshotRepository, int i) {
        type = i;
        this.repository = oneshotRepository;
    }

    @Override
    public final void run() {
        int type = this.type;
        OneshotRepository repository = this.repository;
        switch (type) {
            case 0:
                LogUtil2.debug("OneshotRepository", "onSpeechAssistDialogStatusChange");
                MelodyThreads.MainThread.serialQueue.getHandler().post(new OneshotTaskRunnable(repository, 3));
                return;
            default:
                // The state is read when the task fires, not when it was scheduled. A session that
                // has already left RECORDING only gets a warning and is not reset.
                if (repository.sessionState != SpeechAssistState.RECORDING) {
                    LogUtil2.warn("OneshotRepository", "mSpeechAssistTimeout mSpeechAssistState:" + repository.sessionState + "!");
                    return;
                } else {
                    LogUtil2.warn("OneshotRepository", "mSpeechAssistTimeout resetAllState!");
                    repository.resetAllState(ResetReason.SPEECH_ASSIST_TIMEOUT);
                    return;
                }
        }
    }
}
