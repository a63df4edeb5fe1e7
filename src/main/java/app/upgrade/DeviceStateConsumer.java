package app.upgrade;

/**
 * Holds the upgrade request that the upgrade log lines (UpgradeLogSupplier) describe.
 */
public final class DeviceStateConsumer {

    private DeviceStateConsumer() {
    }

    /**
     * One upgrade request: the kind of upgrade and the device part it is for.
     */
    public static final class UpgradeItem {
        public int mUpgradeType;
        public int mUpgradeDeviceType;
    }
}
