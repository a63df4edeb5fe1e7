/*
 * Steps a control guide pager forward from command events. onEvent drops events for any page other
 * than the current one and posts messages to a main-looper handler. Message 3 marks the page as
 * status 1 and schedules message 1 a second later. Message 2 marks a failure as status 2 and shows
 * a toast. Message 1 moves to the next page and loads its action, earType, guideStepCode and
 * button from guideVo, and stepping past the last page runs finishCallback. pageCount and guideVo
 * must be set and viewModel.currentPage kept current for any of this to act.
 */
package app.guide.sound

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.viewpager2.widget.ViewPager2
import app.debug.messages.ActionRunnable
import app.debug.messages.LogMessageSupplier
import app.guide.CommandStatus
import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import app.guide.GuideInfo
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.control.guide.ControlGuideViewModel

class GuidePageController(mControlGuideVM: ControlGuideViewModel, mGuideViewPager: ViewPager2) : PlaybackCallback() {
    var finishCallback: ActionRunnable? = null
    val guideViewPager: ViewPager2
    val viewModel: ControlGuideViewModel
    val pageAdapter: ControlGuideFragment.PageAdapter
    val mainHandler: Handler

    init {
        this.viewModel = mControlGuideVM
        this.guideViewPager = mGuideViewPager
        this.pageAdapter = mGuideViewPager.adapter as ControlGuideFragment.PageAdapter
        // The main-looper handler makes every page and adapter update run on the UI thread,
        // whatever thread onEvent is called on.
        this.mainHandler = Handler(Looper.getMainLooper(), object : Handler.Callback {
            override fun handleMessage(message: Message): Boolean {
                val guidePageController = this@GuidePageController
                val viewModel: ControlGuideViewModel = guidePageController.viewModel
                val i: Int = viewModel.currentPage
                val pageCount: Int = guidePageController.pageCount
                // A currentPage at or past pageCount, or a pageCount of 0, turns every message
                // into a no-op that still returns true.
                if(i < pageCount) {
                    when(message.what) {
                        1 -> {
                            // With pageCount 3, page 1 moves to page 2 and that page's fields are
                            // loaded. From page 2, nextPos is 3, so the page stays, and because 3
                            // equals pageCount the finish steps run.
                            val nextPos: Int = i + 1
                            if (nextPos < pageCount) {
                                viewModel.currentPage = nextPos
                                val currentItem: ViewPager2 = this@GuidePageController.guideViewPager
                                currentItem.setCurrentItem(nextPos, true)
                                val voInfo: GuideInfo = this@GuidePageController.guideVo
                                // Integer.decode accepts decimal, 0x hex or leading-zero octal
                                // text and throws NumberFormatException on anything else.
                                this@GuidePageController.action = Integer.decode(voInfo.controlPages[nextPos].action).toInt()
                                this@GuidePageController.earType = Integer.decode(voInfo.controlPages[nextPos].earType).toInt()
                                this@GuidePageController.guideStepCode = voInfo.controlPages[nextPos].guideStepCode
                                this@GuidePageController.button = voInfo.controlPages[nextPos].button
                            }
                            val countPage: Int = this@GuidePageController.pageCount
                            if (countPage > 0 && nextPos == countPage) {
                                if ("com.heytap.headset" == AppContext.application.packageName) {
                                    viewModel.guideState.setValue(0)
                                }
                                val finishCb: ActionRunnable? = this@GuidePageController.finishCallback
                                if (finishCb != null) {
                                    finishCb.run()
                                }
                            }
                            return true
                        }
                        2 -> {
                            if (i != -1) {
                                val pages = this@GuidePageController.pageAdapter.pages
                                // A page already at status 1 is left as it is. Any other page
                                // becomes 2 and a toast is shown.
                                if (pages[i].status != 1) {
                                    pages[i].status = 2
                                    this@GuidePageController.pageAdapter.notifyItemChanged(i, 2)
                                    AppContext.showToast(AppContext.application, AppContext.application.getString(R.string.melody_ui_play_failed))
                                    return true
                                }
                            }
                            return true
                        }
                        3 -> {
                            // While an advance is pending, another status 0 changes nothing, so
                            // repeated events within that second cannot skip pages.
                            if (i != -1 && !this@GuidePageController.mainHandler.hasMessages(1)) {
                                val pages = this@GuidePageController.pageAdapter.pages
                                pages[i].status = 1
                                this@GuidePageController.pageAdapter.notifyItemChanged(i, 1)
                                this@GuidePageController.mainHandler.sendEmptyMessageDelayed(1, 1000)
                                return true
                            }
                            return true
                        }
                        else -> return true
                    }
                } else {
                    return true
                }
            }

        })
    }

    override fun onStatus(i: Int) {
    }

    /**
     * Status 0 posts message 3, status 1 posts message 2, and other statuses are ignored.
     */
    override fun onEvent(commandStatus: CommandStatus) {
        val currentPage: Int = viewModel.currentPage
        if (commandStatus.pageIndex != currentPage) {
            LogUtil2.logLazy(
                "ControlGuidePageStatus",
                LogMessageSupplier(27, commandStatus)
            )
            return
        }
        when(commandStatus.operationStatus) {
            0 -> {
                this.mainHandler.sendEmptyMessage(3)
                return
            }
            1 -> {
                this.mainHandler.sendEmptyMessage(2)
                return
            }
            else -> {
                return
            }
        }
    }

    /**
     * Must be set before events arrive. While it is 0, the handler ignores all messages.
     */
    var pageCount: Int = 0
    var action: Int = -1
    var earType: Int = -1
    var guideStepCode: Int = -1
    var button: Int = -1
    /**
     * Read only when advancing to an existing page. Reading it before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var guideVo: GuideInfo
}
