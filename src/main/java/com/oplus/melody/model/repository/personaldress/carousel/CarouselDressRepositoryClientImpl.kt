/*
 * Relays carousel-dress reads and writes from this process to the main process and turns the
 * replies into plain results. Observation is cached: one MessengerLiveData per carouselId and
 * productId key is created on the first observe and reused after that, and getCarouselDresses
 * reads only that cache. Each write and the has-check sends a single request and maps a missing
 * reply to a default: false, false or -1.
 */
package com.oplus.melody.model.repository.personaldress.carousel

import android.os.Handler
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import app.async.MessengerClientHelper
import app.async.MessengerLiveData
import carousel.CarouselDressRepository
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/**
 * Carousel dresses in processes other than the main one: each call goes over the messenger with
 * the codes that the main process's carousel.CarouselDressRepositoryImpl.handleMessage answers
 * (34001 observe, 34002 add, 34004 has, 34005 delete, 34007 set theme).
 */
class CarouselDressRepositoryClientImpl : CarouselDressRepository() {

    /** The type a carousel list arrives as. */
    val dataType: Type = object : TypeToken<List<CarouselDressDTO>>() {}.type

    /**
     * Keyed by key(); computeIfAbsent on this concurrent map creates at most one LiveData per key,
     * even when callers race.
     */
    private val liveDataCache = ConcurrentHashMap<String, MessengerLiveData<List<CarouselDressDTO>>>()

    /** The carousels last received for the key; empty until observeCarouselDresses has delivered them. */
    override fun getCarouselDresses(carouselId: Int, productId: String): List<CarouselDressDTO> {
        // A key that was never observed has no entry, so it also gives an empty list without
        // starting any request.
        return liveDataCache[key(carouselId, productId)]?.value ?: emptyList()
    }

    override fun observeCarouselDresses(carouselId: Int, productId: String): LiveData<List<CarouselDressDTO>> {
        // Later calls with the same carousel and product return the cached instance, so all
        // observers share one stream.
        return liveDataCache.computeIfAbsent(key(carouselId, productId)) {
            MessengerLiveData(34001, bundleOf("arg1" to productId, "arg2" to carouselId), dataType)
        }
    }

    override fun hasCarouselDress(carouselId: Int): CompletableFuture<Boolean> {
        // A null reply becomes false through it == true.
        return MessengerClientHelper.sendRequest(34004, bundleOf("arg1" to carouselId), Boolean::class.javaObjectType)
            .thenApply { it == true }
    }

    override fun setCarouselTheme(carouselId: Int, productId: String, themeId: String): CompletableFuture<*> {
        return MessengerClientHelper.sendRequest(
            34007,
            bundleOf("arg1" to productId, "arg2" to carouselId, "arg3" to themeId),
            null as Handler.Callback?
        )
    }

    override fun deleteCarouselDress(carouselId: Int, productId: String): CompletableFuture<Boolean> {
        // The reply is a count: null or 0 gives false, and 1 or more gives true. Elvis binds
        // tighter than >, so this reads as ((it as Int?) ?: 0) > 0.
        return MessengerClientHelper.sendRequest(34005, bundleOf("arg1" to productId, "arg2" to carouselId), Int::class.javaObjectType)
            .thenApply { (it as Int?) ?: 0 > 0 }
    }

    override fun addCarouselDress(
        productId: String,
        colorId: Int,
        name: String,
        carouselType: Int,
        themeIdList: List<String>
    ): CompletableFuture<Int> {
        // The theme list is copied into an ArrayList, a Serializable type a Bundle can carry, so
        // the caller's list is not handed over.
        val data = bundleOf(
            "arg1" to productId,
            "arg2" to colorId,
            "arg3" to name,
            "arg4" to carouselType,
            "arg5" to ArrayList(themeIdList)
        )
        // A null reply becomes -1.
        return MessengerClientHelper.sendRequest(34002, data, Int::class.javaObjectType).thenApply { (it as Int?) ?: -1 }
    }

    /**
     * Example: productId "P1" with carouselId 3 gives carousel_dress_P1_3.
     */
    private fun key(carouselId: Int, productId: String): String = "carousel_dress_${productId}_$carouselId"
}
