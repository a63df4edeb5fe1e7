package com.oplus.melody.model.repository.personaldress;

import android.content.Intent;
import android.os.Message;
import app.async.LiveDataHelper;
import app.async.MelodyThreads;
import app.async.MessengerServerHelper;
import app.audio.ToneUpgradeProcessor;
import app.bluetooth.BluetoothController;
import app.bluetooth6.BtServiceHelper;
import app.download.DownloadRepository;
import com.oplus.melody.btsdk.api.data.UpgradeStateInfo;
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;
import java.io.File;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.earphone.model.ApiResultMapper;
import app.observer.ChangeDispatcher;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.MelodyDatabase;
import com.oplus.melody.model.net.MelodyNetClient;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryTask;
import com.oplus.melody.common.util.MelodyPreferenceUtils;
import com.oplus.melody.model.db.PersonalDressDao;
import com.oplus.melody.model.db.PersonalDressEntity;
import com.oplus.melody.model.db.PersonalDressSeriesDao;
import com.oplus.melody.model.db.PersonalDressSeriesEntity;
import com.oplus.melody.model.net.data.PersonalDressSeriesInfoDO;
import com.oplus.melody.model.net.data.PersonalDressInfoDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import dress.DressTask;
import dress.PersonalDressSyncAction;
import dress.SeriesDressMapper;

/**
 * The main-process personal dress repository: the stored dresses (entityMap, dressList), the
 * dress DTOs built from them (dtoList) and the dress series (dressSeriesList).
 */
public class PersonalDressRepository2 extends PersonalDressRepository {
    /** Stored dresses by dressKey(color, themeId, productId). */
    public final Map<String, PersonalDressEntity> entityMap = new ConcurrentHashMap<>();
    public final List<PersonalDressEntity> dressList = new CopyOnWriteArrayList<>();
    /** One DTO per product and color; each new list is posted to dtoListLiveData. */
    private volatile List<PersonalDressDTO> dtoList = Collections.emptyList();
    public final MutableLiveData<List<PersonalDressDTO>> dtoListLiveData = new MutableLiveData<>();

    public List<PersonalDressDTO> getDtoList() {
        return dtoList;
    }

    public void setDtoList(List<PersonalDressDTO> list) {
        dtoList = list;
        dtoListLiveData.postValue(list);
    }
    /** One series DTO per product and color. */
    public volatile List<DressSeriesDTO> dressSeriesList = Collections.emptyList();
    /** Completed once dressSeriesList has been loaded. */
    public final CompletableFuture<Void> loadFuture = new CompletableFuture<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Null until the database supplies it; callers skip the store then. */
    public PersonalDressDao dao;
    /** The dress series table; null until the database supplies it, like dao. */
    public PersonalDressSeriesDao seriesDao;

    public PersonalDressRepository2() {
        super();
        LiveDataHelper.observeForeverOnMainThread((LiveData) BluetoothController.getInstance().getReceiveData(), this::onToneEvent, MelodyThreads.MainThread.notifyQueue);
        MelodyDatabase database = MelodyDatabase.getInstance(AppContext.application);
        if (database == null) {
            loadedFuture.complete(null);
            loadFuture.complete(null);
            return;
        }
        dao = database.personalDressDao();
        seriesDao = database.personalDressSeriesDao();
        // observeForever must be called on the main thread.
        handler.post(() -> {
            dao.observeAll().observeForever(new ChangeDispatcher(7, this));
            seriesDao.observeAll().observeForever(this::onSeriesChanged);
        });
    }

