/*
 * Plays a sound from a SoundPool as soon as a load finishes, after lazily logging the sampleId and
 * status.
 */
package com.oplus.melody.model.repository.earphone;

import android.media.SoundPool;

import app.callbacks3.LogMessageSupplier;

import com.oplus.melody.common.util.LogUtil2;

public final class SoundPoolPlayListener implements SoundPool.OnLoadCompleteListener {
    public final SoundPool soundPool;
    public final int soundId;

    public SoundPoolPlayListener(SoundPool soundPool, int soundId) {
        this.soundPool = soundPool;
        this.soundId = soundId;
    }

    @Override // android.media.SoundPool.OnLoadCompleteListener
    public final void onLoadComplete(SoundPool pool, int sampleId, int status) {
        LogUtil2.logLazily("EarphoneRepository", new LogMessageSupplier(sampleId, status, 7));
        // Plays the stored soundId on the stored pool, not the reported sampleId: full volume on
        // both channels, priority 1, no loop, normal rate.
        this.soundPool.play(this.soundId, 1.0f, 1.0f, 1, 0, 1.0f);
    }
}
