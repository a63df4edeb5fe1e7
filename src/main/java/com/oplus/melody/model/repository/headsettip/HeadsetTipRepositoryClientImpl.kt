package com.oplus.melody.model.repository.headsettip

import android.os.Handler
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import app.async.MessengerClientHelper
import app.async.MessengerLiveData
import app.dranebex.DraneBexCleanManager
import com.google.gson.reflect.TypeToken

/**
 * The ear-tip cleaning repository in a process other than the main one: each member asks
 * DraneBexCleanRepository in the main process by code (27001 the clean data, 27002 a clean done
 * for "macAddress").
 */
class HeadsetTipRepositoryClientImpl : DraneBexCleanManager() {

    override fun onTipDataUpdated(address: String) {
        MessengerClientHelper.sendRequest(27002, bundleOf(Pair("macAddress", address)), null as Handler.Callback?)
    }

    override fun getCleanData(): LiveData<ArrayList<HeadsetTipCleanDTO>> =
        MessengerLiveData(27001, null, object : TypeToken<ArrayList<HeadsetTipCleanDTO>>() {}.type)
}
