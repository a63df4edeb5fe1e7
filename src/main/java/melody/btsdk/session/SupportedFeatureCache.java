package melody.btsdk.session;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The commands each connected earphone reports as supported, keyed by device address.
 */
public final class SupportedFeatureCache {
    /**
     * Address to the set of supported command ids; a new report replaces the whole set.
     */
    public final ConcurrentHashMap<String, Set<Integer>> capabilityMap = new ConcurrentHashMap<>();

    public static SupportedFeatureCache getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * False when the address has reported no capabilities yet.
     */
    public boolean isSupported(int command, String address) {
        Set<Integer> commands = address == null ? null : capabilityMap.get(address);
        return commands != null && commands.contains(command);
    }

    /** isSupported under the name the set commands use. */
    public boolean supportsCommand(int command, String address) {
        return isSupported(command, address);
    }

    public static final class Holder {
        public static final SupportedFeatureCache INSTANCE = new SupportedFeatureCache();
    }
}
