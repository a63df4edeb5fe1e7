/*
 * Turns each LogCollectService call into a messenger request made of a code and a bundle whose
 * keys, arg1 to arg4, carry the arguments; when an address is sent, it is in arg1. Calls that need
 * an answer return a future or a LiveData decoded to the reply type, while setSwitching and
 * stopCollect pass no callback.
 */
package com.oplus.melody.collectlogs.model

import android.os.Handler
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import app.async.MessengerClientHelper
import app.async.MessengerLiveData
import app.logcollect.LogCollectService
import app.logcollect.TransferState
import com.google.gson.reflect.TypeToken
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import java.lang.reflect.Type
import java.util.concurrent.CompletableFuture

/**
 * Log collection for processes other than the main one: each call goes over the messenger with
 * the codes and keys that collectlogs.CollectLogsRepository.handleMessage answers (19001 to 19006).
 */
class CollectLogsRepositoryClientImpl : LogCollectService() {
    /**
     * Gson needs the full generic type to decode the 19005 reply; a plain Map class would lose the
     * Int keys and the FeatureInfoDTO values. The type is built once per instance.
     */
    private val featureInfoMapType: Type = object : TypeToken<Map<Int, FeatureInfoDTO>>() {}.type

    override fun getTransferState(): LiveData<TransferState> {
        // Each call makes a new LiveData for code 19001 and sends no arguments.
        return MessengerLiveData(19001, null, TransferState::class.java)
    }

    override fun startTransfer(earSide: Int, logType: Int, logLevel: Int, address: String?): CompletableFuture<TransferState?> {
        // Bundle order differs from parameter order: address goes in arg1, then earSide, logType
        // and logLevel in arg2 to arg4, and the answering side must read the same keys.
        return MessengerClientHelper.sendRequest(
            19002,
            bundleOf(Pair("arg1", address), Pair("arg2", earSide), Pair("arg3", logType), Pair("arg4", logLevel)),
            TransferState::class.java
        ).thenApply { it as TransferState? }
    }

    override fun setSwitching(address: String?, isSwitching: Boolean) {
        // Passes no callback, so nothing here waits for or reads a reply.
        MessengerClientHelper.sendRequest(19003, bundleOf(Pair("arg1", address), Pair("arg2", isSwitching)), null as Handler.Callback?)
    }

    override fun sendFeatureInfo(address: String?, info: FeatureInfoDTO?): CompletableFuture<EarphoneAddressStatus?> {
        return MessengerClientHelper.sendRequest(
            19004,
            bundleOf(Pair("arg1", address), Pair("arg2", info)),
            EarphoneAddressStatus::class.java
        ).thenApply { it as EarphoneAddressStatus? }
    }

    override fun getFeatureInfos(address: String): LiveData<Map<Int, FeatureInfoDTO>?> {
        // The address is the only argument, and replies are decoded with featureInfoMapType.
        return MessengerLiveData(19005, bundleOf(Pair("arg1", address)), featureInfoMapType)
    }

    override fun stopCollect(address: String?) {
        MessengerClientHelper.sendRequest(19006, bundleOf(Pair("arg1", address)), null as Handler.Callback?)
    }
}
