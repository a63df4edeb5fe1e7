/*
 * Tests an object against one stored string, with kind choosing what type the tested object is and
 * how it is compared.
 */
package app.firmware;

import android.text.TextUtils;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.EventReporter;
import com.oplus.melody.common.util.FirmwareFileInfo;
import com.oplus.melody.model.repository.zenmode.ZenModePlayStateDTO;

import java.util.function.Predicate;

public final class FirmwareMatchPredicate implements Predicate {
    public final int kind;
    public final String value;

    public FirmwareMatchPredicate(String str, int i) {
        this.kind = i;
        this.value = str;
    }

    @Override
    public final boolean test(Object obj) {
        boolean z = false;
        switch (this.kind) {
            case 0:
                // Kind 0 matches a firmware section whose soft version compareVersion ranks equal
                // to value.
                if (EventReporter.compareVersion(((FirmwareFileInfo.SectionInfo) obj).getSoftVersion(), this.value) == 0) {
                    z = true;
                }
                return z;
            case 1:
                WhitelistConfigDTO config = (WhitelistConfigDTO) obj;
                // Kind 1 matches a whitelist config whose id equals value ignoring case; a null
                // config never matches.
                if (config != null) {
                    String id = config.getId();
                    if (this.value.equalsIgnoreCase(id)) {
                        z = true;
                    }
                }
                return z;
            default:
                ZenModePlayStateDTO state = (ZenModePlayStateDTO) obj;
                // For any other kind, z marks a null state or a different address, and the result
                // is its negation. Only a non-null state whose address is exactly value passes.
                if (state == null || !TextUtils.equals(state.getAddress(), this.value)) {
                    z = true;
                }
                return !z;
        }
    }
}
