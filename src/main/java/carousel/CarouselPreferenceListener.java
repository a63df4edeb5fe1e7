/*
 * Reacts to SharedPreferences key changes for one of two repositories; kind selects which one and
 * how target is cast. Kind 0 handles keys starting with "equipment_carousel_". The rest of the key
 * is used as a MAC key, and if a LiveData is cached for it, the repository's current carousel
 * config is posted to it. Any other kind handles keys of the form "auto_switch_link" plus a MAC
 * key. It reads that key's auto-switch setting and posts a DeviceTask to the repository's handler.
 */
package carousel;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.ai.helpers.MelodyPreferences2;
import app.devicecard5.DeviceTask;
import app.devicecard5.EarDeviceCardRepository;
import app.feature.BaseRepository;

import com.oplus.melody.model.repository.personaldress.carousel.EquipmentCarouselDTO;


import kotlin.text.StringsKt;

/**
 * 监听轮播设置及自动切换设置的改变
 */
public final class CarouselPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int kind;
    public final BaseRepository target;
    private static final String PREFIX_CAROUSEL = "equipment_carousel_";

    public CarouselPreferenceListener(BaseRepository target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (kind) {
        case 0:
            // A null key is skipped before the prefix test. Passing false as the last argument
            // makes the match case-sensitive.
            if (key != null && kotlin.text.StringsKt.startsWith(key, PREFIX_CAROUSEL, false)) {
                String mac = StringsKt.removePrefix(key, PREFIX_CAROUSEL);
                EquipmentCarouselRepositoryImpl repo = (EquipmentCarouselRepositoryImpl) target;
                // A MAC key with no cached LiveData is ignored, and no entry is created here.
                MutableLiveData liveData = (MutableLiveData) repo.liveDataCache.get(mac);
                if (liveData != null) {
                    EquipmentCarouselDTO config = repo.getEquipmentCarousel(mac);
                    // postValue may be called from any thread; LiveData delivers the value on the
                    // main thread.
                    liveData.postValue(config);
                }
            }
            break;
        default:
            EarDeviceCardRepository repository = (EarDeviceCardRepository) target;
            repository.getClass();
            // 16 is the length of "auto_switch_link"
            if (!TextUtils.isEmpty(key) && key.startsWith("auto_switch_link") && key.length() > 16) {
                String mac = key.substring(16);
                if (!TextUtils.isEmpty(mac)) {
                    // The setting is read when the change arrives and passed into the task, which
                    // runs later on the handler.
                    boolean isFromHost = MelodyPreferences2.isAutoSwitchLink(mac);
                    DeviceTask task = new DeviceTask(repository, mac, isFromHost);
                    repository.handler.post(task);
                }
            }
            break;
        }
    }
}
