/*
 * Counts crashes, TWS and phone disconnects, and call and music caton events; both disconnect
 * counts also read an alternate key, and all default to 0.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

open class StabilityStats(
    @SerializedName("crash_cnt") var crashCnt: Int = 0,
    @SerializedName(value = "tws_dis_cnt", alternate = ["tws_abnormal_cnt"]) var twsDisCnt: Int = 0,
    @SerializedName(value = "phone_dis_cnt", alternate = ["bt_abnormal_cnt"]) var phoneDisCnt: Int = 0,
    @SerializedName("call_caton_cnt") var callCatonCnt: Int = 0,
    @SerializedName("music_caton_cnt") var musicCatonCnt: Int = 0
) : RspCommand(false)
