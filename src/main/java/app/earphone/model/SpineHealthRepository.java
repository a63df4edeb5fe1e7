/*
 * Serves spine health history records. Page and latest-record queries go to a DAO taken from
 * MelodyDatabase at construction. updateTitle asks the Bluetooth service, through an Intent, to
 * fetch records for an address from a start time. Construction also registers a forever observer,
 * a BluetoothEventObserver bound to this repository, on BluetoothController's event LiveData on
 * the main thread. The two integer LiveData fields are exposed through the AbstractRecordDao count
 * getters; this class never sets them.
 */
package app.earphone.model;

import app.events2.LatestValueLiveData;

import android.content.Intent;
import android.text.TextUtils;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.common.util.AppContextHolder;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.SpineHistoryEntity;
import com.oplus.melody.model.db.MelodyDatabase;
import com.oplus.melody.model.db.SpineHistoryDataDao;

import java.util.List;

import app.async.MelodyThreads;
import app.async.LiveDataHelper;
import data.dao.AbstractRecordDao;
import app.bluetooth.BluetoothController;
import app.earphone.bluetooth.BluetoothEventObserver;
import app.bluetooth6.BtServiceHelper;

/**
 * Spine health records: reads them from the database and asks the service for new ones.
 */
public final class SpineHealthRepository extends AbstractRecordDao {
    public final LatestValueLiveData<Integer> startTimeData = new LatestValueLiveData<>();
    public final LatestValueLiveData<Integer> endTimeData = new LatestValueLiveData<>();
    /**
     * Null when no database instance is available. Every query then returns null instead of
     * throwing.
     */
    public final SpineHistoryDataDao dataDao;

    public SpineHealthRepository(){
        MelodyDatabase database = MelodyDatabase.getInstance( AppContextHolder.application);
        this.dataDao = database != null ? database.getSpineHistoryDataDao() : null;
        Object companion = BluetoothController.Companion;
        BluetoothController instance = BluetoothController.Companion.getInstance();

        // Each construction registers another observer, so building several repositories means
        // several observers receive the same events.
        LiveDataHelper.observeForeverOnMainThread( (androidx.lifecycle.LiveData) instance.getEventLiveData(),
                new BluetoothEventObserver(11,this), MelodyThreads.MainThread.notifyQueue);
    }

    @Override
    public final LatestValueLiveData<Integer> getTotalCount() {
        // Total count maps to endTimeData and unread count to startTimeData; ApiResultMapper kind
        // 0 reads the latter.
        return this.endTimeData;
    }

    @Override
    public final LatestValueLiveData<Integer> getUnreadCount() {
        return this.startTimeData;
    }

    @Override
    public final void updateTitle(int startTime, String address) {
        // A null or empty address only logs a warning, and no request is sent.
        if (TextUtils.isEmpty(address)) {
            LogUtil2.warn("SpineHealthRepository", "getSpineRelatedDataRange add is null");
            return;
        }
        MelodyApplication application = (MelodyApplication) AppContextHolder.application;
        // Request code 1041 selects the service action. The extras carry the address, the given
        // start time and an end time fixed at 0.
        Intent createServiceIntent = BtServiceHelper.createServiceIntent(1041, application);
        createServiceIntent.putExtra("param_address", address);
        createServiceIntent.putExtra("param_spine_related_start_time", startTime);
        createServiceIntent.putExtra("param_spine_related_end_time", 0);
        // Sends the request and returns at once; no result comes back through this method.
        BtServiceHelper.sendServiceMessage(application, createServiceIntent);
    }

    @Override
    public final List<SpineHistoryEntity> queryPage(int offset, int limit) {
        SpineHistoryDataDao spineHistoryDataDao = this.dataDao;
        if (spineHistoryDataDao != null) {
            // offset and limit are passed to the DAO unchanged.
            return spineHistoryDataDao.queryPage(offset, limit);
        }
        // Without a DAO the result is null, not an empty list.
        return null;
    }

    @Override
    public final SpineHistoryEntity findLatest() {
        SpineHistoryDataDao spineHistoryDataDao = this.dataDao;
        if (spineHistoryDataDao != null) {
            return spineHistoryDataDao.getLatest();
        }
        return null;
    }



}
