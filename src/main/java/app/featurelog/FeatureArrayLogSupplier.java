package app.featurelog;

import com.oplus.melody.common.util.LogUtil2;

import java.util.Arrays;
import java.util.function.Supplier;

/** Lazy log text for the feature ids asked of an earphone, with its masked address. */
public final class FeatureArrayLogSupplier implements Supplier<String> {
    public final int kind;
    public final int[] features;
    public final String address;

    public FeatureArrayLogSupplier(int kind, int[] features, String address) {
        this.kind = kind;
        this.features = features;
        this.address = address;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        switch (this.kind) {
            case 18:
            default:
                return "sendFeatureRequest features: " + Arrays.toString(this.features) + ", address: " + LogUtil2.maskAddress(this.address);
        }
    }
}