    /** Rebuilds dressSeriesList from the stored series rows: one series DTO per product and color. */
    public void onSeriesChanged(List<PersonalDressSeriesEntity> entities) {
        Map<String, DressSeriesDTO> grouped = new LinkedHashMap<>();
        for (PersonalDressSeriesEntity entity : entities) {
            DressSeriesDTO dto = grouped.get(favoriteKey(entity.getMColorId(), entity.getMProductId()));
            if (dto == null) {
                dto = new DressSeriesDTO();
                dto.setProductId(entity.getMProductId());
                dto.setColor(entity.getMColorId());
                dto.setSeriesList(new ArrayList<>());
                grouped.put(favoriteKey(entity.getMColorId(), entity.getMProductId()), dto);
            }
            DressSeriesDTO.SeriesData data = new DressSeriesDTO.SeriesData();
            data.setPrimaryId(entity.getPrimaryId());
            data.setId(entity.getId());
            data.setIdentifyId(entity.getIdentifyId());
            data.setSeriesName(entity.getSeriesName());
            data.setSummary(entity.getSummary());
            data.setPriority(entity.getPriority());
            data.setThemeCount(entity.getThemeCount());
            data.setBannerImgUrl(entity.getBannerImgUrl());
            data.setCreateTime(entity.getCreateTime());
            data.setUpdateTime(entity.getUpdateTime());
            data.setBottomColor(entity.getBottomColor());
            data.setThemeIdList(entity.getThemeIdList());
            dto.getSeriesList().add(data);
        }
        dressSeriesList = new ArrayList<>(grouped.values());
        loadFuture.complete(null);
    }

    /**
     * The series of a product and color: the stored ones unless forced, else the server's, merged
     * into the series table. Without an answer from the server the stored ones are given.
     */
    @Override
    public CompletableFuture<DressSeriesDTO> requestDressSeries(int colorId, boolean force, String productId) {
        DressSeriesDTO stored = getDressSeries(colorId, productId);
        if (!force && stored != null) {
            return CompletableFuture.completedFuture(stored);
        }
        // Names and summaries are kept under the language the screens read them in (resource_language).
        DressTask merge = new DressTask(this, colorId, productId, AppContext.context.getString(com.oplus.melody.R.string.resource_language), "requestDressSeries");
        // The merges wait for the stored rows, which the main thread delivers, so they run on the pool: an answer that
        // came before the chain was made would run them on the caller's thread, the main one too.
        return MelodyNetClient.getInstance().fetchDressList("series", productId, colorId, 0)
                .thenApply(new ApiResultMapper(10))
                .thenApplyAsync(list -> {
                    loadFuture.join();
                    return (DressSeriesDTO) merge.invoke(list);
                })
                .exceptionally(e -> {
                    LogUtil2.warn("PersonalDressRepository", "requestDressSeries failed: " + e);
                    return getDressSeries(colorId, productId);
                });
    }

    /** The dresses of one series from the server; without an answer, the stored dresses of the series. */
    @Override
    public CompletableFuture<DressBySeriesDTO> requestDressBySeries(String productId, int colorId, int seriesId, boolean force) {
        EarphoneRepositoryTask merge = new EarphoneRepositoryTask(productId, this, colorId, "requestDressBySeries", seriesId, null);
        return MelodyNetClient.getInstance().fetchDressList("series_dress", productId, colorId, seriesId)
                .thenApply(new ApiResultMapper(11))
                .thenApplyAsync(list -> {
                    loadFuture.join();
                    return (DressBySeriesDTO) merge.invoke(list);
                })
                .exceptionally(new SeriesDressMapper(this, colorId, productId, seriesId));
    }

    /**
     * The dresses of a product and color: the stored ones unless forced, else the server's, synced
     * into the dress table for the earphone at the address. Without an answer the stored ones are
     * given.
     */
    @Override
    public CompletableFuture<PersonalDressDTO> requestPersonalDress(String address, int colorId, String productId, boolean force) {
        PersonalDressDTO stored = getPersonalDress(colorId, productId);
        if (!force && stored != null) {
            return CompletableFuture.completedFuture(stored);
        }
        PersonalDressSyncAction sync = new PersonalDressSyncAction(productId != null ? productId : "", this, colorId,
                address != null ? address : "", favoriteKey(colorId, productId), "requestPersonalDress");
        return MelodyNetClient.getInstance().fetchDressList("dress", productId, colorId, 0)
                .thenApply(new ApiResultMapper(11))
                .thenApplyAsync(list -> (PersonalDressDTO) sync.invoke(list))
                .exceptionally(e -> {
                    LogUtil2.warn("PersonalDressRepository", "requestPersonalDress failed: " + e);
                    return getPersonalDress(colorId, productId);
                });
    }

