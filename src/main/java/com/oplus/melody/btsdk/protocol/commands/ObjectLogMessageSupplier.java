/*
 * Holds one untyped object and a kind selector and builds a log string from it on demand in get().
 * Each branch casts data to the one type it expects, so the kind and the object given to the
 * constructor must match, or get() throws ClassCastException. Some branches concatenate the object
 * and rely on its toString. Others read single fields or getters, mask MAC addresses through
 * LogUtil2, or delegate to static describe helpers on diagnosis and UI classes. Kind 17 is the
 * only branch that walks collections, producing one entry per dress series.
 */
package com.oplus.melody.btsdk.protocol.commands;

import com.oplus.melody.btsdk.api.data.NoiseReductionInfo;
import com.oplus.melody.btsdk.api.data.SimpleStateInfo;
import com.oplus.melody.btsdk.api.data.ToneFileVertifyInformation;
import com.oplus.melody.common.addon.MelodyAppSwitchManager;
import com.oplus.melody.common.addon.MelodyOnAppSwitchObserver;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.CheckCategory;
import com.oplus.melody.diagnosis.manual.CheckCategoryManager;
import com.oplus.melody.diagnosis.manual.audiocheck.EarAudioItem;
import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment;
import com.oplus.melody.diagnosis.manual.checkitem.CheckCategoryFactory;
import com.oplus.melody.diagnosis.manual.checkitem.ManuCheckData;
import com.oplus.melody.diagnosis.manual.lightcheck.BoxLightCustomView;
import com.oplus.melody.diagnosis.manual.miccheck.DiagnosisMicFragment;
import com.oplus.melody.diagnosis.manual.miccheck.EarMicItem;
import com.oplus.melody.diagnosis.manual.upgrade.DiagnosisUpgradeFragment;
import com.oplus.melody.diagnosis.manual.volumecheck.DiagnosisVolumeFragment;
import com.oplus.melody.model.db.MelodyEquipmentEntity;
import com.oplus.melody.model.repository.earphone.BoxCoverActionDTO;
import com.oplus.melody.model.repository.earphone.EarToneDTO;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2;
import com.oplus.melody.model.repository.soundplay.MelodyMediaSessionService;
import com.oplus.melody.model.repository.zenmode.ZenModeEntity;
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListViewModel;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneSyncUtils;
import com.oplus.melody.ui.widget.MelodyCompatSectionSeekBar;

import app.collectlogs.CollectLogsFragment;
import com.oplus.melody.common.util.CollectionUtils;
import app.valrolix.TalbeRix;
import app.dress.EarphoneVO;
import headset.HeadsetInfo;
import collectlogs.CollectLogsRepository;
import rating.RatingInfo;
import zenmode.scene.ZenModeItem2;
import app.melody.settings.SettingsValueFunction;
import strings.StringBuilderUtils;
import text.TextConcat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Lazily builds a log message for an object; the message is picked by {@code kind}.
 */
public final class ObjectLogMessageSupplier implements Supplier {
    public final int kind;
    /**
     * Its real type is fixed by kind. A null value only prints as "null" in branches that
     * concatenate it directly; branches that call a getter or read a field on it throw
     * NullPointerException.
     */
    public final Object data;

    /**
     * Unlike the other suppliers in this package, kind is the first argument here and the object
     * the second.
     */
    public ObjectLogMessageSupplier(int kind, Object data) {
        this.kind = kind;
        this.data = data;
    }

