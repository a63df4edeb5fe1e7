/*
 * Forwards writes for earphone carousels to the main process and serves reads from a local cache
 * of observed LiveData keyed by MAC address. observeEquipmentCarousel must be called for an
 * address before getEquipmentCarousel or getMacAddressesByCarousel can see it. Until a value
 * arrives, those calls give null or leave the address out.
 */
package com.oplus.melody.model.repository.personaldress.carousel

import android.os.Handler
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import app.async.MessengerClientHelper
import app.async.MessengerLiveData
import carousel.EquipmentCarouselRepository
import java.lang.reflect.Type
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/**
 * The carousel each earphone uses, in processes other than the main one: calls go over the
 * messenger with the codes that carousel.EquipmentCarouselRepositoryImpl.handleMessage answers
 * (35001 observe, 35002 save, 35003 set). Lookups answer from what this process has observed.
 */
class EquipmentCarouselRepositoryClientImpl : EquipmentCarouselRepository() {

    /** The type an earphone's carousel arrives as. */
    val dataType: Type = EquipmentCarouselDTO::class.java

    /**
     * Keyed by MAC address; computeIfAbsent keeps exactly one LiveData per address.
     */
    private val liveDataCache = ConcurrentHashMap<String, MessengerLiveData<EquipmentCarouselDTO?>>()

    override fun getMacAddressesByCarousel(carouselId: Int): ArrayList<String> {
        val addresses = ArrayList<String>()
        // Scans every observed address and skips any whose value is still null or has another
        // carouselId. Example: the cache {A:1, B:2, C:null} with carouselId 1 gives [A].
        for ((mac, liveData) in liveDataCache) {
            if (liveData.value?.carouselId == carouselId) {
                addresses.add(mac)
            }
        }
        return addresses
    }

    override fun getEquipmentCarousel(macAddress: String): EquipmentCarouselDTO? = liveDataCache[macAddress]?.value

    override fun observeEquipmentCarousel(macAddress: String): LiveData<EquipmentCarouselDTO?> {
        return liveDataCache.computeIfAbsent(macAddress) {
            MessengerLiveData(35001, bundleOf("arg1" to macAddress), dataType)
        }
    }

    override fun setEquipmentCarousel(carouselId: Int, macAddress: String): CompletableFuture<*> {
        // Passes no Handler.Callback and returns the future as it comes, with no mapped result.
        return MessengerClientHelper.sendRequest(35003, bundleOf("arg1" to macAddress, "arg2" to carouselId), null as Handler.Callback?)
    }

    override fun saveEquipmentCarousel(timestamp: Long, macAddress: String, carouselId: Int, carouselType: Int): CompletableFuture<Boolean> {
        val data = bundleOf("arg1" to macAddress, "arg2" to carouselId, "arg3" to timestamp, "arg4" to carouselType)
        // A null reply becomes false.
        return MessengerClientHelper.sendRequest(35002, data, Boolean::class.javaObjectType).thenApply { it == true }
    }
}