    /**
     * A series row of this product and color from the server's series: its name and summary are
     * stored under the given language only.
     */
    public static PersonalDressSeriesEntity toSeriesEntity(String language, String productId, int color, PersonalDressSeriesInfoDO info) {
        PersonalDressSeriesEntity entity = new PersonalDressSeriesEntity();
        entity.setMProductId(productId);
        entity.setMColorId(color);
        entity.setId(info.getId() != null ? info.getId() : 0);
        entity.setIdentifyId(info.getIdentifyId());
        Map<String, String> names = new java.util.HashMap<>();
        names.put(language, info.getSeriesName() != null ? info.getSeriesName() : "");
        entity.setSeriesName(names);
        Map<String, String> summaries = new java.util.HashMap<>();
        summaries.put(language, info.getSummary() != null ? info.getSummary() : "");
        entity.setSummary(summaries);
        entity.setPriority(info.getPriority());
        entity.setThemeCount(info.getThemeCount());
        entity.setBannerImgUrl(info.getBannerImgUrl());
        entity.setCreateTime(info.getCreateTime());
        entity.setUpdateTime(info.getUpdateTime());
        entity.setBottomColor(info.getBottomColor());
        return entity;
    }

    public static String dressKey(int colorId, String themeId, String productId) {
        return buildKey(colorId, themeId, productId);
    }

    /** Key of a product and color: e.g. favoriteKey(3, "A1") gives "A1_3". */
    public static String favoriteKey(int colorId, String productId) {
        return productId + "_" + colorId;
    }

    public static String buildKey(int colorId, String productId) {
        return favoriteKey(colorId, productId);
    }

    /**
     * Whether a theme may be shown under the whitelist's dress filter: with no filter list every
     * theme may; a theme named in the list is filtered out.
     */
    public boolean isDressAllowed(String themeId, List<String> dressFilterList) {
        return dressFilterList == null || dressFilterList.isEmpty() || !dressFilterList.contains(themeId);
    }

    public DressSeriesDTO getDressSeries(int colorId, String productId) {
        for (DressSeriesDTO dto : dressSeriesList) {
            if (dto.getColor() == colorId && TextUtils.equals(dto.getProductId(), productId)) {
                return dto;
            }
        }
        return null;
    }

    /** The dress of the product and color held locally (no request); null when none is held. */
    public PersonalDressDTO loadLocalResource(int colorId, String productId) {
        mDeviceModel.postValue(productId);
        return getPersonalDress(colorId, productId);
    }

    public PersonalDressDTO getPersonalDress(int colorId, String productId) {
        for (PersonalDressDTO dto : dtoList) {
            if (dto.getColor() == colorId && TextUtils.equals(dto.getProductId(), productId)) {
                return dto;
            }
        }
        return null;
    }

    /** The theme selected on an earphone, kept per address; "1" (the default theme) when none is stored. */
    public String getSelectedThemeId(String address) {
        return MelodyPreferenceUtils.getPreferences(AppContext.context).getString(SELECTED_THEME_KEY + address, "1");
    }

    /** Stores the theme selected on an earphone; with notify the selection is announced to observers. */
    public void setSelectedTheme(String address, String themeId, boolean notify) {
        MelodyPreferenceUtils.getPreferences(AppContext.context).edit().putString(SELECTED_THEME_KEY + address, themeId).apply();
        if (notify) {
            selectedThemeLiveData.postValue(address);
        }
    }

    /** The earphone's tone was reset to the default one: its selection goes back to the default theme. */
    public void refresh(String address) {
        setSelectedTheme(address, "1", true);
    }

    /** The dresses of a product and colour (colour as text), once the stored dresses are loaded. */
    @Override
    public LiveData<PersonalDressDTO> getDressInfo(String productId, String colorId) {
        MediatorLiveData<PersonalDressDTO> result = new MediatorLiveData<>();
        result.addSource(storedDressLiveData, entities -> {
            PersonalDressDTO dto = getCustomDress(productId, colorId);
            if (dto != null) {
                result.setValue(dto);
            }
        });
        // The dresses follow each new list: the stored dresses are announced only once, and a list
        // that the server's answer or the store brings later would not reach a page already open.
        result.addSource(dtoListLiveData, list -> {
            PersonalDressDTO dto = getCustomDress(productId, colorId);
            if (dto != null) {
                result.setValue(dto);
            }
        });
        return result;
    }

