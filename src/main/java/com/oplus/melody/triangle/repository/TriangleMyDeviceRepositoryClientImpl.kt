/*
 * Implements EarphoneService as a client that forwards each call to another process through
 * MessengerClientHelper and MessengerLiveData. Each call is named by an integer code between 24001
 * and 24019 and carries any arguments under keys arg1, arg2, arg3 and so on. The two one-way
 * setters use the key value instead. Synchronous getters return the queryValue result and fall
 * back to -1 or false when it is null. List fetches return futures that turn a null answer into an
 * empty list, and observers return LiveData fed by the remote side.
 */
package com.oplus.melody.triangle.repository

import androidx.lifecycle.LiveData
import app.async.MessengerClientHelper
import app.async.MessengerLiveData
import meltetec.DeviceInfo2
import com.google.gson.reflect.TypeToken
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import androidx.core.os.bundleOf
import app.devicecard2.EarphoneService
import java.lang.reflect.Type
import java.util.concurrent.CompletableFuture
import app.mapper.ResultMapper
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction

class TriangleMyDeviceRepositoryClientImpl() : EarphoneService() {
    /**
     * A Gson type token keeps the List element type that a plain class literal would lose;
     * getDeviceList passes it to MessengerLiveData.
     */
    val mAccountBondDeviceListType: Type = object : TypeToken<List<DeviceInfo2>>() {}.type

    /**
     * Shared by fetchDeviceNames and fetchDeviceIds; getDeviceNames builds an equal token of its
     * own.
     */
    val mStringListType: Type = object : TypeToken<List<String>>() {}.type

    override fun connectDevice(
        macAddress: String,
        accountKey: String,
        originEarphone: EarphoneDTO,
        inTransaction: Boolean,
        firstConnection: Boolean,
    ): CompletableFuture<Int> {
        // Arguments are packed as address arg1, account key arg2, original earphone arg3 and the
        // two flags arg4 and arg5; the reply is requested as the boxed Integer class and then cast
        // to Int.
        return MessengerClientHelper.sendRequest(
            24001,
            bundleOf(
                Pair("arg1", macAddress),
                Pair("arg2", accountKey),
                Pair("arg3", originEarphone),
                Pair("arg4", inTransaction),
                Pair("arg5", firstConnection),
            ),
            Int::class.javaObjectType,
        ).thenApply { it as Int }
    }

    override fun observeDevice(macAddress: String): LiveData<DeviceInfo2> {
        val sDeviceInfo: Pair<String, String> = Pair("arg1", macAddress)
        // Each call builds a new LiveData for code 24016 with the address as arg1, so it follows
        // that one device only.
        return MessengerLiveData(
            24016,
            bundleOf(sDeviceInfo),
            DeviceInfo2::class.java,
        )
    }

    override fun getState(): Int {
            // ResultMapper(1) shapes the raw answer; a null result falls through the elvis to -1,
            // and getConnectionCount works the same way.
            return MessengerClientHelper.queryValue(
                AppContext.application,
                24002,
                null,
                ResultMapper(1),
            ) as Int? ?: return -1
        }

    override fun getDeviceNames(): LiveData<List<String>> {
        val type: Type = object : TypeToken<List<String>>() {}.type
        return MessengerLiveData(
            24013,
            null,
            type,
        )
    }

    override fun getDeviceList(): LiveData<List<DeviceInfo2>> {
            return MessengerLiveData(
                24006,
                null,
                this.mAccountBondDeviceListType,
            )
        }

    override fun getConnectionCount(): Int {
            return MessengerClientHelper.queryValue(
                AppContext.application,
                24008,
                null,
                ResultMapper(1),
            ) as Int? ?: return -1
        }

    override fun isReady(): Boolean {
            // Same query path as getState but mapped by ZenModeValueFunction(10); a null answer
            // becomes false, as in the other boolean checks below.
            return MessengerClientHelper.queryValue(
                AppContext.application,
                24004,
                null,
                ZenModeValueFunction(10),
            ) as Boolean? ?: return false
        }

    override fun hasConnectedDevice(): Boolean {
            return MessengerClientHelper.queryValue(
                AppContext.application,
                24019,
                null,
                ZenModeValueFunction(10),
            ) as Boolean? ?: return false
        }

