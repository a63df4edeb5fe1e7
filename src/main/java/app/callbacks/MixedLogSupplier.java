/*
 * Builds one log line from up to three object slots and a kind when get is called. Each kind casts
 * the slots to its own types, so the constructor used must put the right objects in the right
 * slots. The last two constructors fix the kind at 8 and 7. Kind 0, kind 4 and any kind above 8 or
 * below 0 reach the version line at the end.
 */
package app.callbacks;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import app.data.model.DiagnosisReport;
import app.detection.EarDetection;
import app.hearing2.SessionCallbacks;
import app.hearing3.HearingResourceConfig;
import app.soundcategory.SoundCategory;
import app.text.StringConcat;
import meltetec.MelteTecTask;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.CheckCategory;
import com.oplus.melody.diagnosis.manual.checkitem.CheckCategoryFactory;
import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public final class MixedLogSupplier implements Supplier {
    public final int kind;
    public final Object data;
    public final Object text;
    public final Object extra;

    /**
     * Takes the text and extra slots as strings, so kinds that cast text to a non-string type
     * cannot use it.
     */
    public MixedLogSupplier(int kind, Object data, String text, String extra) {
        this.kind = kind;
        this.data = data;
        this.text = text;
        this.extra = extra;
    }

    /**
     * Accepts any object in every slot; kinds that read text as a non-string, such as 6 with a
     * HearingResourceConfig, 3 with a List or 1 with a BluetoothGattService, need this
     * constructor.
     */
    public MixedLogSupplier(Object text, Object extra, Object data, int kind) {
        this.kind = kind;
        this.text = text;
        this.extra = extra;
        this.data = data;
    }

    public MixedLogSupplier(String text, EarphoneDTO data, String extra) {
        this.kind = 8;
        this.text = text;
        this.data = data;
        this.extra = extra;
    }

    /**
     * Stores the detection in extra and the report in data, which is where kind 7 reads them.
     */
    public MixedLogSupplier(EarDetection data, String text, DiagnosisReport extra) {
        this.kind = 7;
        this.extra = data;
        this.text = text;
        this.data = extra;
    }

    @Override
    public final Object get() {
        Integer n = null;
        Object extra = this.extra;
        Object object = this.data;
        Object object2 = this.text;
        switch (this.kind) {
            case 8: {
                StringBuilder builder = new StringBuilder("needConnectSpp = true, funType: ").append((String) object2)
                        .append(", name: ").append(LogUtil2.formatName(((EarphoneDTO) object).getName()))
                        .append(", addr: ");
                // The address from extra is passed to appendLogTag together with the builder,
                // which already holds the function type and the formatted name.
                return SessionCallbacks.appendLogTag((String) extra, builder);
            }
            case 7: {
                EarDetection detection = (EarDetection) extra;
                // The stop flag comes from the detection's diagnosis manager, and the id list is
                // appended as it stands after the diagnosis id taken from text.
                boolean bl = detection.diagnosisManager.isStopDetect();
                CopyOnWriteArrayList manualIds = detection.manualIdsList;
                return StringConcat.appendFlag("dealManualResult, isStopDetect: ", ", diagnosisId: ", bl)
                        .append((String) object2).append(", data: ").append((DiagnosisReport) object)
                        .append(" \nmanualDiagnosisIdsList: ").append(manualIds).toString();
            }
            case 6: {
                int n2 = HearingEnhancementActivity.sRequestCode;
                return "fetchResource.whenCompleteAsync, config=" + (HearingResourceConfig) object2 + ", error="
                        + (Throwable) extra + ", callBack=" + (HearingEnhancementActivity.ResourceCallback) object;
            }
            case 5: {
                return "startPlayV2 ACTIVITY " + (ZenModeInfoDO) object + " mac="
                        + LogUtil2.formatAddress((String) object2) + " from=" + (String) extra;
            }
            case 3: {
                ArrayList list = (ArrayList) object;
                // Text must be a List, extra a CheckCategory and data an ArrayList;
                // CheckCategoryFactory supplies the wording.
                return CheckCategoryFactory.describeAddCategory((List) object2, (CheckCategory) extra, list);
            }
            case 2: {
                SoundCategory current = (SoundCategory) extra;
                // A null category logs as null instead of failing: a current category with resId 5
                // and no downloaded one gives currentCategory.resId=5,
                // downloadedCategory.resId=null.
                Integer currentId = current != null ? Integer.valueOf(current.resId) : null;
                SoundCategory downloaded = (SoundCategory) object;
                Integer downloadedId = downloaded != null ? Integer.valueOf(downloaded.resId) : null;
                return "handleDownloadComplete: currentMediaId=" + (String) object2 + ", currentCategory.resId="
                        + currentId + ", downloadedCategory.resId=" + downloadedId;
            }
            case 1: {
                // Only whether the service and characteristic are null is logged; data must be an
                // MelteTecTask.
                boolean bl = (BluetoothGattService) object2 == null;
                boolean bl2 = (BluetoothGattCharacteristic) extra == null;
                String address = ((MelteTecTask) object).addressTag;
                return new StringBuilder("getCharacteristic is gattService null? ").append(bl)
                        .append(", is characteristic null? ").append(bl2).append(", address = ").append(address).toString();
            }
            case 0: {
            }
        }
        // Box, left and right come from text, extra and data, in that order.
        return "getVersionByAT box=" + (String) object2 + ", left=" + (String) extra + ", right=" + (String) object;
    }
}
