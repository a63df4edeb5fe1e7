/*
 * Routes a single callback shape, a function from one value to one value, to one of many unrelated
 * handlers picked by the integer kind fixed at construction. The stored target is the receiver for
 * the chosen branch (a fragment, item, view holder, reflection Type, function or Int), and the
 * invoke argument is the value delivered. Each branch casts both to its own expected types, so
 * pairing a kind with the wrong target or argument throws ClassCastException. Most branches return
 * Unit, some return a value, and kind 0 returns a CompletableFuture meant for thenCompose. Kinds
 * without their own branch, including 13, fall to the HighAudioItem handler.
 */
package app.dress

import android.net.Uri
import android.os.Bundle
import android.view.View
import java.util.concurrent.CompletableFuture
import app.async.ErrorFactory
import app.async.MelodyThreads
import dress.LogMessageSupplier
import carousel.dress.ui.DressSelectAdapter
import app.delayed.DelayedTask
import app.header.HeaderUpdateRunnable
import app.earphone.props.HeadMotionTryFragment
import app.lorvetro.LorveTroInfo
import app.log.LogMessage
import app.message.StateLogMessage
import app.wearing.WearingVideoTutorialFragment
import com.oplus.melody.ui.component.detail.dress.PersonalDressListFragment
import com.bumptech.glide.Glide
import com.oplus.melody.R
import com.oplus.melody.assistant.MelodyAssistantApiProvider
import com.oplus.melody.btsdk.api.data.GameSoundInfo
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.JsonUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.net.data.ResourceFetchDO
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.HeadMotionTryResultDTO
import com.oplus.melody.model.repository.personaldress.DressBySeriesDTO
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference
import com.oplus.melody.ui.component.detail.dress.PersonalDressItem
import com.oplus.melody.ui.component.detail.dropdetection.DropDetectionItem
import com.oplus.melody.ui.component.detail.feedback.FeedbackItem
import com.oplus.melody.ui.component.detail.gamemode.GameSetItem
import com.oplus.melody.ui.component.detail.headmotion.HeadMotionItem
import com.oplus.melody.ui.component.detail.highaudio.HighAudioItem
import java.io.File
import java.lang.reflect.Type

/**
 * kind is read on every invoke and never changes; JvmField exposes target as a plain JVM field.
 */
