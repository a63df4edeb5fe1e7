/*
 * Defines the game sound repository API and a lazily created, process-wide singleton. The main
 * process gets LocalGameSoundProvider, which serves requests and IPC messages itself. Any other
 * process gets RemoteGameSoundProvider, which forwards each call as a messenger request with codes
 * 26001 to 26003.
 */
package gamesound2;

import androidx.lifecycle.LiveData;

import app.feature.BaseRepository;
import app.process.Logger2;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.btsdk.api.data.GameSoundInfo;
import com.oplus.melody.common.util.AppContext;

import java.util.concurrent.CompletableFuture;

public abstract class GameSoundProvider extends BaseRepository {
    /**
     * volatile lets the double-checked locking below publish a fully built instance to other
     * threads.
     */
    public static volatile GameSoundProvider instance;

    public GameSoundProvider() {
        super(26000);
    }

    public static GameSoundProvider getInstance() {
        GameSoundProvider result = instance;
        if (result == null) {
            synchronized (GameSoundProvider.class) {
                result = instance;
                if (result == null) {
                    MelodyApplication app = (MelodyApplication) AppContext.application;
                    // The choice is made once per process, and later calls return the same object.
                    if (Logger2.isMainProcess(app)) {
                        result = new LocalGameSoundProvider();
                    } else {
                        result = new RemoteGameSoundProvider();
                    }
                    instance = result;
                }
            }
        }
        return result;
    }

    public abstract void requestGameSoundInfo(String macAddress);
    public abstract LiveData<GameSoundInfo> getGameSoundInfo(String macAddress);
    public abstract CompletableFuture setGameSoundTypeEnable(int soundType, boolean enable, String macAddress);
}
