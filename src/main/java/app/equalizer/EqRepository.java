/*
 * Abstract equalizer repository with a lazily created, process-wide singleton. The main process
 * gets the implementation that talks to the Bluetooth service directly, and other processes get a
 * client implementation. The abstract methods, keyed by device address, are what both must supply.
 */
package app.equalizer;

import androidx.lifecycle.LiveData;

import app.feature.BaseRepository;
import app.process.Logger2;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.model.repository.eq.EqRepositoryClientImpl;

import java.util.List;

public abstract class EqRepository extends BaseRepository {
    /**
     * volatile is needed for the double-checked locking below, so other threads see a fully
     * constructed instance.
     */
    public static volatile EqRepository instance;

    public EqRepository() {
        super(10000);
    }

    public static EqRepository getInstance() {
        // The outer check avoids locking once the instance is set; the inner check stops two
        // racing threads from both creating one.
        if (instance == null) {
            synchronized (EqRepository.class) {
                if (instance == null) {
                    // The type is chosen once, from the process of the first caller, and all later
                    // callers get that same instance.
                    if (Logger2.isMainProcess(AppContext.application)) {
                        instance = new DefaultEqRepository();
                    } else {
                        instance = new EqRepositoryClientImpl();
                    }
                }
            }
        }
        return instance;
    }

    public abstract List<EqData> getEqInfoList(String address);

    public abstract int getEqualizerMode(String address);

    public abstract LiveData<List<EqData>> observeEqInfoList(String address);

    public abstract LiveData<BassValue> observeEqStatus(String address);

    public abstract void requestAllEqInfo(String address);

    public abstract void requestEqModeInfo(String address);

    public abstract void requestEqSettings(String address);

    public abstract void setEqInfo(int action, EqData eqData, String address);
}
