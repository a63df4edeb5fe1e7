package app.data.model

import f4.b_2

/**
 * Two counters each accept one alternate key name. All five counts default to 0.
 */
open class StabilityStats(
    @b_2("crash_cnt") var crashCnt: Int = 0,
    @b_2(value = "tws_dis_cnt", alternate = ["tws_abnormal_cnt"]) var twsDisCnt: Int = 0,
    @b_2(value = "phone_dis_cnt", alternate = ["bt_abnormal_cnt"]) var phoneDisCnt: Int = 0,
    @b_2("call_caton_cnt") var callCatonCnt: Int = 0,
    @b_2("music_caton_cnt") var musicCatonCnt: Int = 0
) : RspCommand(false)
