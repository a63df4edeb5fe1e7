/*
 * Builds a log message only when get is called. Kind picks one of eight templates that join first
 * and second, and every kind other than 0 to 6 falls to the diagnostic command template. Kind 3
 * and the default mask first as a Bluetooth address; the other kinds insert both strings as given.
 */
package app.device2;

import collectlogs.CollectLogsCache;

import com.oplus.melody.alive.component.clicktakephoto.DataMapper;
import com.oplus.melody.common.util.LogUtils;

import java.util.function.Supplier;

public final class MessageSupplier implements Supplier {
    public final int kind;
    public final String first;
    public final String second;

    public MessageSupplier(String first, String second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object get() {
        String second = this.second;
        String first = this.first;
        // Example: kind 1 with first "app" and second "play" yields "callPkg:app call:play".
        switch (kind) {
            case 0: {
                return "Found upgrade file information for " + first + " path:" + second;
            }
            case 1: {
                return "callPkg:" + first + " call:" + second;
            }
            case 2: {
                return "setActiveSceneV2 " + first + " old=" + second;
            }
            case 3: {
                String maskedMac = LogUtils.maskAddress(first);
                return "discoverClose " + maskedMac + " from " + second;
            }
            case 4: {
                return "getCustomDressListLiveData productId:" + first + " colorId:" + second;
            }
            case 5: {
                return "downloadTheme onStart: " + first + ", resId: " + second;
            }
            case 6: {
                // Reads the CollectLogsCache singleton when get runs, so the count and total
                // length are those at logging time, not at construction.
                return DataMapper.buildIntMessage(CollectLogsCache.Holder.getInstance().getPrimaryBuffer().count,
                        CollectLogsCache.Holder.getInstance().totalLength,
                        "saveLogFile, curLen: ", ", totalLen: ", ", fileName: ").append(first)
                        .append(", tempFolderPath: ").append(second).toString();
            }
            default: {
                String maskedMac = LogUtils.maskAddress(first);
                return "sendDiagnosticCommand, addr: " + maskedMac + ", jsonCmd: " + second;
            }
        }
    }
}
