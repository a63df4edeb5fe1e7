package bitmap.encode

import P1.c_2
import P1.i_2
import P1.l_2
import R1.s_2
import S1.b_2
import Y1.d_2
import android.graphics.drawable.BitmapDrawable
import com.oplus.melody.model.db.MelodyDatabase_Impl
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * A class for encoding [BitmapDrawable]s to files. Depending on [kind] it holds
 * other pairs of values instead.
 */
class BitmapDrawableEncoder : l_2<Any> {
  @JvmField val kind: Int
  @JvmField val first: Any?
  @JvmField val second: Any?

  /**
   * Constructor.
   *
   * @param kind Which pair of values this instance holds.
   * @param first For encoding, a [b_2] to obtain and return bitmaps from.
   * @param second For encoding, an [Y1.b_2] to build the actual image file.
   */
  constructor(kind: Int, first: Any?, second: Any?) {
    this.kind = kind
    this.first = first
    this.second = second
  }

  /**
   * Expects data to be an s_2 whose get() is a BitmapDrawable, with first a b_2 and second a
   * Y1.b_2 as set by the three-argument constructor; any other instance fails with
   * ClassCastException.
   */
  override fun i(
    data: Any,
    file: File,
    options: i_2,
  ): Boolean {
    val drawable = (data as s_2<*>).get() as BitmapDrawable
    val bitmap = drawable.bitmap

    val toEncode = d_2(
      first as b_2,
      bitmap
    )
    return (second as Y1.b_2).i(toEncode, file, options)
  }

  override fun k(
    options: i_2
  ): c_2 {
    return c_2.TRANSFORMED
  }

  override fun toString(): String {
    return when (kind) {
      // Kind 5 joins both values as strings; a null value prints as "null".
      5 -> (first as String?) + ", " + (second as String?)
      else -> super.toString()
    }
  }

  /**
   * Kind 4 gets an empty AtomicReference and a new androidx.collection.ArrayMap; every other kind gets two X9.a_2(0).
   */
  constructor(kind: Int) {
    this.kind = kind
    when (kind) {
      4 -> {
        first = AtomicReference<Any?>()
        second = androidx.collection.ArrayMap<Any?, Any?>()
      }
      else -> {
        first = X9.a_2(0)
        second = X9.a_2(0)
      }
    }
  }

  constructor(database: MelodyDatabase_Impl) {
    kind = 3
    first = database
    // Identity-based set, so members are matched by reference rather than equals.
    second = Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())
  }

  // Colors and their offsets, taken pairwise from the two lists.
  constructor(colors: ArrayList<*>, offsets: ArrayList<*>) {
    kind = 0
    // The length comes from colors; offsets needs at least as many entries, and any extra are
    // ignored.
    val size = colors.size
    val colorArray = IntArray(size)
    first = colorArray
    val offsetArray = FloatArray(size)
    second = offsetArray
    for (i in 0 until size) {
      colorArray[i] = colors[i] as Int
      offsetArray[i] = offsets[i] as Float
    }
  }

  constructor(startColor: Int, endColor: Int) {
    kind = 0
    first = intArrayOf(startColor, endColor)
    // Two stops: start at 0.0, end at 1.0.
    second = floatArrayOf(0.0f, 1.0f)
  }

  constructor(startColor: Int, centerColor: Int, endColor: Int) {
    kind = 0
    first = intArrayOf(startColor, centerColor, endColor)
    // Three evenly spaced stops: 0.0, 0.5 and 1.0.
    second = floatArrayOf(0.0f, 0.5f, 1.0f)
  }
}
