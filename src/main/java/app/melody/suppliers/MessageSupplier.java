/*
 * Builds a log message from a list only when get is called, with type choosing the wording. Most
 * cases put the list size or the list itself after a fixed prefix. Case 10 returns whatever
 * ManualCheckActivity.initCheckCategoriesTask gives for the list, and case 11 lists the ids of the
 * items.
 */
package app.melody.suppliers;

import com.oplus.melody.common.util.CollectionUtils;

import app.ai.helpers.DateFormats;
import app.hearing2.SessionCallbacks;

import com.oplus.melody.diagnosis.manual.ManualCheckActivity;
import com.oplus.melody.model.net.data.PersonalDressSeriesInfoDO;
import com.oplus.melody.ui.widget.devicecontrol.DeviceControlWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.function.Supplier;

public final class MessageSupplier implements Supplier {
    public final int type;
    public final ArrayList list;

    public MessageSupplier(ArrayList arrayList, int type) {
        this.type = type;
        this.list = arrayList;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        ArrayList arrayList = this.list;
        // The cases that call size(), and case 11, throw a NullPointerException on a null list,
        // whereas cases 6 to 9, 12, 13 and the default render a null list as "null".
        switch (this.type) {
            case 0:
                int initFlag = DeviceControlWidget.sInitFlag;
                return SessionCallbacks.concatWithInt(arrayList.size(), "submitModeList ");
            case 1:
                // Cases 1 and 2 produce the same text.
                return SessionCallbacks.concatWithInt(arrayList.size(), "onOptionsItemSelected functionList.size = ");
            case 2:
                return SessionCallbacks.concatWithInt(arrayList.size(), "onOptionsItemSelected functionList.size = ");
            case 3:
                return "getDiscoveries: select item change,newList.size():" + arrayList.size();
            case 4:
                return "discoverGet: size=" + arrayList.size();
            case 5:
                SimpleDateFormat simpleDateFormat = DateFormats.timeFormat;
                return "tipCleanLiveData:".concat(DateFormats.toLogString(arrayList));
            case 6:
                return "Receive version info: " + arrayList;
            case 7:
                return "handleRecvFeatureSwitchStatus. featureStatusList = " + arrayList;
            case 8:
                return "m_bt_bat.handleRecvBatteryLevel " + arrayList;
            case 9:
                return "onFeatureSwitchStatusSync featureStatusList=" + arrayList;
            case 10:
                return ManualCheckActivity.initCheckCategoriesTask(arrayList);
            case 11:
                // Each element must be a PersonalDressSeriesInfoDO or the cast throws; for two
                // series with ids 3 and 8 the message ends with "updateList=[3, 8]".
                ArrayList ids = new ArrayList(CollectionUtils.sizeOrDefault(arrayList));
                int size = arrayList.size();
                int i = 0;
                while (i < size) {
                    Object item = arrayList.get(i);
                    i++;
                    ids.add(((PersonalDressSeriesInfoDO) item).getId());
                }
                return "updateSeriesDb: updateList=" + ids;
            case 12:
                return "getProcessHearingDetectionFilterData, detectingInfoList:" + arrayList;
            case 13:
                return "getRealSupportTypes, types: " + arrayList;
            default:
                return String.valueOf(arrayList);
        }
    }
}
