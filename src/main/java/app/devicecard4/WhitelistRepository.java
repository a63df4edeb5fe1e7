package app.devicecard4;

import app.callback2.CallbackDispatcher;

import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.oplus.melody.common.data.DiagnosisConfigDTO;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.data.WhitelistContentDO;
import com.oplus.melody.common.util.AppContext;

import java.util.List;

public abstract class WhitelistRepository extends app.feature.BaseRepository {
    public static volatile WhitelistRepository sInstance;

    /**
     * Lazy singleton with double-checked locking; the volatile field makes the fully built
     * instance visible to other threads.
     */
    public static WhitelistRepository getInstance() {
        if (sInstance == null) {
            synchronized (WhitelistRepository.class) {
                if (sInstance == null) {
                    // The main process gets the repository that holds the whitelist, other processes the
                    // one that reads it from there; the first call picks, later calls reuse that instance.
                    sInstance = app.process.Logger2.isMainProcess(AppContext.application) ? new ScreenStateRepository() : new WhitelistRepositoryImpl();
                }
            }
        }
        return sInstance;
    }

    public abstract WhitelistConfigDTO getConfigByName(String name);

    public abstract WhitelistContentDO getContent();

    public abstract LiveData<WhitelistContentDO> getContentLiveData();

    public abstract WhitelistConfigDTO matchConfig(String id, String name);

    public abstract List<DiagnosisConfigDTO> getDiagnosisList();

    public abstract List<WhitelistConfigDTO> getWhitelist();

    public abstract void sendDeviceCommand(int action, BluetoothDevice device, String param, String value);

    public abstract void sendNameCommand(String value);

    /** The config of the product id and name; the same as matchConfig. */
    public final WhitelistConfigDTO getWhitelistConfig(String id, String name) {
        return matchConfig(id, name);
    }

    public final WhitelistConfigDTO getConfigById(int id, String name) {
        // The int id is turned into a string by intToBase64Upper before matching.
        return matchConfig(app.util.SharedUtils.intToBase64Upper(id), name);
    }

    /** The config of a device's numeric product id and name (as getConfigById). */
    public final WhitelistConfigDTO getWhitelistConfig(int productId, String name) {
        return getConfigById(productId, name);
    }

    public final MediatorLiveData<WhitelistConfigDTO> transformContent(String id, String name) {
        return (MediatorLiveData) app.async.LiveDataHelper.transformDirect(getContentLiveData(), new CallbackDispatcher(14, id, name));
    }

    public final String getWhitelistType(String id) {
        // No match yields an empty string, never null.
        WhitelistConfigDTO matchConfig = matchConfig(id, (String) null);
        return matchConfig != null ? matchConfig.getType() : "";
    }

    public WhitelistRepository() {
        super(4000);
    }
}
