/*
 * Holds the process-wide dress repository, created lazily once, and the shared helpers for dress
 * keys and repository bundles. Every static getInstance variant reads the same lazy holder and
 * casts its value to this type. Each data, download and tone-transfer method here only reports the
 * call as unsupported and returns a neutral answer. PersonalDressRepository2 overrides these
 * methods to serve them.
 */
package com.oplus.melody.model.repository.personaldress;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.commands.ComponentFactory;
import app.feature.BaseRepository;
import compat.TriangleCompatUtils;

import com.oplus.melody.model.db.PersonalDressEntity;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

/**
 * Personal dress (theme) repository, code 17000. One instance a process, made on first use by
 * ComponentFactory(11): PersonalDressRepository2 in the main process, this class elsewhere.
 * Outside the main process the calls are not served here: each reports the unsupported call and
 * answers with a failed future, null or false.
 */
public class PersonalDressRepository extends BaseRepository {
    /**
     * SYNCHRONIZED mode runs the factory at most once, even when threads race on the first
     * getValue; every later read returns the same object.
     */
    public static final Lazy<Object> sLazyInstance =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ComponentFactory(11));
    /** The same lazy holder under the names callers read before getInstance(). */
    public static final Object LOCK = sLazyInstance;
    public static final Object HOLDER = sLazyInstance;
    public static final Object instance = sLazyInstance;

    /** Completed once the stored dresses have been loaded and announced. */
    public final CompletableFuture<Void> loadedFuture = new CompletableFuture<>();

    public PersonalDressRepository() {
        super(17000);
    }

    public static PersonalDressRepository getInstance() {
        // The cast throws ClassCastException if the factory yields an object that is not a
        // PersonalDressRepository.
        return (PersonalDressRepository) sLazyInstance.getValue();
    }

    /**
     * Holder, PersonalDressRepositoryHolder and Companion each hand out the same instance as
     * getInstance, since all three read sLazyInstance.
     */
    public static final class Holder {
        public static PersonalDressRepository getInstance() {
            return (PersonalDressRepository) sLazyInstance.getValue();
        }
    }

    public static final class PersonalDressRepositoryHolder {
        public static PersonalDressRepository getInstance() {
            return (PersonalDressRepository) sLazyInstance.getValue();
        }
    }

    public static final class Companion {
        public static PersonalDressRepository getInstance() {
            return (PersonalDressRepository) sLazyInstance.getValue();
        }
    }

    /** Reports the result of a dress file download. */
    public interface DownloadCallback {
        void onSuccess(String path);

        void onFailure(int code, String path, String message);
    }

    /** Key of one dress: e.g. buildKey(3, "12", "A1") gives "A1_3_12". */
    public static String buildKey(int colorId, String themeId, String productId) {
        // The parts are joined by plain string concatenation, so a null productId gives
        // "null_3_12" rather than failing.
        return productId + "_" + colorId + "_" + themeId;
    }

    /** The parcelable "value" a repository bundle carries, or null for a null bundle. */
    public static Object parseBundle(Bundle bundle) {
        return bundle == null ? null : bundle.get("value");
    }

    /**
     * Instance form of parseBundle, so a subclass can override how a bundle is unpacked.
     */
    public Object processBundle(Bundle bundle) {
        return parseBundle(bundle);
    }

    /**
     * Reports first, then returns an already failed future. Because the result type is generic,
     * each future-returning method can share it. join throws a CompletionException and get throws
     * an ExecutionException, each wrapping the UnsupportedOperationException.
     */
    private static <T> CompletableFuture<T> unsupported() {
        TriangleCompatUtils.reportUnsupported();
        return CompletableFuture.failedFuture(new UnsupportedOperationException());
    }

    public CompletableFuture<DressBySeriesDTO> requestDressBySeries(String productId, int colorId, int seriesId, boolean force) {
        return unsupported();
    }

    public CompletableFuture<DressSeriesDTO> requestDressSeries(int colorId, boolean force, String productId) {
        return unsupported();
    }

    public CompletableFuture<PersonalDressDTO> requestPersonalDress(String address, int colorId, String productId, boolean force) {
        return unsupported();
    }

    public LiveData<PersonalDressDTO> getDressInfo(String productId, String colorId) {
        TriangleCompatUtils.reportUnsupported();
        // No value is ever set on this LiveData, so its observers are never called.
        return new MutableLiveData<>();
    }

    public LiveData<List<PersonalDressEntity>> getDressList(String address) {
        TriangleCompatUtils.reportUnsupported();
        return new MutableLiveData<>();
    }

    public PersonalDressEntity getPersonalDress(String address) {
        TriangleCompatUtils.reportUnsupported();
        // Gives null for every address, the same as when no dress is stored.
        return null;
    }

    public boolean applyDress(String address, String themeId, boolean save, boolean notify) {
        TriangleCompatUtils.reportUnsupported();
        // False here means no selection was stored.
        return false;
    }

    public String queryDress(int type, String name, String themeIds) {
        TriangleCompatUtils.reportUnsupported();
        return null;
    }

    public void refresh() {
        TriangleCompatUtils.reportUnsupported();
    }

    public void refreshCustomDress(String productId, int colorId) {
        TriangleCompatUtils.reportUnsupported();
    }

    public void selectDress(String productId, int colorId) {
        TriangleCompatUtils.reportUnsupported();
    }

    public void onCustomDressRestored(String productId, String colorId) {
        TriangleCompatUtils.reportUnsupported();
    }

    public CompletableFuture<File> downloadResource(PersonalDressDTO.PersonalDressData data, String productId, int colorId, ZenModeCallback progress) {
        // Unlike the subclass, which completes with null for a dress without an animation URL,
        // every call here fails, even for a null dress.
        return unsupported();
    }

    public CompletableFuture<File> downloadTonePreview(String address, String url, String sha256, String themeId) {
        return unsupported();
    }

    public CompletableFuture<Integer> transferTone(String path, String address) {
        // Callers waiting for the finish status get the exception instead of a status code.
        return unsupported();
    }

    public void cancelToneTransfer(String address) {
        TriangleCompatUtils.reportUnsupported();
    }

    public void endToneTransfer() {
        TriangleCompatUtils.reportUnsupported();
    }
}
