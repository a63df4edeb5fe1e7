/*
 * Forwards calls from this process over a messenger. The two observable getters return
 * MessengerLiveData bound to request codes 22020 and 22019, and the three setters send one-way
 * requests (22014, 22012, 22021) with no reply callback. Arguments travel in a Bundle under arg1,
 * arg2 in the order of the method's parameters. Every other query calls
 * TriangleCompatUtils.reportUnsupported and returns a fixed fallback: null, -1 or false.
 */
package com.oplus.melody.model.repository.account

import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import app.async.MessengerClientHelper
import app.async.MessengerLiveData
import com.google.gson.reflect.TypeToken
import compat.TriangleCompatUtils
import meltetec.AutoSwitchLinkRepository
import meltetec.DeviceInfo2
import java.lang.reflect.Type

/**
 * The auto switch link repository in a process other than the main one: the requests that the
 * main process serves (AutoSwitchLinkRepositoryImpl.handleMessage, codes 22012 to 22021) go there
 * by messenger; the rest is served in the main process only and is reported as unsupported here.
 */
class AutoSwitchLinkRepositoryClientImpl : AutoSwitchLinkRepository() {
    /**
     * An anonymous TypeToken subclass keeps the List<String> argument that a plain class literal
     * would lose, so the 22019 reply can be decoded as a list of strings; it is built once per
     * instance.
     */
    private val stringListType: Type = object : TypeToken<List<String>>() {}.type

    override fun getDeviceLiveData(address: String): LiveData<DeviceInfo2> {
        // The address goes as arg1, and DeviceInfo2::class.java tells the LiveData what type to
        // decode the reply as.
        return MessengerLiveData(22020, bundleOf("arg1" to address), DeviceInfo2::class.java)
    }

    override fun getAutoSwitchAddresses(): LiveData<List<String>> {
        return MessengerLiveData(22019, null, stringListType)
    }

    override fun setSwitchState(state: Int, resumePending: Boolean) {
        // state is arg1 and resumePending arg2; with a null callback the caller gets no answer or
        // confirmation back.
        MessengerClientHelper.sendRequest(22014, bundleOf("arg1" to state, "arg2" to resumePending), null as android.os.Handler.Callback?)
    }

    override fun setEnabled(enable: Boolean) {
        MessengerClientHelper.sendRequest(22012, bundleOf("arg1" to enable), null as android.os.Handler.Callback?)
    }

    override fun removeDevice(address: String) {
        MessengerClientHelper.sendRequest(22021, bundleOf("arg1" to address), null as android.os.Handler.Callback?)
    }

    override fun getAccountKeyFilter(address: String): String? {
        // Here null stands for "no filter" whatever the device's real filter is.
        TriangleCompatUtils.reportUnsupported()
        return null
    }

    override fun getSwitchState(): Int {
        TriangleCompatUtils.reportUnsupported()
        // -1 is returned in place of a real switch state.
        return -1
    }

    override fun hasBindToCurrentAccount(address: String): Boolean {
        // From here on, each boolean query reports itself unsupported and answers false, so
        // callers see "no" rather than an error.
        TriangleCompatUtils.reportUnsupported()
        return false
    }

    override fun isEarphoneSupportBindAccount(address: String): Boolean {
        TriangleCompatUtils.reportUnsupported()
        return false
    }

    override fun isMatchCurrentAccountByKey(address: String, accountKey: String, currentSsoid: String): Boolean {
        TriangleCompatUtils.reportUnsupported()
        return false
    }

    override fun isMatchCurrentAccountByFilter(address: String, accountKeyFilter: String, currentSsoid: String): Boolean {
        TriangleCompatUtils.reportUnsupported()
        return false
    }

    override fun isMatchInvalidAccountByKey(address: String?, accountKey: String?, ssoid: String?): Boolean {
        TriangleCompatUtils.reportUnsupported()
        return false
    }

    override fun isMatchInvalidAccountByFilter(address: String, accountKeyFilter: String, currentSsoid: String): Boolean {
        TriangleCompatUtils.reportUnsupported()
        return false
    }

    override fun isSwitchReady(): Boolean {
        TriangleCompatUtils.reportUnsupported()
        return false
    }

    override fun isEnabled(): Boolean {
        TriangleCompatUtils.reportUnsupported()
        return false
    }

    override fun isAutoSwitchAllowed(address: String?, accountKeyFilter: String?, ssoid: String?, filterMatched: Boolean): Boolean {
        TriangleCompatUtils.reportUnsupported()
        return false
    }

    override fun canAutoSwitch(address: String?, accountKeyFilter: String?, ssoid: String?, filterMatched: Boolean): Boolean {
        TriangleCompatUtils.reportUnsupported()
        return false
    }
}