    /** The custom dresses of each product and colour (favoriteKey), apart from the server's dresses that getDressInfo gives. */
    private final Map<String, MutableLiveData<CustomDressDTO>> customDressLiveData = new java.util.concurrent.ConcurrentHashMap<>();

    /** The user's own dresses of a product and colour (colour as text), read from the saved dress folders. */
    public LiveData<CustomDressDTO> getCustomDressInfo(String productId, String colorId) {
        MutableLiveData<CustomDressDTO> data = customDressLiveData.computeIfAbsent(productId + "_" + colorId, key -> new MutableLiveData<>());
        data.postValue(readCustomDress(productId, colorId));
        return data;
    }

    /** The saved custom dresses of a product and colour: the folders popup-<product>-<colour>-<id> with a config, oldest first. */
    private static CustomDressDTO readCustomDress(String productId, String colorId) {
        String prefix = app.qualifier.AcLog.getDressDir(productId, colorId, "").getName();
        File[] dirs = app.qualifier.AcLog.getDressDir(productId, colorId, "").getParentFile().listFiles(
                dir -> dir.getName().startsWith(prefix) && new File(dir, "config.json").isFile());
        List<String> ids = new ArrayList<>();
        for (File dir : dirs == null ? new File[0] : dirs) {
            ids.add(dir.getName().substring(prefix.length()));
        }
        Collections.sort(ids);
        return new CustomDressDTO(productId, colorId, ids);
    }

    /** A custom dress was saved or deleted: its product and colour's custom dresses are read again. */
    @Override
    public void refreshCustomDress(String productId, int colorId) {
        MutableLiveData<CustomDressDTO> data = customDressLiveData.get(productId + "_" + colorId);
        if (data != null) {
            data.postValue(readCustomDress(productId, String.valueOf(colorId)));
        }
    }

    /** The dress just made is among the product and colour's custom dresses. */
    @Override
    public void selectDress(String productId, int colorId) {
        refreshCustomDress(productId, colorId);
    }

    /** Custom dresses restored from a backup are shown. */
    @Override
    public void onCustomDressRestored(String productId, String colorId) {
        MutableLiveData<CustomDressDTO> data = customDressLiveData.get(productId + "_" + colorId);
        if (data != null) {
            data.postValue(readCustomDress(productId, colorId));
        }
    }

    /** The stored dress of the theme selected on the earphone at the address; null when none is stored. */
    @Override
    public PersonalDressEntity getPersonalDress(String address) {
        EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(address);
        if (earphone == null) {
            return null;
        }
        return entityMap.get(dressKey(earphone.getColorId(), getSelectedThemeId(address), earphone.getProductId()));
    }