    override fun fetchDeviceNames(): CompletableFuture<List<String>> {
        // A null list from the remote side becomes an empty list, so a successful future never
        // completes with null; fetchDeviceIds does the same.
        return MessengerClientHelper.sendRequest(
            24014,
            null,
            this@TriangleMyDeviceRepositoryClientImpl.mStringListType,
        ).thenApply { (it as List<String>?) ?: emptyList() }
    }

    override fun fetchDeviceIds(): CompletableFuture<List<String>> {
        return MessengerClientHelper.sendRequest(
            24015,
            null,
            this@TriangleMyDeviceRepositoryClientImpl.mStringListType,
        ).thenApply { (it as List<String>?) ?: emptyList() }
    }

    override fun isPaired(deviceId: String): Boolean {
        // The device id travels as arg1 in a plain map rather than a bundle, as do the arguments
        // of the check methods.
        return MessengerClientHelper.queryValue(
            AppContext.application,
            24018,
            mapOf(Pair("arg1", deviceId)),
            ZenModeValueFunction(10),
        ) as Boolean? ?: return false
    }

    override fun checkPermission(
        address: String,
        accountKeyFilter: String,
        currentSsoid: String,
    ): Boolean {
        // Key order differs from parameter order: the account key filter is arg1, the current
        // ssoid arg2 and the address arg3. checkFeature, checkVersion and checkCompatibility use
        // the same layout, so the remote side must read these arguments by key.
        val sDeviceInfo: Pair<String, String> = Pair("arg1", accountKeyFilter)
        val sDeviceInfo2: Pair<String, String> = Pair("arg2", currentSsoid)
        val sDeviceInfo3: Pair<String, String> = Pair("arg3", address)
        return MessengerClientHelper.queryValue(
            AppContext.application,
            24009,
            mapOf(sDeviceInfo, sDeviceInfo2, sDeviceInfo3),
            ZenModeValueFunction(10),
        ) as Boolean? ?: return false
    }

    override fun checkFeature(address: String, accountKey: String, currentSsoid: String): Boolean {
        val sDeviceInfo: Pair<String, String> = Pair("arg1", accountKey)
        val sDeviceInfo2: Pair<String, String> = Pair("arg2", currentSsoid)
        val sDeviceInfo3: Pair<String, String> = Pair("arg3", address)
        return MessengerClientHelper.queryValue(
            AppContext.application,
            24010,
            mapOf(sDeviceInfo, sDeviceInfo2, sDeviceInfo3),
            ZenModeValueFunction(10),
        ) as Boolean? ?: return false
    }

    override fun checkVersion(address: String, accountKeyFilter: String, currentSsoid: String): Boolean {
        val sDeviceInfo: Pair<String, String> = Pair("arg1", accountKeyFilter)
        val sDeviceInfo2: Pair<String, String> = Pair("arg2", currentSsoid)
        val sDeviceInfo3: Pair<String, String> = Pair("arg3", address)
        return MessengerClientHelper.queryValue(
            AppContext.application,
            24011,
            mapOf(sDeviceInfo, sDeviceInfo2, sDeviceInfo3),
            ZenModeValueFunction(10),
        ) as Boolean? ?: return false
    }

    override fun checkCompatibility(
        address: String,
        accountKey: String,
        currentSsoid: String,
    ): Boolean {
        val sDeviceInfo: Pair<String, String> = Pair("arg1", accountKey)
        val sDeviceInfo2: Pair<String, String> = Pair("arg2", currentSsoid)
        val sDeviceInfo3: Pair<String, String> = Pair("arg3", address)
        return MessengerClientHelper.queryValue(
            AppContext.application,
            24012,
            mapOf(sDeviceInfo, sDeviceInfo2, sDeviceInfo3),
            ZenModeValueFunction(10),
        ) as Boolean? ?: return false
    }

    override fun disconnectDevice(address: String) {
        // One-way request: the address goes under key value with no reply callback, so nothing is
        // reported back to the caller.
        MessengerClientHelper.sendRequest(
            24017,
            bundleOf(Pair("value", address)),
            null as android.os.Handler.Callback?,
        )
    }

    override fun setConnectionMode(mode: Int) {
        // Same one-way form as disconnectDevice, with the mode sent as an Int under value.
        MessengerClientHelper.sendRequest(
            24003,
            bundleOf(Pair("value", mode)),
            null as android.os.Handler.Callback?,
        )
    }
}
