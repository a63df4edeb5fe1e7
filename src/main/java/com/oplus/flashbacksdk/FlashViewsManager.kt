/*
 * Runs one flash-view session that lives in a separate bound service. Builder creates the manager,
 * and the init block starts a worker thread and binds to the service. When the service connects,
 * the FlashViews description is sent through addViews together with mViewsSession, the binder the
 * service uses to call back. Each setter wraps its change in a Parcelable ViewAction, and every
 * call to the service goes through invokeAfterBind as a closure queued under mTaskLock. The worker
 * runs that queue only while mIsBind is true, so calls made before the connection are replayed
 * once it arrives. Clicks return through mViewsSession.onClick and are posted to listeners held in
 * mViewEvents.
 */
package com.oplus.flashbacksdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.Icon
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IntDef
import java.lang.ref.WeakReference
import java.nio.charset.StandardCharsets
import java.util.LinkedList

/**
 * Property initializers and the init block run in the order they appear. mViewsSession,
 * mFlashViewsConnection and the task lock are declared above the init block at the end, so they
 * already exist when it calls doTask and recreate.
 */
class FlashViewsManager private constructor(
    private val mContext: Context,
    private val mFlashViews: FlashViews,
    private val mUseAppIcon: Boolean,
    private var mResultCallback: ResultCallback
) {
    /**
     * When true, a binder death or disconnect triggers a rebind through recreate. binderDied
     * clears the flag before retrying, so each death causes at most one retry from that path.
     */
    private var mAutoReconnect = false

    companion object {
        private const val TAG = "FlashViews"
        /**
         * Bundle key under which addViewAction sends exactly one ViewAction per applyViewAction
         * call.
         */
        const val KEY_VIEWACTION = "ViewAction"
        /**
         * Bundle key for the FlashViews description, which is sent once per connection by
         * addViews.
         */
        const val KEY_FLASHVIEWS = "FlashViews"
        /**
         * Limits are compared with String.length, so they count chars. A 17-char title is rejected
         * whole with a warning, not truncated.
         */
        const val MAX_TITLE_LENGTH = 16
        const val MAX_CONTENT_LENGTH = 32
        /**
         * Event bit flags. EVENT_ALL is 1 or 2 = 3, and only EVENT_CLICK is ever dispatched by
         * mViewsSession.onClick.
         */
        const val EVENT_NONE = 0
        const val EVENT_CLICK = 1 shl 0
        const val EVENT_LONG_CLICK = 1 shl 1
        const val EVENT_ALL = EVENT_CLICK or EVENT_LONG_CLICK

        /**
         * Applied by invokeAfterBind only while unbound. Once 999 tasks are pending, each further
         * task is dropped until a connection lets the queue drain.
         */
        private const val MAX_TASK_COUNT = 999
        /**
         * checkBitmapSize needs all three limits to hold. A 650x500 ARGB_8888 bitmap is 1,300,000
         * bytes and passes, while a 651-pixel-wide bitmap fails no matter how few bytes it has.
         */
        const val BITMAP_MAX_HEIGHT = 500
        const val BITMAP_MAX_WIDTH = 650
        private const val BITMAP_MAX_BYTE_COUNT = 3 * 1024 * 1024

        // Counter used to name the task threads
        private var mId: Int = 0

        /**
         * Main-looper handler shared by every instance through the companion. Callbacks that
         * arrive on binder threads are posted through it so listeners run on the UI thread.
         */
        private val mUiHandler = Handler(Looper.getMainLooper())

        /**
         * Secure-settings key names are kept Base64-encoded and decoded once, on first access,
         * through lazy. This key must read 1 for isAppToggleOn and isSupportFlashViews to return
         * true.
         */
        private val FEATURE: String by lazy {
            String(
                Base64.decode("Zmxhc2hfdmlld3NfZm9yX2FpcnZpZXdfZW5hYmxl", Base64.DEFAULT),
                StandardCharsets.UTF_8
            )
        }

        /**
         * Global toggle key. When the setting is absent, the reads below default to 1, so the
         * feature counts as enabled.
         */
        private val SETTINGS_FLASH_VIEWS_ENABLE: String by lazy {
            String(Base64.decode("YWlyX3ZpZXdfdG9nZ2xl", Base64.DEFAULT), StandardCharsets.UTF_8)
        }

        /**
         * Both AOD keys default to 0 when absent, so isAodSupport is false unless each is
         * explicitly 1.
         */
        private val AOD_FEATURE: String by lazy {
            String(Base64.decode("U2V0dGluZ19Bb2RFbmFibGU=", Base64.DEFAULT), StandardCharsets.UTF_8)
        }

        private val AOD_SCENE_FEATURE: String by lazy {
            String(
                Base64.decode("U2V0dGluZ19Bb2RTY2VuZUluZm9Td2l0Y2hFbmFibGU", Base64.DEFAULT),
                StandardCharsets.UTF_8
            )
        }

        /**
         * flag = true lets callers pass OR-combinations such as EVENT_CLICK or EVENT_LONG_CLICK
         * without a lint warning.
         */
        @IntDef(
            EVENT_NONE,
            EVENT_CLICK,
            EVENT_LONG_CLICK,
            EVENT_ALL,
            flag = true
        )
        @Retention(AnnotationRetention.SOURCE)
        annotation class EventType

        /**
         * Pairs an event-type mask with its listener. Instances are stored in mViewEvents keyed by
         * the slot id.
         */
        class ViewEvent(val eventType: Int, val viewClickListener: IViewClickListener)

        /**
         * Each subclass writes viewId first and then its own fields, and its Parcel constructor
         * reads them back in the same order, so both sides must change together. The viewId field
         * holds the SDK slot number, while apply uses its own viewId parameter for findViewById.
         */
        abstract class ViewAction : Parcelable {
            /**
             * The default 6 is the content-text slot in convertToName.
             */
            var viewId: Int = 6

            val id: Int
                get() = viewId

            abstract fun apply(root: View, viewId: Int)
            abstract override fun toString(): String
            override fun describeContents(): Int = 0

            /**
             * In this file only WinBackgroundColorAction overrides this pair. It reports true and
             * stores the radius given to it.
             */
            open fun needCornerRadius(): Boolean {
                return false
            }

            open fun setCornerRadius(cornerRadius: Float) {
                // default impl to be no-op
            }
        }

        /**
         * Maps slot numbers 0–6 to the widget class expected in that slot. Any other number,
         * including 7 used for the window background, maps to View.
         */
        fun convertToView(viewId: Int): Class<*> {
            return when (viewId) {
                0, 1, 2 -> Button::class.java
                5, 6 -> TextView::class.java
                3, 4 -> ImageView::class.java
                else -> View::class.java
            }
        }

        /**
         * In this file the result is used only in log messages, so slot 7 logs as "unknown".
         */
        fun convertToName(viewId: Int): String {
            return when (viewId) {
                0 -> "ButtonLeft"
                1 -> "ButtonCenter"
                2 -> "ButtonRight"
                5 -> "TextViewTitle"
                6 -> "TextViewContent"
                4 -> "ImageViewLarge"
                3 -> "ImageViewSmall"
                else -> "unknown"
            }
        }

        /**
         * The byte count is checked first and returns false on its own. Otherwise both dimensions
         * must be within 650x500.
         */
        fun checkBitmapSize(bitmap: Bitmap): Boolean {
            return if (bitmap.byteCount > BITMAP_MAX_BYTE_COUNT) false else bitmap.width <=
                BITMAP_MAX_WIDTH && bitmap.height <= BITMAP_MAX_HEIGHT
        }

        /**
         * Reads two secure settings that each default to 0, and returns true only if both equal 1.
         */
        fun isAodSupport(context: Context): Boolean {
            val isAodFeatureEnable = Settings.Secure.getInt(
                context.contentResolver,
                AOD_FEATURE, 0
            ) == 1
            val isAodSceneFeatureEnable = Settings.Secure.getInt(
                context.contentResolver,
                AOD_SCENE_FEATURE, 0
            ) == 1
            return isAodFeatureEnable && isAodSceneFeatureEnable
        }

        /**
         * Requires three settings: the feature key (default 0), the global toggle (default 1) and
         * a per-app key named by the package name itself (default 1). Example: feature=1, global
         * unset, app key 0 gives true && true && false = false.
         */
        fun isAppToggleOn(context: Context): Boolean {
            val featureVal = Settings.Secure.getInt(
                context.contentResolver,
                FEATURE, 0
            ) == 1
            val settingsToggle = Settings.Secure.getInt(
                context.contentResolver,
                SETTINGS_FLASH_VIEWS_ENABLE, 1
            ) == 1
            val appToggle = Settings.Secure.getInt(
                context.contentResolver,
                context.packageName, 1
            ) == 1
            return featureVal && settingsToggle && appToggle
        }

        /**
         * Same as isAppToggleOn without the per-app key, so it answers for the device rather than
         * for this package.
         */
        fun isSupportFlashViews(context: Context): Boolean {
            val featureVal = Settings.Secure.getInt(
                context.contentResolver,
                FEATURE, 0
            ) == 1
            val settingsToggle = Settings.Secure.getInt(
                context.contentResolver,
                SETTINGS_FLASH_VIEWS_ENABLE, 1
            ) == 1
            return featureVal && settingsToggle
        }
    }

    /**
     * Guards mTaskQueue and is also the monitor the worker waits on. Every change that may let the
     * worker run tasks or exit calls notify on it.
     */
    private val mTaskLock = Object()
    /**
     * Queued closures, run in insertion order by the worker. Their return values are discarded.
     */
    private val mTaskQueue = LinkedList<() -> Any?>()

    /**
     * Set true only in onServiceConnected after addViews succeeds. It is cleared by unbind, death
     * and disconnect callbacks, and read on the worker, caller and binder threads.
     */
    @Volatile
    private var mIsBind = false

    /**
     * Set at the start of every unbindService call, even one that returns early. Nothing in this
     * class sets it back to false.
     */
    @Volatile
    private var mHasDestroyed = false

    /**
     * Proxy created in onServiceConnected and cleared on disconnect or binding death. Tasks check
     * it for null before use.
     */
    private var mViewServices: IViewsService? = null

    /**
     * onCreated is called on the connection callback thread after addViews succeeds. onDestroyed
     * is called directly from onNullBinding, or posted to the main thread from the session's
     * destroy.
     */
    interface ResultCallback {
        fun onCreated()
        fun onDestroyed()
    }

    /**
     * Skips binding while already bound. Any Throwable from bindService, such as a
     * SecurityException, is only logged, and the manager then stays unbound.
     */
    private fun bindService(context: Context, intent: Intent) {
        if (!mIsBind) {
            try {
                context.bindService(intent, mFlashViewsConnection, Context.BIND_AUTO_CREATE)
            } catch (e: Throwable) {
                Log.e(TAG, "Service bind failed: $e")
            }
        }
    }

    /**
     * Builds an explicit intent naming both the package and the component from ViewsConfiguration.
     * It adds the caller's package name, version name and version code as extras.
     */
    private fun connectService() {
        if (!mIsBind) {
            val intent = Intent()
            intent.setPackage(ViewsConfiguration.SERVICE_PKG)
            intent.action = ViewsConfiguration.SERVICE_ACTION
            intent.component = ComponentName(
                ViewsConfiguration.SERVICE_PKG,
                ViewsConfiguration.SERVICE_COMPONENT_NAME
            )
            intent.putExtra("appName", mContext.packageName)
            intent.putExtra(
                "appVersionName",
                mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionName
            )
            // The long version code is sent as a String extra, not a Long.
            val version =
                mContext.packageManager.getPackageInfo(mContext.packageName, 0).longVersionCode.toString()
            intent.putExtra("appVersionCode", version)
            bindService(mContext, intent)
        }
    }

    /**
     * Does nothing once mInitState is false, so no rebind can happen after destroy or unbind.
     */
    private fun recreate() {
        if (!mInitState) {
            return
        }
        connectService()
    }

    /**
     * Runs on a binder thread when the service process dies. It clears mIsBind so the worker stops
     * running tasks, and retries once if mAutoReconnect is set.
     */
    private val mServiceDeathRecipient: IBinder.DeathRecipient =
        object : IBinder.DeathRecipient {
            override fun binderDied() {
                mIsBind = false
                Log.i(TAG, "onBinderDied.")
                if (mAutoReconnect) {
                    mAutoReconnect = false
                    recreate()
                }
                // Wakes the worker. With mIsBind false it skips the queue and waits again, so
                // pending tasks are kept for a later connection.
                synchronized(mTaskLock) { mTaskLock.notify() }
            }
        }

    /**
     * True from the init block until unbindService. Every public setter checks it first, and the
     * worker loop exits once it is false.
     */
    @Volatile
    private var mInitState = false

    /**
     * Slot id mapped to its listener. It is read and written under mViewEventLock, because setters
     * run on caller threads and onClick runs on a binder thread.
     */
    internal val mViewEvents = HashMap<Int, ViewEvent>()

    internal val mViewEventLock = Any()

    private val mFlashViewsConnection: ServiceConnection = object : ServiceConnection {
        // Order matters. The proxy is wrapped, addViews registers the session, and only then is
        // mIsBind set, the death link made and the worker woken. onCreated comes last.
        override fun onServiceConnected(name: ComponentName, service: IBinder?) {
            if (service == null) {
                Log.e(
                    TAG,
                    "FlashViewsService connect failed for null binder. " +
                        "Contact the FlashBack SDK developer for more detail."
                )
                return
            }
            mViewServices = IViewsService.Stub.asInterface(service)
            val bundle = Bundle()
            bundle.classLoader = FlashViews::class.java.classLoader
            bundle.putParcelable(KEY_FLASHVIEWS, mFlashViews)
            try {
                // If addViews throws, the method returns before mIsBind is set. Queued tasks then
                // stay pending and onCreated is not called.
                mViewServices!!.addViews(mViewsSession, bundle)
            } catch (e: Exception) {
                Log.e(TAG, "addViews failed: $e")
                return
            }
            mIsBind = true
            try {
                // A failed linkToDeath is only logged. The session stays usable, but a service
                // death would then not reach mServiceDeathRecipient.
                service.linkToDeath(mServiceDeathRecipient, 0)
            } catch (e: Exception) {
                Log.e(TAG, "linkToDeath failed: $e")
            }
            // setAppIcon ends in invokeAfterBind, which queues the icon task and notifies on its
            // own. The explicit notify is needed only when no icon task is added.
            if (mUseAppIcon) {
                setAppIcon()
            } else {
                synchronized(mTaskLock) { mTaskLock.notify() }
            }
            mResultCallback.onCreated()
        }

        // Runs when the service process goes away while the binding remains registered. Tasks
        // queued from now on wait until the next connection sets mIsBind again.
        override fun onServiceDisconnected(name: ComponentName) {
            mIsBind = false
            mViewServices = null
            if (mAutoReconnect) {
                recreate()
            } else {
                mViewsSession.unlinkToDeath(mServiceDeathRecipient, 0)
            }
            synchronized(mTaskLock) { mTaskLock.notify() }
        }

        // Clears the binding state like onServiceDisconnected. Without mAutoReconnect it only
        // unlinks the recipient.
        override fun onBindingDied(name: ComponentName) {
            super.onBindingDied(name)
            mIsBind = false
            mViewServices = null
            if (mAutoReconnect) {
                recreate()
                return
            }
            mViewsSession.unlinkToDeath(mServiceDeathRecipient, 0)
        }

        // The service returned no binder, so mIsBind is still false. force = true is needed to
        // reach unbindService, clear mInitState and end the worker before onDestroyed is reported.
        override fun onNullBinding(name: ComponentName) {
            super.onNullBinding(name)
            unbindService(mContext, true)
            mResultCallback.onDestroyed()
        }
    }

    // 创建Task
    private fun doTask() {
        // mId lives in the companion and so is shared across instances. It wraps at 16, giving
        // thread names FlashViewSdk@1 to @15 and then @0.
        mId = (mId + 1) % 16
        // The thread holds mTaskLock for its whole life except inside wait(), which releases it.
        // invokeAfterBind callers therefore block only while tasks are running.
        Thread({
            synchronized(mTaskLock) {
                // Exits once mInitState is false and the thread has been woken. unbindService
                // clears the flag and then notifies, which ends the thread.
                while (mInitState) {
                    // Waits before every pass, including the first. Tasks queued before the thread
                    // starts run only after a later notify, such as the one from
                    // onServiceConnected.
                    mTaskLock.wait()
                    if (mIsBind) {
                        // Tasks run on this thread, in order, while it holds the lock. Each task
                        // is removed after it runs, whether it returned or threw, so a failing
                        // binder call is logged and dropped rather than retried.
                        val iterator = mTaskQueue.iterator()
                        while (iterator.hasNext()) {
                            try {
                                iterator.next().invoke()
                            } catch (e: Exception) {
                                Log.e(TAG, "task failed: $e")
                            }
                            iterator.remove()
                        }
                    }
                }
            }
        }, "FlashViewSdk@$mId")
            .start()
    }

    /**
     * Without force, it unbinds only when currently bound. Either path marks the session
     * destroyed. Clearing mInitState turns all setters into no-ops, and the final notify lets the
     * worker leave its loop.
     */
    private fun unbindService(context: Context, force: Boolean = false) {
        mHasDestroyed = true
        if (!mIsBind && !force) {
            return
        }
        mIsBind = false
        mInitState = false
        try {
            // Throws if the connection is not registered. That exception is caught and logged, so
            // a repeated or premature unbind is harmless here.
            context.unbindService(mFlashViewsConnection)
        } catch (e: Throwable) {
            Log.e(TAG, "unbindService failed: $e")
        }
        synchronized(mTaskLock) { mTaskLock.notify() }
    }

    /**
     * Runs once, since the first call clears mInitState. It asks the service to destroy the
     * session only when bound, then force-unbinds. Tasks still in the queue are not run, because
     * the woken worker sees mIsBind and mInitState both false.
     */
    private fun destroyInner() {
        if (!mInitState) {
            return
        }
        if (mIsBind) {
            try {
                // Called directly on the caller's thread rather than through the queue, so it is
                // not ordered after pending tasks.
                mViewServices?.destroy(mViewsSession)
            } catch (e: Exception) {
                Log.e(TAG, "destroy mViewsSession exception: ${e.message}")
            }
        }
        unbindService(mContext, true)
    }

    /**
     * Get the version code for the currently integrated FlashBackSdk
     *
     */
    fun getVersion(): Int {
        // Any parse failure of the version string yields -1, which getSdkVersion reports to the
        // service.
        return try {
            "1.1.0-SNAPSHOT".toInt()
        } catch (e: Exception) {
            -1
        }
    }

    /**
     * Replaces the callback used by later onCreated and onDestroyed events. An onDestroyed already
     * posted to the main thread still reads the field when it runs.
     */
    fun setResultCallback(callback: ResultCallback) {
        mResultCallback = callback
    }

    /**
     * Set the text content of the flash view
     *
     */
    fun setContent(text: String): FlashViewsManager {
        // The pattern shared by the setters: check mInitState, validate, then queue an action. A
        // rejected call only logs, and every setter returns this so calls can be chained.
        if (!mInitState) {
            Log.w(TAG, "service is not init, setContentText(${text}) failed!")
            return this
        }
        // A 33-char content string is rejected entirely rather than cut to 32.
        if (text.length > MAX_CONTENT_LENGTH) {
            Log.w(TAG, "setContentText(${text}) failed, for text over length!")
            return this
        }
        // Slot 6 is the content text view, per convertToName.
        addViewAction(TextAction(6, text))
        return this
    }

    /**
     * Set the text content color of the flash view text content
     *
     */
    fun setContentColor(color: Int): FlashViewsManager {
        if (!mInitState) {
            Log.w(TAG, "service is not init, setContentColor(${color}) failed!")
            return this
        }
        addViewAction(TextColorAction(6, color))
        return this
    }

    /**
     * Set the title text content of the flash view
     *
     */
    fun setTitle(text: String): FlashViewsManager {
        if (!mInitState) {
            Log.w(TAG, "service is not init, setTitle(${text}) failed!")
            return this
        }
        if (text.length > MAX_TITLE_LENGTH) {
            Log.w(TAG, "setTitle(${text}) failed, for text over length!")
            return this
        }
        // Slot 5 is the title text view.
        addViewAction(TextAction(5, text))
        return this
    }

    /**
     * Set the text color of the flash view text title
     *
     */
    fun setTitleColor(color: Int): FlashViewsManager {
        if (!mInitState) {
            Log.w(TAG, "service is not init, setTitleColor(${color}) failed!")
            return this
        }
        addViewAction(TextColorAction(5, color))
        return this
    }

    /**
     * Set the view's visibility of the flash view
     *
     */
    fun setViewVisibility(viewId: Int, visibility: Int): FlashViewsManager {
        if (!mInitState) {
            Log.w(
                TAG,
                "service is not init, setViewVisibility(" +
                    "${convertToName(viewId)}, $visibility) failed!"
            )
            return this
        }
        // Neither viewId nor visibility is checked here. The value is applied to whatever view
        // apply finds.
        addViewAction(ViewVisibilityAction(viewId, visibility))
        return this
    }

    /**
     * Set the text color of the View
     *
     */
    private fun setTextColor(viewId: Int, textColor: Int): FlashViewsManager {
        if (!mInitState) {
            Log.w(
                TAG,
                "service is not init, " +
                    "setTextColor(${convertToName(viewId)}, $textColor) failed!"
            )
            return this
        }
        addViewAction(TextColorAction(viewId, textColor))
        return this
    }

    /**
     * Set the text size of the View
     *
     */
    private fun setTextSize(viewId: Int, units: Int, size: Float): FlashViewsManager {
        if (!mInitState) {
            Log.w(
                TAG,
                "service is not init, " +
                    "setTextSize(${convertToName(viewId)}, $units, $size) failed!"
            )
            return this
        }
        addViewAction(TextSizeAction(viewId, units, size))
        return this
    }

    /**
     * Set the content of the flash view to display
     *
     */
    private fun setTextViewText(viewId: Int, content: CharSequence): FlashViewsManager {
        // toString drops any spans, so only plain text reaches the service.
        return setTextViewText(viewId, content.toString())
    }

    /**
     * Set the view's text content of the Flash View
     *
     */
    private fun setTextViewText(viewId: Int, content: String): FlashViewsManager {
        if (!mInitState) {
            Log.w(
                TAG,
                "service is not init, " +
                    "setTextViewText(${convertToName(viewId)}, $content) failed!"
            )
            return this
        }
        addViewAction(TextAction(viewId, content))
        return this
    }

    /**
     * Set the background color of the flash view window
     *
     */
    fun setWinBackgroundColor(color: Int): FlashViewsManager {
        if (!mInitState) {
            Log.w(
                TAG,
                "service is not init, setWinBackgroundColor($color) failed!"
            )
            return this
        }
        // Slot 7 is the window root. WinBackgroundColorAction paints it as a rounded rectangle
        // with a radius of 36 unless setCornerRadius changes it.
        addViewAction(WinBackgroundColorAction(7, color))
        return this
    }

    /**
     * Set the background color of the large image of the flash view
     *
     */
    fun setLargeBackgroundColor(color: Int): FlashViewsManager {
        if (!mInitState) {
            Log.w(
                TAG,
                "service is not init, setLargeBackgroundColor($color) failed!"
            )
            return this
        }
        // Uses ButtonColorAction on slot 4, because its apply also handles ImageView.
        addViewAction(ButtonColorAction(4, color))
        return this
    }

    /**
     * 大图标
     * Set the large image
     *
     */
    fun setLargeImage(bitmap: Bitmap?): FlashViewsManager {
        if (!mInitState) {
            Log.w(TAG, "service is not init, setLargeImage failed!")
            return this
        }
        // A null bitmap is still sent as an action with no image. An oversized bitmap is dropped
        // with only a warning.
        bitmap?.let {
            if (checkBitmapSize(it)) {
                addViewAction(BitmapResAction(4, bitmap))
            } else {
                Log.w(
                    TAG,
                    "Bitmap is invalid for oversize, setLargeImage(${convertToName(
                        4
                    )}) failed!"
                )
            }
        } ?: addViewAction(BitmapResAction(4, null))
        return this
    }

    /**
     * Set the large image of the flash view by resource id
     *
     */
    fun setLargeImage(resId: Int): FlashViewsManager {
        if (!mInitState) {
            Log.w(TAG, "service is not init, setLargeImage(${resId}) failed!")
            return this
        }
        // decodeResource returns null when the resource cannot be decoded. That null is passed on,
        // so an image-less action is queued.
        val decodeResource = BitmapFactory.decodeResource(mContext.resources, resId)
        if (decodeResource == null) {
            Log.w(
                TAG,
                "setLargeImage but the bitmap by decode " +
                    "$resId is null."
            )
        }
        return setLargeImage(decodeResource)
    }

    /**
     * 小图标
     * Set the small image
     *
     */
    fun setSmallImage(bitmap: Bitmap?): FlashViewsManager {
        if (!mInitState) {
            Log.w(TAG, "service is not init, setSmallImage failed!")
            return this
        }
        if (bitmap != null) {
            if (checkBitmapSize(bitmap)) {
                addViewAction(BitmapResAction(3, bitmap))
            } else {
                Log.w(
                    TAG,
                    "Bitmap is invalid for oversize, setSmallImage(${convertToName(
                        3
                    )}) failed!"
                )
            }
        } else {
            // Reached only with a null bitmap, so this queues an action carrying no image.
            addViewAction(BitmapResAction(3, bitmap))
        }
        return this
    }

    /**
     * Set the small image of the flash view by resource id
     *
     */
    fun setSmallImage(resId: Int): FlashViewsManager {
        if (!mInitState) {
            Log.w(TAG, "service is not init, setSmallImage(${resId}) failed!")
            return this
        }
        val decodeResource = BitmapFactory.decodeResource(mContext.resources, resId)
        if (decodeResource == null) {
            Log.w(
                TAG,
                "setSmallImage but the bitmap by decode" +
                    " $resId is null."
            )
        }
        return setSmallImage(decodeResource)
    }

    /**
     * Set the background color of the flash view button
     *
     */
    fun setButtonColor(buttonId: Int, color: Int): FlashViewsManager {
        if (!mInitState) {
            Log.w(
                TAG,
                "serve is not init, setButtonColor(${convertToName(
                    buttonId
                )}, $color) failed!"
            )
            return this
        }
        addViewAction(ButtonColorAction(buttonId, color))
        return this
    }

    /**
     * Set the text content of the flash view button
     *
     */
    fun setButtonContent(buttonId: Int, text: String): FlashViewsManager {
        if (!mInitState) {
            Log.w(
                TAG,
                "service is not init, setButtonContent(${convertToName(
                    buttonId
                )}, $text) failed!"
            )
            return this
        }
        if (text.length > MAX_CONTENT_LENGTH) {
            Log.w(
                TAG,
                "setButtonContent(${convertToName(
                    buttonId
                )}, $text) failed, for text over length!"
            )
            return this
        }
        addViewAction(TextAction(buttonId, text))
        return this
    }

    /**
     * Set the text color of the flash view button text
     *
     */
    fun setButtonContentColor(buttonId: Int, color: Int): FlashViewsManager {
        if (!mInitState) {
            Log.w(
                TAG,
                "service is not init, setButtonContentColor(${convertToName(
                    buttonId
                )}, $color) failed!"
            )
            return this
        }
        addViewAction(TextColorAction(buttonId, color))
        return this
    }

    /**
     * Set the background resource ID of flash view buttons
     *
     */
    fun setButtonBg(buttonId: Int, resId: Int): FlashViewsManager {
        // A button background and a button image are the same BitmapResAction. Its apply sets a
        // TextView's background, and Button is a TextView.
        return setButtonImage(buttonId, resId)
    }

    /**
     * Set the button image resource id of flash view
     *
     */
    fun setButtonImage(buttonId: Int, resId: Int): FlashViewsManager {
        // Has no mInitState check of its own, so decoding happens even when uninitialized. The
        // Bitmap overload then rejects the call.
        val decodeResource = BitmapFactory.decodeResource(mContext.resources, resId)
        return setButtonImage(buttonId, decodeResource)
    }

    /**
     * Set the flash view button image resource
     *
     */
    fun setButtonBg(buttonId: Int, bitmap: Bitmap?): FlashViewsManager {
        return setButtonImage(buttonId, bitmap)
    }

    /**
     * Set the flash view button image resource
     *
     */
    fun setButtonImage(buttonId: Int, bitmap: Bitmap?): FlashViewsManager {
        if (!mInitState) {
            Log.w(
                TAG,
                "service is not init, " +
                    "setButtonImage(${convertToName(buttonId)}, bitmap) failed!"
            )
            return this
        }
        bitmap?.let {
            if (checkBitmapSize(bitmap)) {
                addViewAction(BitmapResAction(buttonId, bitmap))
            } else {
                Log.w(
                    TAG,
                    "Bitmap is invalid for oversize, " +
                        "setButtonImage(${convertToName(buttonId)}, bitmap)" +
                        " failed!"
                )
            }
        } ?: addViewAction(BitmapResAction(buttonId, null))
        return this
    }

    /**
     * Sets a Drawable to be the background of the target button.
     *
     */
    fun setButtonBg(buttonId: Int, drawable: Drawable): FlashViewsManager {
        return setButtonImage(buttonId, drawable)
    }

    /**
     * Sets a Drawable to be the content of the target button.
     *
     */
    fun setButtonImage(buttonId: Int, drawable: Drawable): FlashViewsManager {
        // A BitmapDrawable passes its own bitmap; any other drawable is rendered through
        // drawableToBitmap, as setSmallImage(Drawable) does.
        return setButtonImage(buttonId, if (drawable is BitmapDrawable) drawable.bitmap else drawableToBitmap(drawable))
    }

    /**
     * Sets a Drawable to be the large image of the flash view.
     *
     */
    fun setLargeImage(drawable: Drawable): FlashViewsManager {
        // Same drawable handling as setButtonImage(Drawable).
        return setLargeImage(if (drawable is BitmapDrawable) drawable.bitmap else drawableToBitmap(drawable))
    }

    /**
     * Sets a Drawable to be the small image of the flash view.
     *
     */
    fun setSmallImage(drawable: Drawable): FlashViewsManager {
        // Always renders through drawableToBitmap, even for a BitmapDrawable, unlike the
        // large-image and button overloads.
        return setSmallImage(drawableToBitmap(drawable))
    }

    /**
     * Sets an Icon to be the background of the target button.
     *
     */
    fun setButtonBg(buttonId: Int, icon: Icon): FlashViewsManager {
        return setButtonImage(buttonId, icon)
    }

    /**
     * Sets an Icon to be the content of the target button.
     *
     */
    fun setButtonImage(buttonId: Int, icon: Icon): FlashViewsManager {
        // The icon is loaded synchronously on the caller's thread before the Drawable overload
        // runs.
        return setButtonImage(buttonId, icon.loadDrawable(mContext))
    }

    /**
     * Sets an Icon to be the large image of the flash view.
     *
     */
    fun setLargeImage(icon: Icon): FlashViewsManager {
        return setLargeImage(icon.loadDrawable(mContext))
    }

    /**
     * Sets an Icon to be the small image of the flash view.
     *
     */
    fun setSmallImage(icon: Icon): FlashViewsManager {
        return setSmallImage(icon.loadDrawable(mContext))
    }

    /**
     * Set the callback that the buttons of the desired flash view should respond to
     *
     */
    fun setOnClickListener(viewId: Int, viewClickListener: IViewClickListener): FlashViewsManager {
        // Registering again for a slot only replaces the listener, because the service was already
        // sent an OnClickAction for that slot. Only the first registration queues one.
        if (!mInitState) {
            Log.w(
                TAG,
                "service is not init, " +
                    "setOnClickListener(${convertToName(viewId)}, " +
                    "$viewClickListener) failed!"
            )
            return this
        }
        synchronized(mViewEventLock) {
            if (mViewEvents.get(viewId) != null) {
                mViewEvents.put(viewId, ViewEvent(EVENT_CLICK, viewClickListener))
                return this
            }
            mViewEvents.put(viewId, ViewEvent(EVENT_CLICK, viewClickListener))
        }
        addViewAction(OnClickAction(viewId, EVENT_CLICK))
        return this
    }

    /**
     * Set the callback that the buttons of the desired flash view should respond to
     *
     */
    fun setOnClickListener(viewId: Int, l: () -> Unit): FlashViewsManager {
        // Adapts a Kotlin lambda to IViewClickListener. The lambda later runs on the main thread
        // through mUiHandler.
        return setOnClickListener(
            viewId,
            object : IViewClickListener {
                override fun onClick() {
                    l.invoke()
                }
            }
        )
    }

    /**
     * Unlike setOnClickListener, this queues a new OnClickAction on every call, even for a slot
     * already registered.
     */
    private fun setViewOnClick(viewId: Int, viewClickListener: IViewClickListener): FlashViewsManager {
        if (!mInitState) {
            Log.w(TAG, "service is not init, setViewOnClick(${convertToName(viewId)}) failed!")
            return this
        }
        synchronized(mViewEventLock) {
            mViewEvents.put(viewId, ViewEvent(EVENT_CLICK, viewClickListener))
        }
        addViewAction(OnClickAction(viewId, EVENT_CLICK))
        return this
    }

    /**
     * Set the intent used to return events to an Activity
     *
     */
    fun setReturnActivity(intent: Intent): FlashViewsManager {
        if (!mInitState) {
            Log.w(
                TAG,
                "service is not init, setReturnActivity($intent) failed!"
            )
            return this
        }
        // The Intent is sent as-is when the queued task runs. A RemoteException is caught here and
        // logged.
        invokeAfterBind {
            try {
                if (mViewServices != null) {
                    mViewServices!!.setReturnActivity(mViewsSession, intent)
                } else {
                    Log.e(TAG, "wtf, service already bind but is a null bind?")
                }
            } catch (e: Exception) {
                Log.e(TAG, "setReturnActivity failed for: $e")
            }
        }
        return this
    }

    /**
     * Request the focus to display the flash view
     *
     */
    fun requestFocus() {
        if (!mInitState) {
            return
        }
        // This task has no try/catch of its own. An exception from requestFocus is caught by the
        // worker's loop and logged as "task failed".
        invokeAfterBind {
            if (mViewServices != null) {
                mViewServices!!.requestFocus(mViewsSession)
            } else {
                Log.e(TAG, "service already bind but is null.")
            }
        }
    }

    /**
     * Show the flash view
     *
     */
    fun showViews() {
        if (!mInitState) {
            return
        }
        invokeAfterBind {
            if (mViewServices != null) {
                mViewServices!!.showViews(mViewsSession)
            } else {
                Log.e(TAG, "service already bind but is null.")
            }
        }
    }

    /**
     * Hide Flash View
     *
     */
    fun hideViews() {
        if (!mInitState) {
            return
        }
        invokeAfterBind {
            if (mViewServices != null) {
                mViewServices!!.hideViews(mViewsSession)
            } else {
                Log.e(TAG, "service already bind but is null.")
            }
        }
    }

    /**
     * Set the flash data for the flash view
     *
     */
    fun setData(data: Bundle): FlashViewsManager {
        // The closure holds this same Bundle object, so changes made to it before the task runs
        // are what gets sent.
        if (!mInitState) {
            Log.w(
                TAG,
                "service is not init, setData($data.toString()) failed!"
            )
            return this
        }
        invokeAfterBind {
            try {
                if (mViewServices != null) {
                    mViewServices!!.setData(mViewsSession, data)
                } else {
                    Log.e(TAG, "wtf, service already bind but is a null bind?")
                }
            } catch (e: Exception) {
                Log.e(TAG, "setData failed for: $e")
            }
        }
        return this
    }

    /**
     * Get the state of binding to service; if service is bound, returns true, otherwise it returns false.
     *
     */
    fun isBinding(): Boolean {
        // Both flags are needed: mIsBind is set only after addViews succeeds, and mInitState is
        // false after any unbind.
        return mInitState && mIsBind
    }

    /**
     * Destroy the session.
     *
     */
    fun destroy() {
        // Safe to call more than once, since destroyInner returns once mInitState is false.
        destroyInner()
    }

    /**
     * Returns true if the session has been destroyed, otherwise false.
     *
     */
    fun hasDestroyed(): Boolean {
        // True after any unbind, including a service-initiated destroy or a null binding, not only
        // after destroy().
        return mHasDestroyed
    }

    /**
     * Renders the app's icon and routes it through setSmallImage, so an icon larger than 650x500
     * is rejected with a warning.
     */
    private fun setAppIcon() {
        val icon = mContext.applicationInfo.loadIcon(mContext.packageManager)
        setSmallImage(drawableToBitmap(icon))
    }

    /**
     * Sizes the bitmap from the drawable's intrinsic size and picks RGB_565 (2 bytes per pixel)
     * for opaque drawables, otherwise ARGB_8888 (4). Example: a translucent 192x192 icon needs
     * 192*192*4 = 147,456 bytes. It requires a positive intrinsic width and height, because
     * createBitmap rejects sizes of zero or less.
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        val width: Int = drawable.intrinsicWidth
        val height: Int = drawable.intrinsicHeight
        val bitmap: Bitmap = Bitmap.createBitmap(
            width,
            height,
            if (drawable.opacity != PixelFormat.OPAQUE) {
                Bitmap.Config.ARGB_8888
            } else {
                Bitmap.Config.RGB_565
            }
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Unlike the public image setters, this skips checkBitmapSize.
     */
    private fun setImageViewRes(viewId: Int, bitmap: Bitmap?): FlashViewsManager {
        if (!mInitState) {
            Log.w(TAG, "service is not init, setImageViewRes(${convertToName(viewId)}) failed!")
            return this
        }
        addViewAction(BitmapResAction(viewId, bitmap))
        return this
    }

    /**
     * The action is captured in the closure and parcelled into a fresh Bundle only when the worker
     * runs it, so a bitmap must still be referenced at that time.
     */
    private fun addViewAction(viewAction: ViewAction) {
        if (!mInitState) {
            return
        }
        invokeAfterBind {
            try {
                val bundle = Bundle()
                bundle.putParcelable(KEY_VIEWACTION, viewAction)
                if (mViewServices != null) {
                    mViewServices!!.applyViewAction(mViewsSession, bundle)
                } else {
                    Log.e(TAG, "wtf, service already bind but is a null bind?")
                }
            } catch (e: Exception) {
                Log.e(TAG, "addViewAction failed for: $e")
            }
        }
    }

    /**
     * The count limit applies only while unbound. While bound, the notify lets the worker drain
     * the queue at once. While unbound, the notify only makes the worker check mIsBind and wait
     * again.
     */
    private fun invokeAfterBind(task: () -> Any?) {
        synchronized(mTaskLock) {
            if (!mIsBind && mTaskQueue.size >= MAX_TASK_COUNT) {
                Log.w(
                    TAG,
                    "too much view actions waiting to be executed, ignore!"
                )
                return
            }
            mTaskQueue.add(task)
            mTaskLock.notify()
        }
    }

    /**
     * Local binder passed with every service call to identify this session. Its methods are
     * invoked by the service on binder threads, so UI work is posted to mUiHandler.
     */
    private val mViewsSession = object : IViewsSession.Stub() {
        override fun getAuthCode(): String {
            // Returns a fixed string for every session.
            return "AuthCode"
        }

        // Called by the service to end the session. It unbinds without force, so nothing is
        // unbound if mIsBind is already false. onDestroyed still runs, posted to the main thread.
        override fun destroy() {
            unbindService(mContext)
            mUiHandler.post { mResultCallback.onDestroyed() }
        }

        // Map keys are unique, so at most one listener matches. It fires only if it was registered
        // with EVENT_CLICK, and is posted so it runs on the main thread.
        override fun onClick(viewId: Int) {
            synchronized(mViewEventLock) {
                for ((key, value) in mViewEvents) {
                    if (key == viewId && EVENT_CLICK == value.eventType) {
                        mUiHandler.post { value.viewClickListener.onClick() }
                    }
                }
            }
        }

        override fun onLongClick(viewId: Int) {
            // do nothing
        }

        override fun getSdkVersion(): Int {
            return getVersion()
        }

        override fun getPackageName(): String {
            return mContext.packageName
        }
    }

    /**
     * mInitState must be set before doTask, or the worker's while loop would exit at once and
     * recreate would return without binding.
     */
    init {
        mInitState = true
        doTask()
        recreate()
    }

    /**
     * heldBitmap is filled only by the sender-side constructor. An instance rebuilt from a Parcel
     * holds its bitmap through the weak reference alone.
     */
    class BitmapResAction : Companion.ViewAction {
        /**
         * Also held strongly through heldBitmap, so the bitmap stays alive while the action waits
         * in the queue.
         */
        private var bitmap: WeakReference<Bitmap?>? = null
        private var heldBitmap: Bitmap? = null

        constructor(viewId: Int, bitmap: Bitmap?) {
            this.viewId = viewId
            this.heldBitmap = bitmap
            this.bitmap = WeakReference(bitmap)
        }

        constructor(parcel: Parcel) {
            viewId = parcel.readInt()
            bitmap = WeakReference(Bitmap.CREATOR.createFromParcel(parcel))
        }

        companion object CREATOR : Parcelable.Creator<BitmapResAction> {
            override fun createFromParcel(parcel: Parcel): BitmapResAction {
                return BitmapResAction(parcel)
            }

            override fun newArray(size: Int): Array<BitmapResAction?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * ImageViews get the bitmap as their drawable, after the previous BitmapDrawable's bitmap
         * is recycled. TextViews, including Buttons, get it as their background. Other view types
         * are ignored.
         */
        override fun apply(root: View, viewId: Int) {
            bitmap?.let {
                val view = root.findViewById<View>(viewId)
                if (view != null) {
                    when (view) {
                        is ImageView -> {
                            if (view.drawable is BitmapDrawable) {
                                (view.drawable as BitmapDrawable).bitmap?.recycle()
                                view.setImageDrawable(null)
                            }
                            view.setImageDrawable(BitmapDrawable(it.get()))
                        }
                        is TextView -> {
                            if (view.background is BitmapDrawable) {
                                (view.background as BitmapDrawable).bitmap?.recycle()
                                view.background = null
                            }
                            view.background = BitmapDrawable(it.get())
                        }
                    }
                }
            }
        }

        /**
         * Shows null for the byte count when no bitmap is referenced.
         */
        override fun toString(): String =
            ("BitmapAction: id=$viewId, bitmap=" + bitmap?.get()?.byteCount).toString()

        override fun writeToParcel(p0: Parcel, p1: Int) {
            p0.writeInt(viewId)
            // Writes the id, then the bitmap's own parcel form if the bitmap is still referenced.
            bitmap?.get()?.writeToParcel(p0, p1)
        }
    }

    /**
     * cornerRadius is not written to the Parcel, so a rebuilt copy starts at 36 until
     * setCornerRadius is called on it.
     */
    class WinBackgroundColorAction : Companion.ViewAction {
        private var color: Int = Color.TRANSPARENT
        private var cornerRadius: Float = 36f

        constructor(viewId: Int, color: Int) {
            this.viewId = viewId
            this.color = color
        }

        constructor(parcel: Parcel) {
            viewId = parcel.readInt()
            color = parcel.readInt()
        }

        override fun needCornerRadius(): Boolean {
            return true
        }

        override fun setCornerRadius(cornerRadius: Float) {
            this.cornerRadius = cornerRadius
        }

        companion object CREATOR : Parcelable.Creator<WinBackgroundColorAction> {
            override fun createFromParcel(parcel: Parcel): WinBackgroundColorAction {
                return WinBackgroundColorAction(parcel)
            }

            override fun newArray(size: Int): Array<WinBackgroundColorAction?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Builds a rounded, solid-color rectangle and applies it only when the target is a
         * LinearLayout or RelativeLayout. Other view types are left unchanged.
         */
        override fun apply(root: View, viewId: Int) {
            val target: View? = root.findViewById(viewId)
            if (target != null) {
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.RECTANGLE
                drawable.cornerRadius = this.cornerRadius
                drawable.setColor(color)
                when (target) {
                    is LinearLayout -> target.background = drawable
                    is RelativeLayout -> target.background = drawable
                }
            }
        }

        override fun toString(): String =
            ("WinBackgroundColorAction: id=$viewId, color=$color").toString()

        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(viewId)
            parcel.writeInt(color)
        }
    }

    /**
     * Sets a flat background color on a Button or an ImageView. This is how both button colors and
     * the large-image background are applied.
     */
    class ButtonColorAction : Companion.ViewAction {
        private var color: Int = Color.TRANSPARENT

        constructor(viewId: Int, color: Int) {
            this.viewId = viewId
            this.color = color
        }

        constructor(parcel: Parcel) {
            viewId = parcel.readInt()
            color = parcel.readInt()
        }

        companion object CREATOR : Parcelable.Creator<ButtonColorAction> {
            override fun createFromParcel(parcel: Parcel): ButtonColorAction {
                return ButtonColorAction(parcel)
            }

            override fun newArray(size: Int): Array<ButtonColorAction?> {
                return arrayOfNulls(size)
            }
        }

        override fun apply(root: View, viewId: Int) {
            val action: View? = root.findViewById(viewId)
            action?.let {
                when (it) {
                    is Button -> {
                        it.setBackgroundColor(color)
                    }
                    is ImageView -> {
                        it.setBackgroundColor(color)
                    }
                }
            }
        }

        override fun toString(): String =
            ("ButtonColorAction: id=$viewId, " + "color=" + color).toString()

        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(viewId)
            parcel.writeInt(color)
        }
    }

    /**
     * Carries only the slot id and event mask to the service. apply changes nothing locally, and
     * the click itself returns through mViewsSession.onClick.
     */
    class OnClickAction : Companion.ViewAction {
        var eventTypes: Int = EVENT_NONE
            private set

        constructor(viewId: Int, eventTypes: Int) {
            this.viewId = viewId
            this.eventTypes = eventTypes
        }

        constructor(parcel: Parcel) {
            viewId = parcel.readInt()
            eventTypes = parcel.readInt()
        }

        companion object CREATOR : Parcelable.Creator<OnClickAction> {
            override fun createFromParcel(parcel: Parcel): OnClickAction {
                return OnClickAction(parcel)
            }

            override fun newArray(size: Int): Array<OnClickAction?> {
                return arrayOfNulls(size)
            }
        }

        override fun apply(root: View, viewId: Int) {
            // nothing to do
        }

        override fun toString(): String =
            ("OnClickAction: id=$viewId, " + "eventTypes=$eventTypes").toString()

        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(viewId)
            parcel.writeInt(eventTypes)
        }
    }

    class TextSizeAction : Companion.ViewAction {
        /**
         * Defaults to pixels. The units and size are passed straight to setTextSize.
         */
        private var units: Int = TypedValue.COMPLEX_UNIT_PX
        private var size: Float = 0.0f

        constructor(viewId: Int, units: Int, size: Float) {
            this.viewId = viewId
            this.units = units
            this.size = size
        }

        constructor(parcel: Parcel) {
            viewId = parcel.readInt()
            units = parcel.readInt()
            size = parcel.readFloat()
        }

        companion object CREATOR : Parcelable.Creator<TextSizeAction> {
            override fun createFromParcel(parcel: Parcel): TextSizeAction {
                return TextSizeAction(parcel)
            }

            override fun newArray(size: Int): Array<TextSizeAction?> {
                return arrayOfNulls(size)
            }
        }

        override fun apply(root: View, viewId: Int) {
            val target: View? = root.findViewById(viewId)
            target?.let {
                when (it) {
                    is TextView -> {
                        it.setTextSize(units, size)
                    }
                    is Button -> {
                        it.setTextSize(units, size)
                    }
                }
            }
        }

        override fun toString(): String =
            ("TextSizeAction: id=$viewId, units=$units, size=$size").toString()

        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(viewId)
            parcel.writeInt(units)
            parcel.writeFloat(size)
        }
    }

    /**
     * Applied to any view type found under the id, with no check on the value.
     */
    class ViewVisibilityAction : Companion.ViewAction {
        private var visibility: Int = View.VISIBLE

        constructor(viewId: Int, visibility: Int) {
            this.viewId = viewId
            this.visibility = visibility
        }

        constructor(parcel: Parcel) {
            viewId = parcel.readInt()
            visibility = parcel.readInt()
        }

        companion object CREATOR : Parcelable.Creator<ViewVisibilityAction> {
            override fun createFromParcel(parcel: Parcel): ViewVisibilityAction {
                return ViewVisibilityAction(parcel)
            }

            override fun newArray(size: Int): Array<ViewVisibilityAction?> {
                return arrayOfNulls(size)
            }
        }

        override fun apply(root: View, viewId: Int) {
            val target: View? = root.findViewById(viewId)
            target?.let {
                it.visibility = visibility
            }
        }

        override fun toString(): String =
            ("ViewVisibilityAction: id=$viewId, " + "visibility=$visibility").toString()

        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(viewId)
            parcel.writeInt(visibility)
        }
    }

    class TextAction : Companion.ViewAction {
        /**
         * Nullable because Parcel.readString can return null. A null text clears the target's
         * text.
         */
        private var text: String?

        constructor(viewId: Int, text: String) {
            this.viewId = viewId
            this.text = text
        }

        constructor(parcel: Parcel) {
            viewId = parcel.readInt()
            text = parcel.readString()
        }

        companion object CREATOR : Parcelable.Creator<TextAction> {
            override fun createFromParcel(parcel: Parcel): TextAction {
                return TextAction(parcel)
            }

            override fun newArray(size: Int): Array<TextAction?> {
                return arrayOfNulls(size)
            }
        }

        override fun apply(root: View, viewId: Int) {
            val target: View? = root.findViewById(viewId)
            target?.let {
                when (it) {
                    is TextView -> {
                        it.text = text
                    }
                    is Button -> {
                        it.text = text
                    }
                }
            }
        }

        override fun toString(): String =
            ("TextAction: id=$viewId, " + "text=$text").toString()

        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(viewId)
            parcel.writeString(text)
        }
    }

    class TextColorAction : Companion.ViewAction {
        /**
         * Defaults to transparent, but both constructors overwrite it.
         */
        private var textColor: Int = Color.TRANSPARENT

        constructor(viewId: Int, color: Int) {
            this.viewId = viewId
            textColor = color
        }

        constructor(parcel: Parcel) {
            viewId = parcel.readInt()
            textColor = parcel.readInt()
        }

        companion object CREATOR : Parcelable.Creator<TextColorAction> {
            override fun createFromParcel(parcel: Parcel): TextColorAction {
                return TextColorAction(parcel)
            }

            override fun newArray(size: Int): Array<TextColorAction?> {
                return arrayOfNulls(size)
            }
        }

        override fun apply(root: View, viewId: Int) {
            val target: View? = root.findViewById(viewId)
            target?.let {
                when (it) {
                    is TextView -> {
                        it.setTextColor(textColor)
                    }
                    is Button -> {
                        it.setTextColor(textColor)
                    }
                }
            }
        }

        override fun toString(): String =
            ("TextColorAction: id=$viewId, " + "textColor=$textColor").toString()

        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(viewId)
            parcel.writeInt(textColor)
        }
    }

    /**
     * Defaults: layout 0, tag "common", target 1, app icon on. Each build call creates a new
     * FlashViews and a new manager, which starts its worker and begins binding at once.
     */
    class Builder {
        private var context: Context
        private var layoutId: Int = 0
        private var applicationInfo: ApplicationInfo
        private var flashViews: FlashViews? = null
        private var useAppIcon = true
        private var tag: String = "common"
        private var target: Int = 1

        constructor(context: Context) {
            this.context = context
            applicationInfo = context.applicationInfo
        }

        fun setUseAppIcon(use: Boolean): Builder {
            this.useAppIcon = use
            return this
        }

        /**
         * A null tag keeps the current value instead of clearing it.
         */
        fun setTag(tag: String?): Builder {
            tag?.let {
                this.tag = it
            }
            return this
        }

        fun setFlashViewsLayout(layoutType: Int): Builder {
            layoutId = layoutType
            return this
        }

        /**
         * Set window scene
         *
         */
        fun showUpon(target: Int): Builder {
            // The value is passed through Target.validParameter before it is stored.
            this.target = Target.validParameter(target)
            return this
        }

        /**
         * Uses a callback that does nothing. Call setResultCallback later to observe creation and
         * destruction.
         */
        fun build(): FlashViewsManager {
            flashViews = FlashViews(applicationInfo, layoutId, target, tag)
            return FlashViewsManager(
                context,
                flashViews!!,
                useAppIcon,
                object : ResultCallback {
                    override fun onCreated() {}

                    override fun onDestroyed() {}
                }
            )
        }

        fun build(callback: ResultCallback): FlashViewsManager {
            flashViews = FlashViews(applicationInfo, layoutId, target, tag)
            return FlashViewsManager(context, flashViews!!, useAppIcon, callback)
        }
    }
}
