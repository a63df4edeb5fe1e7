package com.oplus.melody.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import app.action.MultiCaseInvoker;
import app.ai.helpers.MelodyPreferences2;

import androidx.room.util.DBUtil;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.melody.model.db.DbEncryptUtil;
import com.oplus.melody.model.db.MelodyDatabase;
import com.oplus.melody.model.db.MelodyEquipmentEncryptDao;
import com.oplus.melody.model.db.MelodyEquipmentEntity;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/**
 * The system's backup as its host drives the app's plugins (the service MelodyBRPluginService is what the manifest
 * names; the host creates the backup and restore plugins on its own thread and calls them in turn): the connected
 * earphone's stored settings, its custom dress files and the accepted statement are backed up, and restored on a
 * phone that has lost them.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * The stored settings row of the earphone (the first commit's query by the stored address, off the main thread as
     * the database wants); null if none.
     */
    private static MelodyEquipmentEntity storedRow(Application app) {
        return CompletableFuture.supplyAsync(() -> (MelodyEquipmentEntity) DBUtil.performBlocking(
                MelodyDatabase.getInstance(app), true, false,
                connection -> new MultiCaseInvoker(DbEncryptUtil.encrypt(EarphoneSetup.ADDRESS), 1).invoke(connection)))
                .join();
    }

    /** The host's run of a plugin on its own thread: onPrepare, the work, onDestroy; each answer and progress kept. */
    private static List<Bundle> run(boolean backup, File root, Application app) throws Exception {
        List<Bundle> answers = Collections.synchronizedList(new ArrayList<>());
        BREngineConfig config = new BREngineConfig();
        CompletableFuture<Void> done = CompletableFuture.runAsync(() -> {
            if (backup) {
                config.setBackupRootPath(root.getPath());
                MelodyBRBackupPlugin plugin = new MelodyBRBackupPlugin();
                plugin.onCreate(app, answers::add, config);
                answers.add(plugin.onPrepare(new Bundle()));
                plugin.onBackup(new Bundle());
                answers.add(plugin.onDestroy(new Bundle()));
            } else {
                config.setRestoreRootPath(root.getPath());
                MelodyBRRestorePlugin plugin = new MelodyBRRestorePlugin();
                plugin.onCreate(app, answers::add, config);
                answers.add(plugin.onPrepare(new Bundle()));
                plugin.onRestore(new Bundle());
                answers.add(plugin.onDestroy(new Bundle()));
            }
        });
        assertTrue(EarphoneSetup.await(done::isDone));
        done.get(1, TimeUnit.SECONDS);
        return answers;
    }

    @Test
    public void settingsAndCustomDressAreBackedUpAndRestored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneSetup.connected(app);
        EarphoneRepository repository = (EarphoneRepository) EarphoneRepository2.getInstance();
        // The user turns on the earphone's automatic update (stored on the phone) and has a custom dress picture.
        repository.setUpgradeSwitchState(1, EarphoneSetup.ADDRESS);
        assertTrue(EarphoneSetup.await(() -> {
            MelodyEquipmentEntity row = storedRow(app);
            return row != null && row.getAutoOTASwitch() == 1;
        }));
        EarphoneDTO earphone = repository.getEarphoneByAddress(EarphoneSetup.ADDRESS);
        File picture = new File(app.getFilesDir(), "custom-dress/popup-" + EarphoneSetup.PRODUCT_ID + "-"
                + earphone.getColorId() + "-1/picture.png");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[]{1, 2, 3});

        File root = new File(app.getCacheDir(), "backup-host");
        List<Bundle> backup = run(true, root, app);
        // One earphone prepared, backed up (its progress) and the run a success (1).
        assertEquals(1, backup.get(0).getInt("max_count"));
        assertEquals(1, backup.get(1).getInt("completed_count"));
        assertEquals(1, backup.get(backup.size() - 1).getInt("br_result"));

        // A phone that has lost them: no statement accepted, no stored settings, no custom dress.
        MelodyPreferences2.getPreferences("melody-model-privacy").edit().clear().commit();
        MelodyEquipmentEntity gone = new MelodyEquipmentEntity();
        gone.setMacAddress(EarphoneSetup.ADDRESS);
        CompletableFuture.runAsync(() -> repository.equipmentDao.delete(
                Collections.singletonList(MelodyEquipmentEncryptDao.encryptEntity(gone)))).join();
        assertTrue(picture.delete());
        assertFalse(MelodyPreferences2.isStatementAccepted());
        assertNull(storedRow(app));

        List<Bundle> restore = run(false, root, app);
        assertEquals(1, restore.get(0).getInt("max_count"));
        assertEquals(1, restore.get(restore.size() - 1).getInt("br_result"));
        assertTrue(MelodyPreferences2.isStatementAccepted());
        MelodyEquipmentEntity row = storedRow(app);
        assertEquals(1, row.getAutoOTASwitch());
        assertEquals(EarphoneSetup.PRODUCT_ID, row.getProductId());
        assertEquals(EarphoneSetup.NAME, row.getName());
        assertTrue(picture.isFile());
    }
}
