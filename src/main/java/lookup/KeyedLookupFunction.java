package lookup;

import java.util.function.Function;

import app.async.ClassRef;
import app.bluetooth5.BluetoothService2;

public final class KeyedLookupFunction implements Function {
    // Selects which call is made on the input
    public final int kind;
    public final String key;

    public KeyedLookupFunction(String key, int kind) {
        this.kind = kind;
        this.key = key;
    }

    @Override
    public final Object apply(Object obj) {
        // Kind 0 invokes the key on a ClassRef. Kinds 1 and 2 both ask isLeOnlyDevice, and kind 3 and any
        // other value ask isLeAudioOpen. A wrong input type throws ClassCastException.
        switch (this.kind) {
            case 0:
                return ((ClassRef) obj).invoke(this.key);
            case 1:
                return ((BluetoothService2) obj).isLeOnlyDevice(this.key);
            case 2:
                return ((BluetoothService2) obj).isLeOnlyDevice(this.key);
            case 3:
                return ((BluetoothService2) obj).isLeAudioOpen(this.key);
            default:
                return ((BluetoothService2) obj).isLeAudioOpen(this.key);
        }
    }
}
