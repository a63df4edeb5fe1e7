/*
 * Runnable whose taskType picks one of two jobs for the owner it was given. Type 0 treats owner as
 * a GameSoundManager: it replaces the pending spatializer future with a new GameSoundProvider
 * request and may post follow-up work to the main thread. Any other type treats owner as an
 * EarphoneRepository: it writes value for the address through the encrypted dao and, when flag is
 * set, also sends it through BtServiceHelper. All inputs are fixed at construction.
 */
package gamesound;

import app.async.MelodyThreads;
import app.bluetooth6.BtServiceHelper;
import app.devicecard.AcceptAdapter;
import app.guide.GameSoundEvent;
import app.model.ModuleInitializer;
import dispatch.DispatchRunnable;
import dispatch.DispatchRunnable2;
import gamesound2.GameSoundProvider;

import android.os.Build;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.MelodyEquipmentEncryptDao;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import java.util.concurrent.CompletableFuture;

public final class DeviceTask implements Runnable {
    public final int taskType;
    public final boolean flag;
    public final String address;
    public final Object owner;
    public final int value;

    public DeviceTask(Object owner, String address, int value, boolean flag, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
        this.address = address;
        this.value = value;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskType) {
            case 0:
                LogUtil2.debug("GameSoundManager", new GameSoundEvent(this.address, this.value, this.flag));
                GameSoundManager manager = (GameSoundManager) this.owner;
                CompletableFuture<EarphoneAddressStatus> completableFuture = manager.mSpatializerFuture;
                // A pending future is cancelled before being replaced, so mSpatializerFuture only
                // ever holds the latest request.
                if (completableFuture != null) {
                    completableFuture.cancel(true);
                }
                CompletableFuture future = GameSoundProvider.getInstance().setGameSoundTypeEnable(this.value, this.flag, this.address);
                manager.mSpatializerFuture = future;
                // The field is overwritten even when setGameSoundTypeEnable returns null; the
                // completion consumer is attached only to a non-null future.
                if (future != null) {
                    ModuleInitializer initializer = new ModuleInitializer(6);
                    future.thenAccept(new AcceptAdapter(10, initializer));
                }
                // Follow-up runs only for addresses where hasGameSoundMutex is true: a false flag
                // posts DispatchRunnable 26, and a true flag posts DispatchRunnable2 14 only on
                // SDK 32 or later; otherwise nothing is posted.
                if (manager.hasGameSoundMutex(this.address)) {
                    if (!this.flag) {
                        MelodyThreads.MainThread.executor.execute(new DispatchRunnable(26, manager));
                        break;
                    } else if (Build.VERSION.SDK_INT >= 32) {
                        MelodyThreads.MainThread.executor.execute(new DispatchRunnable2(14, manager));
                        break;
                    }
                }
                break;
            default:
                final MelodyEquipmentEncryptDao dao = ((EarphoneRepository) this.owner).encryptDao;
                final String str = this.address;
                final int i = this.value;
                // The dao write happens first and regardless of flag; only the send to the service
                // depends on it.
                dao.update(i, str);
                if (this.flag) {
                    BtServiceHelper.sendSetValue(AppContext.application, str, i);
                    break;
                }
                break;
        }
    }
}
