/*
 * Implements the carousel dress repository over a DAO from MelodyDatabase and serves it to other
 * processes through handleMessage. Reads either query the DAO directly or use LiveData cached per
 * carousel and product key in liveDataCache. Writes run on the common ForkJoinPool and return
 * futures. At construction, the DAO's observeAll stream is handed to
 * LiveDataHelper.observeForeverSerial with a ChangeDispatcher bound to this instance. The message
 * handler unpacks Bundle arguments arg1 to arg5 and passes each future or LiveData to
 * MessengerServerHelper.
 */
package carousel

import android.os.Message
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.async.LiveDataHelper
import app.async.MessengerServerHelper
import app.callbacks.DispatchSupplier2
import app.collectlogs.DispatchingFunction
import app.melody.dispatch.DispatchFunction
import app.observer.ChangeDispatcher
import app.guide.GuideLoadFunction
import app.touch.ValueSupplier
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.CarouselDressDao
import com.oplus.melody.model.db.CarouselDressEntity
import com.oplus.melody.model.db.MelodyDatabase
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction
import melody.task.MessageSupplier
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ForkJoinPool

internal class CarouselDressRepositoryImpl : CarouselDressRepository() {

    /**
     * Backing field exposed to Java; dao reads and writes it. It stays null if the database gives
     * no instance, and then uncached reads return an empty list and inserts return -1.
     */
    @JvmField
    var carouselDressDao: CarouselDressDao? = null
    var dao: CarouselDressDao?
        get() = carouselDressDao
        set(value) {
            carouselDressDao = value
        }
    /**
     * Keyed by buildCacheKey. Entries are created by observeCarouselDresses, and
     * getCarouselDresses answers from an entry's current value before querying the DAO.
     */
    val liveDataCache = ConcurrentHashMap<String, MutableLiveData<List<CarouselDressDTO>>>()

    init {
        // carouselDressDao starts as null, so this block runs on every construction.
        if (dao == null) {
            dao = MelodyDatabase.getInstance(AppContext.context)?.carouselDressDao()
            LogUtil2.i(
                TAG,
                "init: CarouselDressDao initialized"
            )
            // A null DAO passes a null LiveData to the helper.
            @Suppress("UNCHECKED_CAST")
            LiveDataHelper.observeForeverSerial(dao?.observeAll() as LiveData<Any?>?, ChangeDispatcher(22, this))
        }
    }

    /** The live data handed out per product and colour, as the database change observer updates them. */
    val liveDataMap: ConcurrentHashMap<String, MutableLiveData<List<CarouselDressDTO>>>
        get() = liveDataCache

    /**
     * Takes a colour id but yields the same key format that buildCacheKey builds from a carousel
     * id.
     */
    fun buildKey(colorId: Int, productId: String): String = buildCacheKey(colorId, productId)

    /**
     * Example: carousel 5 of product "A1" gives carousel_dress_A1_5.
     */
    fun buildCacheKey(carouselId: Int, productId: String): String {
        return "carousel_dress_${productId}_${carouselId}"
    }

    fun toDto(entity: CarouselDressEntity): CarouselDressDTO {
        return CarouselDressDTO(
            entity.carouselId,
            entity.productId,
            entity.colorId,
            entity.name,
            entity.carouselType,
            entity.themeIdList
        )
    }

    /**
     * The supplier's untyped result is cast to Boolean; any other type completes the future
     * exceptionally with ClassCastException.
     */
    override fun hasCarouselDress(carouselId: Int): CompletableFuture<Boolean> {
        return CompletableFuture.supplyAsync(
            DispatchSupplier2(carouselId, this, 8), ForkJoinPool.commonPool()
        ).thenApply { it as Boolean }
    }

    override fun getCarouselDresses(carouselId: Int, productId: String): List<CarouselDressDTO> {
        val cacheKey = buildCacheKey(carouselId, productId)
        // A cached LiveData whose value is still null falls through to the DAO, so an entry that
        // has not loaded yet does not hide stored rows.
        val cachedData = liveDataCache[cacheKey]?.value
        if (cachedData != null) {
            LogUtil2.d(
                TAG, CarouselDressLogSupplier(
                    productId,
                    carouselId,
                    cachedData
                )
            )
            return cachedData
        }
        LogUtil2.d(
            TAG, ValueSupplier(
                productId,
                carouselId,
                19
            )
        )
        // This query runs on the caller's thread; a null DAO yields an empty list.
        return dao?.getDressesByIdAndPid(carouselId, productId)
            ?.map { toDto(it) }
            ?: emptyList()
    }

