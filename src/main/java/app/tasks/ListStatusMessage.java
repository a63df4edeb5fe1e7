package app.tasks;

import android.text.TextUtils;

import com.oplus.melody.model.net.data.PersonalDressSeriesInfoDO;

import java.util.ArrayList;
import java.util.function.Supplier;

import com.oplus.melody.common.util.CollectionUtils;

import messages.SizeText;

/**
 * The text is built on get(); kinds above 11 fall back to the detection-complete wording.
 */
public final class ListStatusMessage implements Supplier {
    public final int kind;
    public final ArrayList items;

    /** A copy of the list is kept. */
    public ListStatusMessage(java.util.List list, int i) {
        this(new ArrayList(list), i);
    }

    public ListStatusMessage(ArrayList arrayList, int i) {
        this.kind = i;
        this.items = arrayList;
    }

    @Override
    public final Object get() {
        ArrayList arrayList = this.items;
        switch (this.kind) {
            case 0:
                return "loadRelatedDevices devs.size() = " + arrayList.size();
            case 1:
                return "notifyEvent add devices size:" + arrayList.size();
            case 2:
                // Only this kind tolerates a null list; the size-based kinds throw
                // NullPointerException on null.
                return "syncRelatedDeviceInfo hostAddress empty:" + TextUtils.isEmpty("02:00:00:00:00:00") + " devices == null:" + (arrayList == null) + " return";
            case 3:
                return "Current device , version info " + arrayList;
            case 4:
                return "handleVendorSpecificHeadsetEvent version=" + arrayList;
            case 5:
                return SizeText.withPrefix(arrayList.size(), "click finish btn functionList.size = ");
            case 6:
                return "m_bt_bat.Receive Battery " + arrayList;
            case 7:
                return "handleRecvEarBudsStatus Receive earbuds status: " + arrayList;
            case 8:
                return "handleReceiveCodecList codec list =" + arrayList;
            case 9:
                // Elements must be PersonalDressSeriesInfoDO; each becomes "seriesId:" plus its
                // id, in list order.
                ArrayList arrayList2 = new ArrayList(CollectionUtils.capacityOf(arrayList));
                int size = arrayList.size();
                int i = 0;
                while (i < size) {
                    Object obj = arrayList.get(i);
                    i++;
                    arrayList2.add("seriesId:" + ((PersonalDressSeriesInfoDO) obj).getId());
                }
                return "requestSeriesInfo insert db:" + arrayList2;
            case 10:
                return "showSysShareDialog, fileUris: " + arrayList;
            case 11:
                return "fgIsAlive found " + arrayList;
            default:
                return "onDetectionComplete, detectingInfoList:" + arrayList;
        }
    }
}
