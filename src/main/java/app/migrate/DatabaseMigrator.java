/*
 * Copies earphone records and hearing enhancement records from an existing on-device SQLite
 * database into current storage. setContext must run first: it picks the database file name from
 * the package name and opens it through the inherited openDatabase. needsMigration then reads both
 * source tables and passes each usable row to AbsDataMigratePolicy.execute as a write task.
 * migrate afterwards closes the inherited helper.
 */
package app.migrate;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.dbwrite.DbWriteTask;
import app.devicecard4.WhitelistRepository;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtils;
import com.oplus.melody.common.util.MelodyPreferenceUtils;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.db.MelodyEquipmentEncryptDao;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;

public final class DatabaseMigrator extends AbsDataMigratePolicy {
    private static final String TAG = "TableMigrate";

    /**
     * Set by setContext; when null, both tables are skipped.
     */
    public SQLiteDatabase database;

    @Override
    public void setContext(Context context) {
        this.context = context;
        String databaseName;
        if ("com.coloros.oppopods".equals(context.getPackageName())) {
            databaseName = "oppopods.db";
        } else {
            databaseName = "ops_melody.db";
        }
        // A missing file ends setup early without assigning database.
        if (!context.getDatabasePath(databaseName).exists()) {
            LogUtils.verbose(TAG, databaseName.concat(" not exists"));
            return;
        }
        // Try the newer schema version first, then fall back to the older one.
        for (int i = 13; i >= 12; i--) {
            // openDatabase gets the schema version and the file name. A null result moves on to
            // the next version, so if both versions give null the field ends null.
            database = openDatabase(i, databaseName);
            if (database != null) {
                return;
            }
        }
    }

    @Override
    public boolean needsMigration() {
        LogUtils.debug(TAG, "migrate db");
        if (this.database == null) {
            LogUtils.debug(TAG, "do not need to migrate");
        } else {
            try {
                // Each table has its own try, so a failure reading the equipment table still lets
                // the hearing table migrate. Try-with-resources closes the cursor even when a row
                // throws.
                try (Cursor query = this.database.query("find_earphone_info", null, null, null, null, null, null)) {
                    if (query != null) {
                        MelodyEquipmentEncryptDao melodyEquipmentEncryptDao = MelodyEquipmentEncryptDao.getInstance();
                        while (query.moveToNext()) {
                            int columnIndex = query.getColumnIndex("mac_address");
                            String address = query.getString(columnIndex);
                            String name = query.getString(query.getColumnIndex("name"));
                            String colorId = query.getString(query.getColumnIndex("color_id"));
                            // An empty or null color id becomes "-1" before insertion.
                            if (TextUtils.isEmpty(colorId)) {
                                colorId = "-1";
                            }
                            String color = colorId;
                            WhitelistConfigDTO matchConfig = WhitelistRepository.getInstance().matchConfig(null, name);
                            // A name with no whitelist match skips only this row; later
                            // equipment rows are still migrated.
                            if (matchConfig == null) {
                                LogUtils.info(TAG, "pro name is null, do not need to migrate");
                                continue;
                            }
                            String id = matchConfig.getId();
                            Context context = this.context;
                            // A per-address preference that defaults to true; it is stored as 1
                            // when true and 0 when false.
                            boolean booleanValue = MelodyPreferenceUtils.getPreferenceValue(context, address, Boolean.TRUE).booleanValue();
                            // The encrypted DAO instance, fetched once before the loop, is shared
                            // by every insert task.
                            AbsDataMigratePolicy.execute(new EquipmentInsertTask(address, name, id, color, booleanValue ? 1 : 0, melodyEquipmentEncryptDao));
                        }
                    } else {
                        LogUtils.debug(TAG, "do not need to migrate EquipmentTable");
                    }
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "migrateEquipmentTable error:", e);
            }
        }
        if (this.database == null) {
            LogUtils.debug(TAG, "enhancementTable do not need to migrate");
        } else {
            try {
                try (Cursor hearingQuery = this.database.query("hearing_detection_info", null, null, null, null, null, null)) {
                    if (hearingQuery == null) {
                        LogUtils.debug(TAG, "do not need to migrate migrateHearingEnhancementTable");
                    } else {
                        while (hearingQuery.moveToNext()) {
                            HearingEnhancementEntity hearingEnhancementEntity = new HearingEnhancementEntity();
                            hearingEnhancementEntity.setUid(hearingQuery.getString(hearingQuery.getColumnIndex("u_id")));
                            hearingEnhancementEntity.setName(hearingQuery.getString(hearingQuery.getColumnIndex("name")));
                            hearingEnhancementEntity.setAddress(hearingQuery.getString(hearingQuery.getColumnIndex("address")));
                            // create_time is stored as text and parsed here. A non-numeric value
                            // throws, the catch below logs it, and the remaining hearing rows are
                            // not read.
                            hearingEnhancementEntity.setCreateTime(Long.parseLong(hearingQuery.getString(hearingQuery.getColumnIndex("create_time"))));
                            hearingEnhancementEntity.setLocalIndex(hearingQuery.getString(hearingQuery.getColumnIndex("local_index")));
                            String data = hearingQuery.getString(hearingQuery.getColumnIndex("data"));
                            // Rows with empty data are written with no data object. Non-empty data
                            // must parse and carry the enhancement list and both curves, otherwise
                            // the row is logged and skipped.
                            if (!TextUtils.isEmpty(data)) {
                                hearingEnhancementEntity.setData((HearingEnhanceDataDTO) JsonUtils.parseDataObject(HearingEnhanceDataDTO.class, data));
                                if (hearingEnhancementEntity.getData() == null
                                        || hearingEnhancementEntity.getData().getHearingEnhancementList() == null
                                        || hearingEnhancementEntity.getData().getFrequencyLeftCurveData() == null
                                        || hearingEnhancementEntity.getData().getFrequencyRightCurveData() == null) {
                                    LogUtils.warn(TAG, "run: restore hearing enhancement data error, entity: " + hearingEnhancementEntity + ", data: " + data);
                                    continue;
                                }
                            }
                            // Each accepted row is written through a DbWriteTask of kind 1.
                            AbsDataMigratePolicy.execute(new DbWriteTask(1, hearingEnhancementEntity));
                        }
                    }
                }
            } catch (Exception e2) {
                LogUtils.error(TAG, "migrateHearingEnhancementTable error:", e2);
            }
        }
        return true;
    }

    @Override
    public void migrate() {
        // The inherited helper is closed only when the database is non-null and still open.
        SQLiteDatabase database = this.database;
        if (database != null && database.isOpen()) {
            this.helper.close();
        }
    }
}