    override fun observeCarouselDresses(carouselId: Int, productId: String): LiveData<List<CarouselDressDTO>> {
        val cacheKey = buildCacheKey(carouselId, productId)
        // A loader is built on every call, but computeIfAbsent applies it only for a missing key.
        // Repeated observers of one carousel and product therefore share one LiveData.
        val loader = DispatchingFunction(1, GuideLoadFunction(carouselId, 3, this, productId))
        @Suppress("UNCHECKED_CAST")
        return liveDataCache.computeIfAbsent(cacheKey) { key -> loader.apply(key) as MutableLiveData<List<CarouselDressDTO>> }
    }

    /**
     * The theme work runs off the caller's thread, then its result is mapped through the dispatch
     * function; the value type of the future is left open.
     */
    override fun setCarouselTheme(carouselId: Int, productId: String, themeId: String): CompletableFuture<*> {
        return CompletableFuture.runAsync(
            CarouselThemeRemover(this, productId, carouselId, themeId),
            ForkJoinPool.commonPool()
        ).thenApply(ZenModeValueFunction(DispatchFunction(16)))
    }

    override fun deleteCarouselDress(carouselId: Int, productId: String): CompletableFuture<Boolean> {
        // Example: a count of 1 gives true and 0 gives false; a non-Int result fails the future
        // with ClassCastException.
        return CompletableFuture.supplyAsync(MessageSupplier(this, productId, carouselId), ForkJoinPool.commonPool())
            .thenApply { count -> (count as Int) > 0 }
    }

    override fun addCarouselDress(
        productId: String,
        colorId: Int,
        name: String,
        carouselType: Int,
        themeIdList: List<String>
    ): CompletableFuture<Int> {
        // The insert and its default naming run inside CarouselDressInserter on the common pool.
        return CompletableFuture.supplyAsync(
            CarouselDressInserter(
                repository = this,
                productId = productId,
                colorId = colorId,
                name = name,
                carouselType = carouselType,
                themeIdList = themeIdList
            ), ForkJoinPool.commonPool()
        )
    }

    /**
     * Returns true for each handled code and false for any other. A missing string becomes empty,
     * and a missing int becomes 0 unless a default is given.
     */
    override fun handleMessage(msg: Message): Boolean {
        val data = msg.data
        when (msg.what) {
            // Replies are tied to the shared LiveData from observeCarouselDresses rather than to a
            // single result.
            34001 -> {
                val productId = data.getString("arg1") ?: ""
                val carouselId = data.getInt("arg2")
                MessengerServerHelper.observeLiveData(
                    msg,
                    observeCarouselDresses(carouselId, productId),
                    null
                )
                return true
            }

            34002 -> {
                val productId = data.getString("arg1") ?: ""
                // Here arg2 is read as a colour id, not a carousel id as in the other codes.
                val colorId = data.getInt("arg2")
                val name = data.getString("arg3") ?: ""
                val carouselType = data.getInt("arg4")
                val themeIdList = data.getStringArrayList("arg5") ?: emptyList<String>()
                MessengerServerHelper.handleFutureWithCallback(
                    msg,
                    addCarouselDress(productId, colorId, name, carouselType, themeIdList),
                    null
                )
                return true
            }

            34003 -> {
                // A missing arg1 defaults to -1 rather than 0.
                val carouselId = data.getInt("arg1", -1)
                val name = data.getString("arg2") ?: ""
                val type = data.getInt("arg3")
                val themeIds = data.getStringArrayList("arg4") ?: emptyList<String>()
                MessengerServerHelper.handleFutureWithCallback(
                    msg,
                    CompletableFuture.supplyAsync(
                        CarouselDressUpdater(this, carouselId, name, type, themeIds),
                        ForkJoinPool.commonPool()
                    ), null
                )
                return true
            }

            34004 -> {
                val carouselId = data.getInt("arg1", -1)
                MessengerServerHelper.handleFutureWithCallback(
                    msg,
                    hasCarouselDress(carouselId),
                    null
                )
                return true
            }

            // Uses the same MessageSupplier as deleteCarouselDress but replies with its raw
            // result, not the count-above-zero Boolean.
            34005 -> {
                val productId = data.getString("arg1") ?: ""
                val carouselId = data.getInt("arg2")
                MessengerServerHelper.handleFutureWithCallback(
                    msg,
                    CompletableFuture.supplyAsync(
                        MessageSupplier(this, productId, carouselId), ForkJoinPool.commonPool()
                    ), null
                )
                return true
            }

            // No branch handles 34006, so that code returns false.
            34007 -> {
                val productId = data.getString("arg1") ?: ""
                val carouselId = data.getInt("arg2")
                val themeId = data.getString("arg3") ?: ""
                MessengerServerHelper.handleFutureWithCallback(
                    msg,
                    setCarouselTheme(carouselId, productId, themeId),
                    null
                )
                return true
            }

            else -> return false
        }
    }

    companion object {
        /**
         * CarouselDressInserter logs under this tag too.
         */
        const val TAG = "CarouselDressRepositoryServerImpl"
    }
}
