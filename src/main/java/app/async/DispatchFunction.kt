/*
 * Converts a callback value in one of two ways chosen by kind. Kind 0 sends value, turned into a
 * JSON blob when primary is a non-null ModuleInitializer, as the reply to the Message held in
 * secondary, and returns Unit. Any other kind resolves an image file from a DeviceState and turns
 * it into a FileProvider content URI. It then stores that URI in the alive preferences under a key
 * built from primary and returns the URI string, or null. primary and secondary change meaning
 * with kind, so a mismatched pairing fails at the casts.
 */
package app.async

import android.os.Message
import androidx.core.content.FileProvider
import app.ai.helpers.DeviceResUtils
import melody.task.MessageSupplier
import app.model.ModuleInitializer
import app.qualifier.AcLog
import app.settings.resource.DeviceState
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2

class DispatchFunction(
    val primary: Any?,
    val secondary: Any?,
    val code: Int,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // primary is only checked for null here; when it is null, value goes into the
                // reply unchanged.
                val result = if ((primary as ModuleInitializer?) != null) {
                    JsonUtils.toJsonBlob(value as List<*>?)
                } else {
                    value
                }

                val data = secondary as Message

                LogUtil2.d(
                    "MelodyMessengerServerHelper",
                    MessageLogMessage(code, data, 0)
                )

                MessengerServerHelper.sendReply(data, MessengerServerHelper.toBundle(result))

                // This branch yields Unit, so a caller reading the result gets no reply data back.
                return Unit
            }
            else -> {
                val resource = value as DeviceState
                // Which image is chosen depends only on the OS version check; resolveFile then
                // looks it up relative to rootPath.
                val resourceDO = if (DeviceUtils.getOsVersion() >= 38) {
                    resource.detailImageRes
                } else {
                    resource.boxImageRes
                }

                val file = AcLog.resolveFile(AppContext.context, resourceDO, resource.rootPath)
                var uri: String? = null

                // A null file skips the URI, the preference write and the log, so the function
                // returns null.
                if (file != null) {
                    val context = AppContext.context

                    uri = FileProvider.getUriForFile(
                        context,
                        DeviceResUtils.getFileProviderAuthority(context),
                        file
                    ).toString()

                    // In this branch primary must be a String or null, because it becomes part of
                    // the preference key.
                    val preferenceKey = MelodyAlivePreferencesHelper.getPreferenceKey(7, primary as String?)

                    MelodyAlivePreferencesHelper.preferences().edit().putString(preferenceKey, uri).apply()

                    LogUtil2.d(
                        "DeviceResUtils",
                        MessageSupplier(code, 6, uri, secondary as String?)
                    )
                }

                return uri
            }
        }
    }
}
