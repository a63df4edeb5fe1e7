/*
 * Serves as a base for repositories that also act as Handler callbacks, and logs each construction
 * only when debug or general logging is enabled. With type -1 it logs the class and whether it
 * runs in the main process. Any other type is logged with a running count, and only in the main
 * process. handleMessage always throws, so every message fails for a subclass that does not
 * override it.
 */
package app.feature

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import app.async.ErrorFactory
import app.process.Logger2
import com.oplus.melody.alive.component.clicktakephoto.DataMapper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.atomic.AtomicInteger

/**
 * type -1 marks an instance that is never counted.
 */
abstract class BaseRepository(val type: Int) : Handler.Callback {
    init {
        if (LogUtil2.isDebugEnabled() || LogUtil2.isLogEnabled()) {
            val context = AppContext.context
            // The current process counts as the main process when its name equals the package
            // name.
            val mainProcess = TextUtils.equals(context.packageName, Logger2.getProcessName(context))
            if (type == -1) {
                LogUtil2.debug("BaseRepository", "<init> " + this.javaClass + " mainProcess=" + mainProcess)
            } else if (mainProcess) {
                // Only instances created in the main process are counted
                val incrementAndGet: Int = instanceCount.incrementAndGet()
                LogUtil2.debug(
                    "BaseRepository",
                    DataMapper.buildIntMessage(type, incrementAndGet, "<init> code=", " count=", " of ").append(this.javaClass).toString()
                )
            }
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        // Every message reaching this base handler throws the error that ErrorFactory builds for
        // code 501.
        throw ErrorFactory.create(501, "Not yet implemented")
    }

    companion object {
        @JvmField
        val instanceCount = AtomicInteger(0)
    }
}
