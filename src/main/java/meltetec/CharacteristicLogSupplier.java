/*
 * Supplier that builds a characteristic-change log line only when asked, from the stored accept
 * flag and data length.
 */
package meltetec;

import java.util.function.Supplier;

public final class CharacteristicLogSupplier implements Supplier {
    public final int isAcceptBrConnect;
    public final byte dataLen;

    public CharacteristicLogSupplier(int isAcceptBrConnect, byte dataLen) {
        this.isAcceptBrConnect = isAcceptBrConnect;
        this.dataLen = dataLen;
    }

    @Override
    public final Object get() {
        // dataLen is a signed byte, so a raw 0xF0 prints as -16.
        return "onCharacteristicChanged isAcceptBrConnect = " + this.isAcceptBrConnect + ", dataLen = " + ((int) this.dataLen);
    }
}
