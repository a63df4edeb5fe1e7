/*
 * Base for check items: the host attaches an ICheckItemProxy with onAttach, and getContext and
 * skipCheck then delegate to it. By default an item is a manual check with no custom view name and
 * ignores manual data updates and app state changes.
 */
package com.oplus.melody.diagnosis.manual.checkitem

import android.content.Context

/**
 * 检测项的抽象类，需继承完成具体功能
 */
abstract class CheckItemImpl : ICheckItem {
    companion object {
        const val AUTO_CHECK = 0
        const val MANU_CHECK = 1

        const val STATUS_IDLE = 0 //初始状态
        const val STATUS_CHECK = 1 //测试中状态
        const val STATUS_FINISHED = 2 //测试完成状态
    }

    /**
     * Set only by onAttach; reading it earlier throws, so getContext and skipCheck need the item
     * attached first.
     */
    lateinit var mProxy: ICheckItemProxy

    fun onAttach(proxy: ICheckItemProxy) {
        mProxy = proxy
    }

    /**
     * 检测项的检测方式
     * @see AUTO_CHECK
     * @see MANU_CHECK
     */
    override fun getCheckType(): Int {
        return MANU_CHECK
    }

    override fun onUpdateCheck(manuCheckData: ManuCheckData) {
        //默认忽略
    }

    /**
     * 自定义的手动检测页的view名称
     */
    override fun getCustomViewName(): String {
        return ""
    }

    /**
     * 切换后台
     */
    override fun onChangeToBackground() {
    }

    /**
     * 切换前台
     */
    override fun onChangeToForeground() {
    }

    fun getContext(): Context {
        return mProxy.getContext()
    }

    /**
     * 跳过测试项
     */
    fun skipCheck() {
        mProxy.skipCheck()
    }
}