    @Override
    public final Object get() {
        String concat;
        switch (this.kind) {
            case 0:
                // String concatenation calls the object's toString; a null data prints "null"
                // instead of failing.
                concat = "Receive Earbuds noise reduction data = " + (NoiseReductionInfo) this.data;
                return concat;
            case 1:
                concat = "info " + (HeadsetInfo) this.data;
                return concat;
            case 2:
                // Only the name is logged, not the whole verification info.
                concat = "setTone information = " + ((ToneFileVertifyInformation) this.data).getName();
                return concat;
            case 3:
                concat = MelodyAppSwitchManager.describeObserver((MelodyOnAppSwitchObserver) this.data);
                return concat;
            case 4:
                concat = CheckCategoryManager.describeCategory((CheckCategory) this.data);
                return concat;
            case 5:
                EarAudioItem earAudioItem = (EarAudioItem) this.data;
                concat = EarAudioItem.describeTitle(earAudioItem);
                return concat;
            case 6:
                concat = DiagnosisBatteryFragment.formatLowBatteryLog((DiagnosisBatteryFragment) this.data);
                return concat;
            case 7:
                concat = CheckCategoryFactory.describeFactory((CheckCategoryFactory) this.data);
                return concat;
            case 8:
                concat = BoxLightCustomView.describeUpdate((ManuCheckData) this.data);
                return concat;
            case 9:
                concat = DiagnosisMicFragment.describeNegativeClick((DiagnosisMicFragment) this.data);
                return concat;
            case 10:
                concat = EarMicItem.logGetTitle((EarMicItem) this.data);
                return concat;
            case 11:
                concat = DiagnosisUpgradeFragment.describeFirmwareVersionFound((FirmwareDTO) this.data);
                return concat;
            case 12:
                concat = DiagnosisVolumeFragment.describeNegativeClick((DiagnosisVolumeFragment) this.data);
                return concat;
            case 13:
                concat = DiagnosisVolumeFragment.describeStopTracking((MelodyCompatSectionSeekBar) this.data);
                return concat;
            case 14:
                // The MAC address is masked through LogUtil2.maskAddress before logging, as it is
                // in kinds 15, 21 and 22.
                concat = "insertOrUpdate " + LogUtil2.maskAddress(((MelodyEquipmentEntity) this.data).getMacAddress());
                return concat;
            case 15:
                // Produces "EVENT_ID_BT_RECEIVE_VOICE_RECOGNITION isOpen=<state> mac=<masked
                // address>".
                SimpleStateInfo simpleStateInfo = (SimpleStateInfo) this.data;
                StringBuilder stateBuilder = new StringBuilder();
                stateBuilder.append("EVENT_ID_BT_RECEIVE_VOICE_RECOGNITION isOpen=");
                stateBuilder.append(simpleStateInfo.getState());
                stateBuilder.append(" mac=");
                stateBuilder.append(LogUtil2.maskAddress(simpleStateInfo.getAddress()));
                concat = stateBuilder.toString();
                return concat;
            case 16:
                // The field is read when get() runs, so the log shows its value at that moment,
                // not its value when the supplier was created.
                concat = "turnOffWearCheck, mWasWearCheckEnabled = " + ((ZenModeSceneSyncUtils) this.data).mWasWearCheckEnabled;
                return concat;
            case 17:
                PersonalDressRepository2 personalDressRepository2 = (PersonalDressRepository2) this.data;
                // The repository list is read at get() time, so the log reflects its current
                // contents. The enhanced for loop throws NullPointerException if the list is null.
                Iterable<DressSeriesDTO> seriesDtoList = (Iterable) personalDressRepository2.dressSeriesList;
                ArrayList seriesDescriptions = new ArrayList<>(CollectionUtils.sizeOrDefault(seriesDtoList));
                for (DressSeriesDTO dressSeriesDTO : seriesDtoList) {
                    String productId = dressSeriesDTO.getProductId();
                    int color = dressSeriesDTO.getColor();
                    List<DressSeriesDTO.SeriesData> seriesList = dressSeriesDTO.getSeriesList();
                    ArrayList seriesDataDescriptions;
                    // A null series list stays null and is later appended as "null", so the entry
                    // still shows the productId and color.
                    if (seriesList != null) {
                        Iterable<DressSeriesDTO.SeriesData> seriesIterable = (Iterable) seriesList;
                        seriesDataDescriptions = new ArrayList<>(CollectionUtils.sizeOrDefault(seriesIterable));
                        for (DressSeriesDTO.SeriesData seriesData : seriesIterable) {
                            // Each entry reads "seriesId:<id> themeIdList:<list>", with the id
                            // list printed by its own toString.
                            seriesDataDescriptions.add("seriesId:" + seriesData.getId() + " themeIdList:" + seriesData.getThemeIdList());
                        }
                    } else {
                        seriesDataDescriptions = null;
                    }
                    // Color and the label pieces go to StringBuilderUtils.concat. The series
                    // descriptions, or null, are appended to the returned builder, giving one
                    // string per product.
                    seriesDescriptions.add(StringBuilderUtils.concat(color, "productId:", productId, " color:", " series:")
                            .append(seriesDataDescriptions).toString());
                }
                // The outer ArrayList prints through its toString, so entries appear
                // comma-separated inside square brackets.
                concat = "mSeriesDtoList db:" + seriesDescriptions;
                return concat;
            case 18:
                concat = "onEarphoneVOReceived " + (EarphoneVO) this.data;
                return concat;
            case 19:
                EarToneDTO earToneDTO = (EarToneDTO) this.data;
                concat = "isToneInEarphone " + earToneDTO;
                return concat;
            case 20:
                DressSeriesDTO.SeriesData requestedSeries = (DressSeriesDTO.SeriesData) this.data;
                // The series id and label are combined by TextConcat.withPrefix, and that helper
                // decides the exact layout.
                concat = TextConcat.withPrefix(requestedSeries.getId(), "startRequestPersonalDressSeriesDto fetchDress seriesId:");
                return concat;
            case 21:
                concat = SettingsValueFunction.concat("m_spp_le.onClick.directConnectSpp, addr: ",
                        LogUtil2.maskAddress(((CollectLogsFragment) this.data).getMacAddress()));
                return concat;
            case 22:
                concat = SettingsValueFunction.concat("unApplyEquipmentCarousel: applied default theme macAddress=",
                        LogUtil2.maskAddress(((CarouselDressListViewModel) this.data).getMacAddress()));
                return concat;
            case 23:
                concat = "saveLogByCollectFinish collectLogsDTO: " + ((CollectLogsRepository) this.data).collectLogsDTO;
                return concat;
            case 24:
                ZenModeEntity zenModeEntity = (ZenModeEntity) this.data;
                StringBuilder zenModeBuilder = new StringBuilder();
                zenModeBuilder.append("refreshZenModePreferenceRunnable, information id: ");
                zenModeBuilder.append(zenModeEntity.getFileId());
                zenModeBuilder.append(", name: ");
                zenModeBuilder.append(zenModeEntity.getFileName());
                zenModeBuilder.append(", well: ");
                zenModeBuilder.append(zenModeEntity.isFileWell());
                concat = zenModeBuilder.toString();
                return concat;
            case 25:
                concat = "onBoxCoverStateChange rejected " + ((BoxCoverActionDTO) this.data).getProductId();
                return concat;
            case 26:
                concat = "onCapsuleBatteryChanged " + (TalbeRix) this.data;
                return concat;
            case 27:
                // The logged flag is true when mPid is null; it records whether the pid is
                // missing, not the pid itself.
                concat = SettingsValueFunction.concatBoolean("onGetSession mPid: ", ((MelodyMediaSessionService) this.data).mPid == null);
                return concat;
            case 28:
                // Logs only the rated flag of the RatingInfo, through the boolean concat helper.
                concat = SettingsValueFunction.concatBoolean("onSetRating:", ((RatingInfo) this.data).isRated());
                return concat;
            default:
                // Any kind outside 0 to 28 treats data as a ZenModeItem2, so an unknown kind
                // paired with another object type throws ClassCastException.
                concat = "onPlayClick " + ((ZenModeItem2) this.data).getData().getResId();
                return concat;
        }
    }
}
