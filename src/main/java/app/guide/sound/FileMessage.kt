package app.guide.sound

import java.io.File
import java.util.function.Supplier

/** Lazily built log text naming the file the guide sound is about to play (kind 0). */
class FileMessage(private val file: File?, private val kind: Int) : Supplier<String> {
    override fun get(): String = "playFile file=${file?.name}"
}
