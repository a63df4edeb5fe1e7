/*
 * Builds debug log text from a list on demand, with kind choosing one of eleven messages, from
 * device counts to per-item ids and group totals; kind 10 and above use the diagnosis-ids wording.
 * The list is held by reference, so the text reflects its contents when get runs.
 */
package app.tasks;

import com.oplus.melody.diagnosis.manual.miccheck.DiagnosisMicFragment;
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.ai.helpers.DateFormats;

import app.hearing3.HearingEnhancementDetectingFragment2;

import carousel.dress.ui.CarouselDressSelectGroup;

import carousel.dress.ui.ThemeInfo;

import com.oplus.melody.common.util.CollectionUtils;

import formatting.CountText;

public final class ListLogMessage implements Supplier {
    public final int kind;
    public final ArrayList items;

    public ListLogMessage(ArrayList arrayList, int i) {
        this.kind = i;
        this.items = arrayList;
    }

    @Override
    public final Object get() {
        // i is the loop index in kinds 5 and 7, but in kind 6 it is the running item total, and
        // that kind walks the list with its own index.
        int i = 0;
        ArrayList arrayList = this.items;
        switch (this.kind) {
            case 0:
                // A null list throws NullPointerException in the size-based kinds, while kinds
                // that only concatenate print null.
                return "notifyEvent devices.size() = " + arrayList.size();
            case 1:
                {
                    SimpleDateFormat simpleDateFormat = DateFormats.timeFormat;
                    return "tipCleanLiveData:".concat(DateFormats.toLogString(arrayList));
                }
            case 2:
                return "response headset list size:" + arrayList.size();
            case 3:
                return "Receive key function: " + arrayList;
            case 4:
                return DiagnosisMicFragment.describeList(arrayList);
            case 5:
                {
                    // Adds one "seriesId:" entry per element; an element that is not SeriesData
                    // throws ClassCastException.
                    ArrayList arrayList2 = new ArrayList(CollectionUtils.capacityOf(arrayList));
                    int size = arrayList.size();
                    while (i < size) {
                        Object obj = arrayList.get(i);
                        i++;
                        arrayList2.add("seriesId:" + ((DressSeriesDTO.SeriesData) obj).getId());
                    }
                    return "requestSeriesInfo delete db:" + arrayList2;
                }
            case 6:
                {
                    // Example: two groups holding 2 and 3 dresses give groupCount 2 and a total of
                    // 5.
                    int groupCount = arrayList.size();
                    int size = arrayList.size();
                    int index = 0;
                    while (index < size) {
                        Object obj = arrayList.get(index);
                        index++;
                        i += ((CarouselDressSelectGroup) obj).dressList.size();
                    }
                    return CountText.join("initData dressGroups size: ", groupCount, i, ", total items: ");
                }
            case 7:
                {
                    int selectedCount = arrayList.size();
                    ArrayList themeIds = new ArrayList(CollectionUtils.capacityOf(arrayList));
                    int size = arrayList.size();
                    while (i < size) {
                        Object obj = arrayList.get(i);
                        i++;
                        themeIds.add(((ThemeInfo) obj).themeId);
                    }
                    return "restoreSelectedThemesList: selectedList size=" + selectedCount + ", themeIds=" + themeIds;
                }
            case 8:
                {
                    List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_NODES;
                    // Kinds 8 and 9 print the whole list through its toString and differ only in
                    // their label.
                    return "onDetectionComplete, detectingInfoList:" + arrayList;
                }
            case 9:
                {
                    List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_NODES;
                    return "getProcessHearingDetectionFilterData, detectingInfoList:" + arrayList;
                }
            default:
                return "detectBox start, diagnosisIds: " + arrayList;
        }
    }
}
