package functions;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.function.Function;

/** Picks the key a list is matched by; kind 28: an earphone's MAC address. */
public final class KeyFunction implements Function<Object, Object> {
    public final int kind;

    public KeyFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object obj) {
        if (kind == 28) {
            return ((EarphoneDTO) obj).getMacAddress();
        }
        throw new IllegalArgumentException("unknown kind " + kind);
    }
}
