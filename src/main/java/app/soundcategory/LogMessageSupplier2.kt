/*
 * Builds a log message lazily from the referenced element: type 0 reports the playing media item,
 * and any other type reports whether the element is null.
 */
package app.soundcategory

import java.util.function.Supplier
import kotlin.jvm.internal.Ref

 internal class LogMessageSupplier2(
    val objectRef: Ref.ObjectRef<*>,
    val type: Int
) : Supplier<Any> {

    override fun get(): Any {
        return when (type) {
            0 -> "onViewCreated getPlayingMediaItem " + objectRef.element
            else -> "init ShareAudioManager==null:" + (objectRef.element == null)
        }
    }

}