    /**
     * Selects a theme on the earphone at the address; with save the dresses of its product and
     * colour are marked saved. True once the selection is stored.
     */
    @Override
    public boolean applyDress(String address, String themeId, boolean save, boolean notify) {
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(themeId)) {
            return false;
        }
        setSelectedTheme(address, themeId, notify);
        if (save) {
            EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(address);
            if (earphone != null) {
                setSavedFlag(earphone.getColorId(), true, earphone.getProductId());
            }
        }
        return true;
    }

    /** The stored dresses as last announced, keyed like entityMap. */
    public final MutableLiveData<Map<String, PersonalDressEntity>> storedDressLiveData = new MutableLiveData<>();

    /** Announces the stored dresses to observers; a copy is posted, so later changes to the map don't show. */
    public void notifyDressChanged(Map<String, PersonalDressEntity> entities) {
        storedDressLiveData.postValue(Collections.unmodifiableMap(new java.util.HashMap<>(entities)));
    }

    private static final String SELECTED_THEME_KEY = "personal_dress_selected_theme_";
    /** The address whose selected theme changed last. */
    public final MutableLiveData<String> selectedThemeLiveData = new MutableLiveData<>();

    /** The product whose dress was last loaded locally. */
    public final MutableLiveData<String> mDeviceModel = new MutableLiveData<>();

    /** Records whether the dresses of a product and colour were saved (the favourite key's flag). */
    public void setSavedFlag(int colorId, boolean saved, String productId) {
        MelodyPreferenceUtils.getPreferences(AppContext.context).edit().putBoolean(favoriteKey(colorId, productId), saved).apply();
    }

    /**
     * Copies a dress as the server describes it into a dress of a DTO. A missing number counts
     * as 0, a missing flag as false.
     */
    public static void fillDressData(PersonalDressDTO.PersonalDressData dress, PersonalDressInfoDO info, String bundleKey) {
        dress.setId(info.getId());
        dress.setThemeId(info.getThemeIdentifier());
        dress.setTitle(info.getTitle());
        dress.setSummary(info.getSummary());
        dress.setTags(info.getTags());
        dress.setMaterialType(orZero(info.getMaterialType()));
        dress.setAnimType(orZero(info.getAnimType()));
        dress.setPublishStatus(orZero(info.getPublishStatus()));
        dress.setPriority(orZero(info.getPriority()));
        dress.setDownloadCount(orZero(info.getDownloadCount()));
        dress.setActivity(Boolean.TRUE.equals(info.getActivity()));
        dress.setAnimUrl(info.getAnimUrl());
        dress.setAnimSHA256(info.getAnimSHA256());
        dress.setAnimSize(orZero(info.getAnimSize()));
        dress.setAnimUploadTime(info.getAnimUploadTime());
        dress.setDarkAnimUrl(info.getDarkAnimUrl());
        dress.setDarkAnimSHA256(info.getDarkAnimSHA256());
        dress.setDarkAnimSize(orZero(info.getDarkAnimSize()));
        dress.setDarkAnimUploadTime(info.getDarkAnimUploadTime());
        dress.setPreviewAnim(info.getPreviewAnim());
        dress.setPreviewAnimSHA256(info.getPreviewAnimSHA256());
        dress.setPreviewAnimSize(orZero(info.getPreviewAnimSize()));
        dress.setDarkPreviewAnim(info.getDarkPreviewAnim());
        dress.setDarkPreviewAnimSHA256(info.getDarkPreviewAnimSHA256());
        dress.setDarkPreviewAnimSize(orZero(info.getDarkPreviewAnimSize()));
        dress.setPreviewDetailImgUrl(info.getPreviewDetailImgUrl());
        dress.setPreviewListImgUrl(info.getPreviewListImgUrl());
        dress.setToneUrl(info.getToneUrl());
        dress.setToneSHA256(info.getToneSHA256());
        dress.setToneSize(orZero(info.getToneSize()));
        dress.setToneUploadTime(info.getToneUploadTime());
        dress.setTonePreviewUrl(info.getPreviewToneUrl());
        dress.setTonePreviewSHA256(info.getPreviewToneSHA256());
        dress.setTonePreviewSize(orZero(info.getPreviewToneSize()));
        dress.setCardZipUrl(info.getCardZipUrl());
        dress.setCardZipSHA256(info.getCardZipSHA256());
    }

    private static int orZero(Integer value) {
        return value == null ? 0 : value;
    }

    /** The dresses known for a product and colour (colour as text), or null when none are. */
    public static PersonalDressDTO getCustomDress(String productId, String colorId) {
        PersonalDressRepository repository = getInstance();
        if (!(repository instanceof PersonalDressRepository2) || colorId == null) {
            return null;
        }
        try {
            return ((PersonalDressRepository2) repository).getPersonalDress(Integer.parseInt(colorId), productId);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The states of the tones sent to the earphones, in the order the headset core reports them. */
    public final MutableLiveData<ToneStateInfoDTO> toneStateLiveData = new MutableLiveData<>();
    /** The transfers waiting for their end, by address: each completes with its finish status. */
    public final Map<String, CompletableFuture<Integer>> toneTransferFutures = new ConcurrentHashMap<>();

    /** A tone transfer's state (1048585 start, 1048586 progress, 1048587 finish) from the headset core. */
    private void onToneEvent(Object value) {
        BluetoothReceiveDTO<?> dto = (BluetoothReceiveDTO<?>) value;
        if (dto == null || !(dto.getData() instanceof UpgradeStateInfo)
                || dto.getEventId() < ToneUpgradeProcessor.STATE_START || dto.getEventId() > ToneUpgradeProcessor.STATE_FINISH) {
            return;
        }
        UpgradeStateInfo info = (UpgradeStateInfo) dto.getData();
        ToneStateInfoDTO tone = new ToneStateInfoDTO();
        tone.mAddress = info.mAddress;
        tone.mUpgradeState = info.mUpgradeState;
        tone.mUpgradePercent = info.mUpgradePercent;
        tone.mUpgradeFinishStatus = info.mUpgradeFinishStatus;
        handler.post(() -> toneStateLiveData.setValue(tone));
        if (tone.mUpgradeState == ToneUpgradeProcessor.STATE_FINISH && tone.mAddress != null) {
            CompletableFuture<Integer> future = toneTransferFutures.remove(tone.mAddress);
            if (future != null) {
                future.complete(tone.mUpgradeFinishStatus);
            }
        }
    }

    /** 17013: the tone states, for the screens of the other processes and of this one. */
    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 17013) {
            MessengerServerHelper.handleLiveData(message, toneStateLiveData);
            return true;
        }
        return super.handleMessage(message);
    }

    /**
     * Sends the tone file at path to the earphone (an upgrade of the tone type); completes with the
     * transfer's finish status, which the tone states report as well.
     */
    @Override
    public CompletableFuture<Integer> transferTone(String path, String address) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(address)) {
            return CompletableFuture.failedFuture(new IllegalArgumentException("transferTone: no file or address"));
        }
        LogUtil2.debugLazy("PersonalDressRepository", new app.guide.sound.LogMessageSupplier(new File(path), 5));
        CompletableFuture<Integer> future = new CompletableFuture<>();
        CompletableFuture<Integer> previous = toneTransferFutures.put(address, future);
        if (previous != null) {
            previous.cancel(true);
        }
        BtServiceHelper.sendUpgradeRequest(AppContext.application, ToneUpgradeProcessor.UPGRADE_TYPE_TONE, 1, address, path);
        return future;
    }

    /** Stops the tone being sent to the earphone at the address. */
    @Override
    public void cancelToneTransfer(String address) {
        Intent intent = BtServiceHelper.createServiceIntent(1010, AppContext.application);
        intent.putExtra("param_upgrade_type", ToneUpgradeProcessor.UPGRADE_TYPE_TONE);
        intent.putExtra("param_address", address);
        BtServiceHelper.sendServiceMessage(AppContext.application, intent);
    }

    /** The transfer's end was taken: its state is cleared, so the next transfer's observer starts afresh. */
    @Override
    public void endToneTransfer() {
        handler.post(() -> toneStateLiveData.setValue(null));
    }

    /**
     * The theme file of a dress (its animation), downloaded into the dress files of the product and
     * colour and checked against its SHA-256; a dress without one gives null.
     */
    @Override
    public CompletableFuture<File> downloadResource(PersonalDressDTO.PersonalDressData data, String productId, int colorId, ZenModeCallback progress) {
        if (data == null || TextUtils.isEmpty(data.getAnimUrl())) {
            return CompletableFuture.completedFuture(null);
        }
        return DownloadRepository.getInstance().downloadZipFile(favoriteKey(colorId, productId), data.getAnimUrl(), data.getAnimSHA256(), ".anim", data.getThemeId(), progress);
    }

    /** The tone preview of a theme, downloaded and checked against its SHA-256. */
    @Override
    public CompletableFuture<File> downloadTonePreview(String address, String url, String sha256, String themeId) {
        return DownloadRepository.getInstance().downloadZipFile("tone_preview", url, sha256, ".preview", themeId, null);
    }

    /** The stored dresses of the earphone's product and colour, as they change. */
    @Override
    public LiveData<List<PersonalDressEntity>> getDressList(String address) {
        return androidx.lifecycle.Transformations.map(storedDressLiveData, entities -> {
            EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(address);
            List<PersonalDressEntity> list = new ArrayList<>();
            for (PersonalDressEntity entity : entities.values()) {
                if (earphone != null && entity.getMColorId() == earphone.getColorId() && TextUtils.equals(entity.getMProductId(), earphone.getProductId())) {
                    list.add(entity);
                }
            }
            return list;
        });
    }
}
