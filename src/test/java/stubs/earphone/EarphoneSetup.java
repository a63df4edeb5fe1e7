package stubs.earphone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.ai.helpers.MelodyPreferences2;
import app.async.MelodyThreads;
import app.devicecard4.ScreenStateRepository;
import app.devicecard4.WhitelistRepository;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.data.WhitelistContentDO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.ResourceServerStandIn;

/**
 * The shared setup of the earphone from the app's start, for tests and StartProgram (-Dearphone=NAME): the statement
 * accepted, the Bluetooth permissions granted, Bluetooth on, the whitelist holding the earphone's product (from the
 * server stand-in through the app's own refresh; or, for a test that pins the functions, given), the earphone
 * (EarphoneStandIn, its state from its data file) bonded, its A2DP connected as the system broadcasts it, and the link
 * up through the app's own code.
 */
public final class EarphoneSetup {
    public static final String ADDRESS = "12:34:56:78:9A:BC";
    /** The whitelisted product: its id and the Bluetooth name by which the app finds it. */
    public static final String PRODUCT_ID = "0A1B2C";
    public static final String NAME = "Buds Link";

    private EarphoneSetup() {
    }

    /** The earphone of the whitelisted product, bonded, its A2DP connected and its link up. */
    public static EarphoneStandIn connected(Application app) throws Exception {
        return connected(app, NAME);
    }

    /**
     * The functions of a whitelist entry that a test pins (bonded): noise control (off, noise cancelling, transparency);
     * the server stand-in's whitelist gives "Buds Link" the same modes.
     */
    public static WhitelistConfigDTO.Function function() {
        WhitelistConfigDTO.Function function = new WhitelistConfigDTO.Function();
        List<WhitelistConfigDTO.NoiseReductionMode> modes = new ArrayList<>();
        int[][] typeAndIndex = {{1, 1}, {2, 4}, {3, 2}};
        for (int[] pair : typeAndIndex) {
            WhitelistConfigDTO.NoiseReductionMode mode = new WhitelistConfigDTO.NoiseReductionMode();
            mode.setModeType(pair[0]);
            mode.setProtocolIndex(pair[1]);
            modes.add(mode);
        }
        function.setNoiseReductionMode(modes);
        // A whitelist entry with noise control names its long-press type (0: none) and its noise UI version.
        function.setLongPressType(0);
        function.setNoiseReductionUIVersion(1);
        return function;
    }

    /**
     * The earphone named NAME (a product of the server stand-in's whitelist, which the app gets through its own
     * refresh), its state from its data file, bonded, its A2DP connected and its link up.
     */
    public static EarphoneStandIn connected(Application app, String name) throws Exception {
        // On a phone the alive service's components hold the earphone repository from the process start.
        EarphoneRepository2.getInstance();
        whitelisted(name);
        BluetoothDevice device = bond(app, ADDRESS, name);
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.name = name;
        earphone.start();
        connectA2dp(app, device);
        waitForLink(ADDRESS);
        // Over its headset connection it tells its battery, as an earphone does when it connects.
        earphone.tellBatteryOverHeadset(app, device);
        // The app takes it in (the main looper delivers it, the bt_broadcast queue handles it) before a test changes a level.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(MelodyThreads.QueueNames.btBroadcast.getLooper()).idle();
        return earphone;
    }

    /**
     * The statement is accepted, the server stand-in runs (tests start it before the app, in @BeforeClass, so that
     * the app's start refresh goes to it) and the app's own whitelist refresh, as a screen start asks for it, has
     * brought the product of the name.
     */
    public static void whitelisted(String name) throws InterruptedException {
        ResourceServerStandIn.start();
        MelodyPreferences2.acceptStatement();
        // On a phone the alive provider observes the whitelist from the process start.
        WhitelistRepository.getInstance().getContentLiveData().observeForever(value -> { });
        WhitelistRepository.getInstance().sendNameCommand("EarphoneSetup");
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 200 || System.currentTimeMillis() < end) && WhitelistRepository.getInstance().getConfigByName(name) == null; i++) {
            idle();
        }
        if (WhitelistRepository.getInstance().getConfigByName(name) == null) {
            throw new AssertionError("the whitelist has no product named " + name);
        }
    }

    /**
     * The statement is accepted, the whitelist knows one product (NAME, id PRODUCT_ID, with the given functions),
     * Bluetooth is on with its permissions, and an earphone of the given name is bonded at the address.
     */
    public static BluetoothDevice bonded(Application app, String address, String name, WhitelistConfigDTO.Function function) {
        MelodyPreferences2.acceptStatement();
        WhitelistConfigDTO config = new WhitelistConfigDTO();
        config.setId(PRODUCT_ID);
        config.setName(NAME);
        config.setFunction(function);
        WhitelistContentDO content = new WhitelistContentDO();
        content.setWhiteList(Collections.singletonList(config));
        // On a phone the alive provider observes the whitelist from the process start.
        WhitelistRepository.getInstance().getContentLiveData().observeForever(value -> { });
        ((ScreenStateRepository) WhitelistRepository.getInstance()).defaultWhitelist.setValue(content);
        shadowOf(Looper.getMainLooper()).idle();
        return bond(app, address, name);
    }

    /**
     * The user has granted the app's permissions (Bluetooth, notifications, location), Bluetooth is on, and an earphone
     * of the given name is bonded at the address.
     */
    public static BluetoothDevice bond(Application app, String address, String name) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /** The system broadcasts that the earphone's A2DP has connected. */
    public static void connectA2dp(Application app, BluetoothDevice device) {
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTING));
    }

    /** Lets the app's main and worker threads run what they have been given, after a moment for the link's threads. */
    public static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app run until the condition holds, 30 s at most by the clock: the btsdk service takes each request the
     * app starts it with (as Android does), the common pool is given up to 50 ms to finish its tasks (on its own threads:
     * awaitQuiescence would run them on this, the main, thread, where Room refuses a query), the worker and the main
     * looper run what is due, the main looper's clock moving on 100 ms a round (for the app's delayed posts). True when
     * the condition holds.
     */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + java.util.concurrent.TimeUnit.SECONDS.toNanos(30);
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            for (int i = 0; i < 50 && !java.util.concurrent.ForkJoinPool.commonPool().isQuiescent(); i++) Thread.sleep(1);
            com.oplus.melody.btsdk.multidevice.HeadsetLinkTest.deliverServiceRequests(org.robolectric.RuntimeEnvironment.getApplication());
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return condition.getAsBoolean();
    }

    /** Waits (30 s of the clock at most) until the link's service holds the address connected and the device info says so. */
    public static void waitForLink(String address) throws InterruptedException {
        for (long end = System.nanoTime() + java.util.concurrent.TimeUnit.SECONDS.toNanos(30); !linked(address) && System.nanoTime() < end; ) {
            idle();
        }
        if (!linked(address)) {
            throw new AssertionError("the earphone's link did not come up");
        }
    }

    private static boolean linked(String address) {
        DeviceInfo info = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(address);
        return HeadsetCoreService.SingletonHolder.INSTANCE.getDeviceState(address) == 2
                && info != null && info.getDeviceConnectState() == 2;
    }
}
