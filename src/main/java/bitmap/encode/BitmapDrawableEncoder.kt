package bitmap.encode

import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import android.graphics.drawable.BitmapDrawable
import geometry.Transform2D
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
class BitmapDrawableEncoder : ResourceEncoder<Any> {
  @JvmField val kind: Int
  @JvmField val first: Any?
  @JvmField val second: Any?

  /**
   * Constructor.
   *
   * @param kind Which pair of values this instance holds.
   * @param first For encoding, a [BitmapPool] to obtain and return bitmaps from.
   * @param second For encoding, a [BitmapEncoder] to build the actual image file.
   */
  constructor(kind: Int, first: Any?, second: Any?) {
    this.kind = kind
    this.first = first
    this.second = second
  }

  /**
   * Expects data to be a Resource whose get() is a BitmapDrawable, with first a BitmapPool and second a
   * BitmapEncoder as set by the three-argument constructor; any other instance fails with
   * ClassCastException.
   */
  override fun encode(
    data: Resource<Any>,
    file: File,
    options: Options,
  ): Boolean {
    val drawable = data.get() as BitmapDrawable
    val bitmap = drawable.bitmap

    val toEncode = BitmapResource(
      bitmap,
      first as BitmapPool
    )
    return (second as BitmapEncoder).encode(toEncode, file, options)
  }

  override fun getEncodeStrategy(
    options: Options
  ): EncodeStrategy {
    return EncodeStrategy.TRANSFORMED
  }

  override fun toString(): String {
    return when (kind) {
      // Kind 5 joins both values as strings; a null value prints as "null".
      5 -> (first as String?) + ", " + (second as String?)
      else -> super.toString()
    }
  }

  /**
   * Kind 4 gets an empty AtomicReference and a new androidx.collection.ArrayMap; every other kind gets two origin points (Transform2D(0)).
   */
  constructor(kind: Int) {
    this.kind = kind
    when (kind) {
      4 -> {
        first = AtomicReference<Any?>()
        second = androidx.collection.ArrayMap<Any?, Any?>()
      }
      else -> {
        first = Transform2D(0)
        second = Transform2D(0)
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
