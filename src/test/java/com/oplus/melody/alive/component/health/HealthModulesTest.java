package com.oplus.melody.alive.component.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.devicecard4.WhitelistRepository;
import app.feature.FeatureModule;
import app.health.HealthRpcHolder;
import app.rpc.HealthModuleManager;

import com.oplus.melody.StartProgram;
import com.oplus.melody.ui.component.springboard.SpringBoardActivity;

import feature.diagnosis.FeatureManager;

import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/**
 * The health feature as the app starts it: once the earphone the user works with is a bonded one whose whitelist entry
 * has spine health, the feature's manager sets up the health RPC client, listens to the health app's messages and sets
 * up its six modules.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthModulesTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** The health feature's manager among the features the app started, or null. */
    private static HealthModuleManager health() {
        List<? extends FeatureModule> features = FeatureManager.Holder.INSTANCE.loadedFeatures;
        for (FeatureModule feature : features != null ? features : List.<FeatureModule>of()) {
            if (feature instanceof HealthModuleManager) {
                return (HealthModuleManager) feature;
            }
        }
        return null;
    }

    @Test
    public void spineHealthEarphoneSetsUpTheHealthModules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // On a phone the alive service, which starts the app's features, runs from the process start.
        StartProgram.bindAliveService(app);
        // The server's whitelist entry of the product, with spine health, and the earphone bonded.
        EarphoneSetup.whitelisted(EarphoneSetup.NAME);
        WhitelistRepository.getInstance().getConfigByName(EarphoneSetup.NAME).getFunction().setSpineHealth(1);
        EarphoneSetup.bond(app, EarphoneSetup.ADDRESS, EarphoneSetup.NAME);
        // The system's device card opens the earphone's page: the earphone becomes the one the user works with.
        Intent link = new Intent().setClassName(app, SpringBoardActivity.class.getName())
                .putExtra("activity_id", "ear_detail").putExtra("device_id", EarphoneSetup.ADDRESS)
                .putExtra("device_name", EarphoneSetup.NAME).putExtra("product_id", EarphoneSetup.PRODUCT_ID);
        Robolectric.buildActivity(SpringBoardActivity.class, link).setup();

        EarphoneSetup.await(() -> health() != null && health().getModuleCache().size() == 6 && health().getEarphoneSubscription() == null
                && HealthRpcHolder.msgListeners.contains(health().getMessageListener()));
        HealthModuleManager manager = health();
        assertNotNull("the health feature was not started", manager);
        assertEquals("[HealthActivityDetectModule, HealthCalibrationModule, HealthHistoryDataModule, HealthNotificationModule, "
                + "HealthSettingsModule, MelodyInfoModule]", new TreeSet<>(manager.getModuleCache().keySet()).toString());
        assertTrue(HealthRpcHolder.msgListeners.contains(manager.getMessageListener()));
        // The client that sends to the health app, and the earphone no longer watched.
        assertEquals("com.heytap.health", HealthRpcHolder.client.connection.intent.getPackage());
        assertNull(manager.getEarphoneSubscription());
    }
}