class DressDispatchCallback(val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        val target = this.target
        when (kind) {
            0 -> {
                val file = o as File?
                LogUtil2.dLazy("PersonalDressDetailFragment", LogMessage(file, 3))
                val fragment = target as PersonalDressDetailFragment
                // Plays only when the preview is idle and a file arrived; otherwise it returns an
                // already failed future, so a thenCompose chain built on this result completes
                // exceptionally. Example: a null file passes the text "Unable to play null" to
                // ErrorFactory.
                return if (!fragment.mAnimPreviewView.isPlaying() && file != null) {
                    fragment.mAnimPreviewView.play(file)
                } else {
                    CompletableFuture.failedFuture(ErrorFactory.create(0, "Unable to play $file"))
                }
            }
            1 -> return PersonalDressItem.onDressRefresh(target as PersonalDressItem, o as Unit)
            2 -> {
                val dressList = o as List<Nothing>?
                val fragment = target as PersonalDressListFragment
                // The error layout is hidden and the list shown before submitting, so even a null
                // list, which ListAdapter treats as empty, replaces the error state.
                fragment.mErrorLayout.visibility = View.GONE
                fragment.mRecyclerView.visibility = View.VISIBLE
                fragment.mAdapter.submitList(dressList)
                return Unit
            }
            3 -> {
                val file = o as File?
                (target as (File?) -> Any?).invoke(file)
                return Unit
            }
            4 -> {
                val resource = o as ResourceFetchDO?
                val fragment = target as WearingVideoTutorialFragment
                val resourceUrl = resource?.resourceUrl
                // Returns early only when both the URL and videoView exist; a URL with no
                // videoView, or no URL at all, falls through to the loading animation and the
                // warning.
                if (resourceUrl != null) {
                    val played = fragment.videoView?.let {
                        it.play(Uri.parse(resourceUrl))
                        Unit
                    }
                    if (played != null) {
                        return Unit
                    }
                }
                fragment.loadingView?.playAnimation()
                fragment.loadingView?.visibility = View.VISIBLE
                LogUtil2.w("WearingVideoTutorialFragment", "fetchUrlResource get resource url fail")
                return Unit
            }
            5 -> {
                val dto = o as DressBySeriesDTO
                val data = target as DressSeriesDTO.SeriesData
                LogUtil2.dLazy("CarouselDressEditViewModel", LogMessageSupplier(3, data, dto))
                // Each themeId is turned into a string; a null personalDressData leaves
                // themeIdList null rather than empty.
                val themeIdList = dto.personalDressData?.map { it.themeId.toString() }
                data.themeIdList = themeIdList
                return Unit
            }
            6 -> {
                // The argument is ignored; the result comes only from the stored DressSeriesDTO.
                val dto = target as DressSeriesDTO
                LogUtil2.dLazy("CarouselDressEditViewModel", DressLogMessage(dto, 1))
                return dto.seriesList
            }
            // Ignores the argument and returns the stored value, so the callback acts as a
            // constant supplier.
            7 -> return target as Int?
            8 -> {
                val file = o as File?
                if (file != null && file.exists()) {
                    val coverHolder = target as DressSelectAdapter.ViewHolder
                    Glide.with(coverHolder.itemView.context).load(file).into(coverHolder.coverImage)
                }
                return Unit
            }
            9 -> return DropDetectionItem.onDropStatusChanged(target as DropDetectionItem, o as Int)
            10 -> return MelodyAssistantApiProvider.checkSetCommandStatus(target as EarphoneDTO, o as EarphoneAddressStatus)
            11 -> {
                val bundle = o as Bundle?
                if (bundle != null) {
                    // The app class loader is set before get so custom Parcelable or Serializable
                    // values in the bundle can be rebuilt.
                    bundle.classLoader = AppContext.context.classLoader
                }
                val value = bundle?.get("value")
                val type = target as Type
                var result: Any? = null
                // A Class that already matches the value skips conversion; anything else,
                // including parameterized types, which are never a Class, goes through
                // value.toString() and JSON parsing. Example: type String with value "abc" returns
                // "abc" untouched, while a null bundle makes value null and passes the text "null"
                // to fromJson.
                if (type is Class<*> && type.isInstance(value)) {
                    result = value
                } else {
                    result = JsonUtil.fromJson(value.toString(), type)
                }
                return result
            }
            12 -> return FeedbackItem.onFeedbackStateChanged(target as FeedbackItem, o as Int?)
            14 -> {
                val enabled = o as Boolean?
                LogUtil2.dLazy("OneSpaceHeaderPreference", StateLogMessage(6, enabled))
                // The header update is posted to the main thread whatever thread invoke runs on,
                // so this returns before the update happens.
                MelodyThreads.runOnMainThread(HeaderUpdateRunnable(1, target as OneSpaceHeaderPreference, enabled))
                return Unit
            }
            15 -> return GameSetItem.onGameSoundInfoChanged(target as GameSetItem, o as GameSoundInfo)
            16 -> return HeadMotionItem.onHeadMotionStateChanged(target as HeadMotionItem, o as Int?)
            17 -> {
                val dto = o as HeadMotionTryResultDTO?
                val fragment = target as HeadMotionTryFragment
                LogUtil2.d("HeadMotionTryFragment", "onHeadMotionTryResultChanged resultCode = " + dto?.resultCode)
                // Results are dropped when missing, when the fragment has no address, when they
                // belong to another address, or when there is no pager.
                if (dto == null) {
                    return Unit
                }
                val address = fragment.address
                if (address == null || dto.address != address) {
                    return Unit
                }
                val viewPager = fragment.viewPager ?: return Unit
                val currentItem = viewPager.currentItem
                // Codes 0 and 1 count only when the pager is on the matching page; a mismatch
                // shows a toast and changes no state. Codes 2 and 3 mark the fragment as finished
                // by result and close its activity, with a toast for 3. Other codes are only
                // logged. Example: code 1 while currentItem is 1 falls through to the success
                // steps below, but code 0 there only shows the toast.
                when (dto.resultCode) {
                    0 -> if (currentItem != 0) {
                        val context = AppContext.context
                        AppContext.showToast(context, context.getString(R.string.head_motion_try_mismatch))
                        return Unit
                    }
                    1 -> if (currentItem != 1) {
                        val context = AppContext.context
                        AppContext.showToast(context, context.getString(R.string.head_motion_try_mismatch))
                        return Unit
                    }
                    2 -> {
                        LogUtil2.e("HeadMotionTryFragment", "onHeadMotionTryResultChanged TIME_OUT")
                        fragment.finishedByResult = true
                        fragment.activity?.finish()
                        return Unit
                    }
                    3 -> {
                        LogUtil2.e("HeadMotionTryFragment", "onHeadMotionTryResultChanged FAIL_FOR_IN_CALLING")
                        val context = AppContext.context
                        AppContext.showToast(context, context.getString(R.string.head_motion_try_fail_in_calling))
                        fragment.finishedByResult = true
                        fragment.activity?.finish()
                        return Unit
                    }
                    else -> {
                        androidx.media3.session.EarphoneFieldFunction.logIntWithTag(
                            "onHeadMotionTryResultChanged resultCode = ",
                            dto.resultCode,
                            "HeadMotionTryFragment"
                        )
                        return Unit
                    }
                }
                // Only a matched code 0 or 1 reaches this point, so currentItem equals the result
                // code.
                fragment.stepSucceeded[currentItem] = true
                fragment.stepTagVisible[currentItem] = true
                fragment.pagerAdapter?.notifyItemChanged(currentItem, "payload_success_tag_visibility")
                val pendingTasks = fragment.pendingTasks
                // An earlier task stored for this page is removed before the new one is posted, so
                // a repeated success on the same page replaces that task instead of adding
                // another; the new one runs 3000 ms later on the main handler.
                val pendingTask = pendingTasks[currentItem]
                if (pendingTask != null) {
                    MelodyThreads.MainThread.handler.removeCallbacks(pendingTask)
                }
                val delayedTask = DelayedTask(fragment, currentItem, 7)
                pendingTasks[currentItem] = delayedTask
                MelodyThreads.MainThread.handler.postDelayed(delayedTask, 3000L)
                fragment.onStepSuccess(currentItem)
                return Unit
            }
            else -> return HighAudioItem.onLorveTroChanged(target as HighAudioItem, o as LorveTroInfo)
        }
    }
}
