/*
 * Combines several small callbacks in one class. The int type picks which mapping apply performs
 * on earphone, repository or time values. convert, translateName and onSkip behave the same
 * whatever the type. The companion holds stateless static helpers for vector scaling, protobuf
 * size sums, toolbar dimensions, two-entry bundles and string building. The type is set once in a
 * constructor, so each instance always performs the same mapping.
 */
package app.melody.session

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import mapping.ValueMapper
import androidx.arch.core.util.Function
import app.media.TimeHolder
import app.melody.guide.EarphoneColorKey
import retrofit2.Converter
import app.rating.GuideImages
import com.coui.appcompat.toolbar.COUIToolbar
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.diagnosis.manual.ManualCheckFragment
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.widget.CheckHeadInfoView
import converter.GsonRequestBodyConverter
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.WearCheckStatus
import com.oplusos.vfxmodelviewer.utils.Float3
import com.oplusos.vfxmodelviewer.utils.Float4
import java.lang.reflect.Field
import okhttp3.RequestBody.Companion.toRequestBody

class DispatchHandler : Function<Any?, Any?>,
	ValueMapper,
	com.google.gson.FieldNamingStrategy,
	CheckHeadInfoView.IOnClickSkipListener,
	Converter<Any?, Any?>
{
	// Selects which of the merged callbacks this instance performs.
	@JvmField
	val type: Int

	constructor(i: Int)
	{
		this.type = i
	}

	constructor(failureListener: GuideImages)
	{
		this.type = 7
	}

	companion object
	{
		@JvmStatic
		fun scaledZ3(vector: Float3, scale: Float, offset: Float): Float
		{
			// With z 2, scale 3 and offset 1, the result is 7. scaledZ4 does the same for a
			// four-component vector.
			return vector.z * scale + offset
		}

		@JvmStatic
		fun scaledZ4(vector: Float4, scale: Float, offset: Float): Float
		{
			return vector.z * scale + offset
		}

		@JvmStatic
		fun computeSizeSum(value: Int, first: Int, second: Int, third: Int): Int
		{
			// Adds the unsigned 32-bit varint size of value to the three given sizes. Value 300
			// takes 2 bytes, so with sizes 1, 2 and 3 the result is 8.
			return com.google.crypto.tink.shaded.protobuf.CodedOutputStream.computeUInt32SizeNoTag(value) + first + second + third
		}

		@JvmStatic
		fun getDimensionPixelOffset(toolbar: COUIToolbar, resId: Int): Int
		{
			return toolbar.context.resources.getDimensionPixelOffset(resId)
		}

		@JvmStatic
		fun newBundleStringInt(value: Int, stringKey: String?, stringValue: String?, intKey: String?): Bundle
		{
			val bundle = Bundle()
			bundle.putString(stringKey, stringValue)
			bundle.putInt(intKey, value)
			return bundle
		}

		@JvmStatic
		fun newBundleTwoStrings(firstKey: String?, firstValue: String?, secondKey: String?, secondValue: String?): Bundle
		{
			val bundle = Bundle()
			bundle.putString(firstKey, firstValue)
			bundle.putString(secondKey, secondValue)
			return bundle
		}

		@JvmStatic
		fun joinWithInt(value: Int, prefix: String, suffix: String?): String
		{
			// 5 with "id=" and ";" gives "id=5;". A null suffix is appended as the text "null".
			return StringBuilder(prefix).append(value).append(suffix).toString()
		}

		@JvmStatic
		fun appendExceptionLabel(view: RecyclerView, builder: StringBuilder): String
		{
			// The same label as RecyclerView.exceptionLabel(), which is package-private.
			builder.append(" ").append(view.toString()).append(", adapter:").append(view.adapter)
				.append(", layout:").append(view.layoutManager).append(", context:").append(view.context)
			// The result includes whatever the builder already held, and the builder itself stays
			// extended.
			return builder.toString()
		}

		@JvmStatic
		fun appendThree(builder: StringBuilder, first: String?, second: String?, third: String?): String
		{
			builder.append(first)
			builder.append(second)
			builder.append(third)
			return builder.toString()
		}

		@JvmStatic
		fun newLabelBuilder(value: Int, prefix: String, suffix: String?): StringBuilder
		{
			// Builds the same text as joinWithInt, but returns the builder so callers can keep
			// appending.
			return StringBuilder(prefix).append(value).append(suffix)
		}
	}

	override fun apply(obj: Any?): Any?
	{
		return when (this.type)
		{
			0 ->
			{
				// Type 0 passes the object through unchanged after a cast, which throws if the
				// object is not an EarDeviceRepository.
				val repository = obj as EarDeviceRepository
				repository
			}
			1 ->
			{
				val dto = obj as EarphoneDTO
				EarphoneColorKey(dto)
			}
			2 ->
			{
				// A missing or unbonded device maps to null rather than to a status.
				val dto = obj as EarphoneDTO?
				if (dto == null || !dto.isDeviceBonded) null else WearCheckStatus(
					dto
				)
			}
			18 ->
			{
				// An unset time reads as zero.
				val timeHolder = obj as TimeHolder
				java.lang.Long.valueOf(
					if (timeHolder.time == -9223372036854775807L) 0L else timeHolder.time
				)
			}
			else ->
			{
				// Every other type, 7 included, yields the SPP connection state when SPP is
				// supported, and the headset connection state otherwise.
				val dto = obj as EarphoneDTO
				java.lang.Integer.valueOf(
					if (dto.isSupportSpp) dto.connectionState else dto.headsetConnectionState
				)
			}
		}
	}

	override fun convert(`object`: Any?): Any?
	{
		// Ignores the type. Serializes any object to JSON text and wraps it in a request body with
		// the JSON media type.
		return JsonUtils.toJsonString(`object`).toRequestBody(GsonRequestBodyConverter.JSON_MEDIA_TYPE)
	}

	override fun translateName(field: Field): String
	{
		// The rule ("mName" becomes "name") lives in JsonUtils, whose Gson uses it.
		return JsonUtils.translateName(field)
	}

	override fun onSkip()
	{
		CheckCategoryManager.getInstance().skipCheck()
	}
}
