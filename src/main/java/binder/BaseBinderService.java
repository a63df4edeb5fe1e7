package binder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import app.commands.ComponentFactory;

/**
 * A service that other processes bind to for messenger requests. Its binder is that of a messenger
 * whose handler dispatches the requests to the repositories, as MelodyAliveService's does; it is
 * made on create, so onBind can hand it out.
 */
public abstract class BaseBinderService extends Service {
    /** The flags of the last start request any such service got (START_FLAG_* bits). */
    public static volatile int stableFlags;

    protected IBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        this.binder = ((Messenger) new ComponentFactory(10).invoke()).getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stableFlags = flags;
        return super.onStartCommand(intent, flags, startId);
    }
}
