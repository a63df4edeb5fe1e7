/*
 * Declares the Room schema at version 1 with no exported schema and exposes a DAO for each table
 * group. It hands out one lazily built instance through double-checked locking. spineHistoryDao
 * and getDatabase are aliases for getSpineHistoryDataDao and getInstance.
 */
package com.oplus.melody.model.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.oplus.melody.common.util.LogUtils;

/**
 * The app's database: the connected devices, the earphones' settings, hearing enhancement
 * profiles, stored dresses, carousels and dress series, collected data, the provisional whitelist
 * and the posture history. One instance per process, made on first use; null where the database
 * can't be opened (callers then skip their storage).
 */
@Database(entities = {CarouselDressEntity.class, ConnectedDevice.class, DataCollectEntity.class,
        HearingEnhancementEntity.class, MelodyEquipmentEntity.class, PersonalDressEntity.class,
        PersonalDressSeriesEntity.class, ProvisionalWhitelistEntity.class, SpineHistoryEntity.class},
        version = 1, exportSchema = false)
@TypeConverters(MelodyTypeConverters.class)
public abstract class MelodyDatabase extends RoomDatabase {
    private static final String TAG = "MelodyDatabase";
    // The file name Room opens in the app's database directory.
    private static final String DB_NAME = "melody.db";
    // It is volatile so that a thread that sees it set also sees the fully built database.
    private static volatile MelodyDatabase sInstance;

    public abstract CarouselDressDao carouselDressDao();

    public abstract ConnectedDeviceDao connectedDeviceDao();

    public abstract DataCollectDao dataCollectDao();

    public abstract HearingEnhancementDao hearingEnhancementDao();

    public abstract MelodyEquipmentDao melodyEquipmentDao();

    public abstract PersonalDressDao personalDressDao();

    public abstract PersonalDressSeriesDao personalDressSeriesDao();

    public abstract ProvisionalWhitelistDao provisionalWhitelistDao();

    public abstract SpineHistoryDataDao getSpineHistoryDataDao();

    public SpineHistoryDataDao spineHistoryDao() {
        return getSpineHistoryDataDao();
    }

    public static MelodyDatabase getInstance(Context context) {
        // Reading the field once into a local skips the lock on the common path; a null context
        // with no instance yet returns null without building.
        MelodyDatabase instance = sInstance;
        if (instance == null && context != null) {
            synchronized (MelodyDatabase.class) {
                instance = sInstance;
                if (instance == null) {
                    try {
                        // The application context keeps the singleton from holding on to an
                        // activity or service.
                        instance = Room.databaseBuilder(context.getApplicationContext(), MelodyDatabase.class, DB_NAME)
                                .build();
                        sInstance = instance;
                    } catch (RuntimeException e) {
                        // A failed build leaves sInstance null, so the next call tries again.
                        LogUtils.e(TAG, "getInstance", e);
                    }
                }
            }
        }
        return instance;
    }

    public static MelodyDatabase getDatabase(Context context) {
        return getInstance(context);
    }
}
