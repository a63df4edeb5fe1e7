/*
 * Filters elements by one check chosen by the kind: in-ear status, a non-null map value, a
 * non-null key-function entry, a tip-clean enable flag, or a connection state of 2.
 */
package app.callbacks;

import com.oplus.melody.btsdk.api.data.StatusInfo;
import com.oplus.melody.model.repository.earphone.KeyFunctionInfoDTO;
import com.oplus.melody.model.repository.headsettip.HeadsetTipCleanDTO;
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO;

import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public final class NullCheckPredicate implements Predicate {
    public final int kind;

    public NullCheckPredicate(int i) {
        this.kind = i;
    }

    @Override
    public final boolean test(Object object) {
        switch (this.kind) {
            default: {
                // Kinds outside 1-4 keep only elements whose connection state is 2.
                if (((MultiConnectStateDTO.Element)object).getConnectionState() == 2) {
                    return true;
                }
                return false;
            }
            case 4: {
                return ((HeadsetTipCleanDTO)object).getEnable();
            }
            case 3: {
                // Kind 3 rejects only null elements, because casting null never fails.
                return Objects.nonNull((Object)((KeyFunctionInfoDTO)object));
            }
            case 2: {
                object = (Map.Entry)object;
                Object object2 = ((Map.Entry)object).getValue();
                // Only the entry's value is checked, so an entry with a null key still passes.
                if (object2 != null) {
                    return true;
                }
                return false;
            }
            case 1: {
                // Kind 1 keeps statuses reported as in the ear.
                return ((StatusInfo)object).isInEar();
            }
        }
    }
}
