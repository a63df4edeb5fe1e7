/*
 * A holder whose one value field is cast to a different type by each interface method, so which
 * methods may be called depends on what value holds. As a Retrofit callback it needs a
 * Continuation, as a transcoder it needs Resources, and as a predicate factory it caches a
 * cross-fade predicate. cacheEntry needs a LinkedHashMap, and incrementTableVersions needs a
 * MutableStateFlow holding an IntArray. construct always throws a Gson JsonIOException whose
 * message is value.
 */
package app.misc

import android.content.res.Resources
import android.graphics.Bitmap
import predicate.CrossFadePredicate
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.google.gson.internal.ObjectConstructor
import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response
import kotlin.coroutines.Continuation
import predicate.FalsePredicate
import predicate.Predicate2
import predicate.PredicateFactory
import com.bumptech.glide.load.engine.Resource
import tracker.CacheEntry
import transcode.ResourceTranscoder
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource

class CallbackHolder : ObjectConstructor<Any>, ResourceTranscoder<Any?, Any?>, Callback<Any?>, PredicateFactory<Any?> {
    @JvmField
    var value: Any? = null

    constructor(value: Any?) {
        this.value = value
    }

    /**
     * field 2 gives a HashMap and 8 gives an ArrayList; any other number gives the LinkedHashMap
     * that cacheEntry expects.
     */
    constructor(field: Int, adapter: Boolean) {
        when (field) {
            2 -> {
                value = HashMap<Any?, Any?>()
                HashMap<Any?, Any?>()
            }
            8 -> value = ArrayList<Any?>()
            else -> value = LinkedHashMap<Any?, Any?>()
        }
    }

    constructor()

    override fun create(entry: DataSource?): Predicate2<*> {
        // Memory-cache mode always gets the false predicate; other modes share one lazily created
        // cross-fade predicate.
        if (entry == DataSource.MEMORY_CACHE) {
            return FalsePredicate.FALSE_PREDICATE
        }
        // The predicate is created on first use and reused after that, so value must be null or a
        // CrossFadePredicate here.
        if (value as CrossFadePredicate<*>? == null) {
            value = CrossFadePredicate<Any?>(0)
        }
        return value as CrossFadePredicate<*>
    }

    override fun transcode(resource: Resource<Any?>?, cachePolicy: Options?): Resource<Any?>? {
        if (resource == null) {
            return null
        }
        // value must hold the Resources used to wrap the Bitmap resource in a lazily created
        // drawable; a null input returns null without reading value.
        @Suppress("UNCHECKED_CAST")
        return LazyBitmapDrawableResource.obtain(value as Resources, resource as Resource<Bitmap>) as Resource<Any?>?
    }

    fun cacheEntry(entry: CacheEntry) {
        val tableIds = entry.tableIds
        if (tableIds.size > 0) {
            @Suppress("UNCHECKED_CAST")
            val map = value as LinkedHashMap<Any?, Any?>
            // Only the first entry for a given first table id is kept, and later entries with the
            // same id are ignored; an entry with no table ids is skipped.
            if (!map.containsKey(tableIds[0])) {
                map[entry.tableIds[0]] = entry
            }
        }
    }

    fun incrementTableVersions(tableIds: Set<Int>) {
        if (!tableIds.isEmpty()) {
            var state: MutableStateFlow<Any?>
            var expected: Any?
            var updated: IntArray
            // Each pass copies the current array, adds one at every index listed in tableIds, and
            // retries if another thread replaced the array meanwhile; for example [3, 5, 7] with
            // tableIds {0, 2} becomes [4, 5, 8], and ids outside the array are ignored.
            do {
                state = value as MutableStateFlow<Any?>
                expected = null
                val current: Any? = state.value
                val versions = current as IntArray
                updated = IntArray(versions.size)
                for (i in versions.indices) {
                    updated[i] = if (tableIds.contains(i)) versions[i] + 1 else versions[i]
                }
                if (current != null) {
                    expected = current
                }
            } while (!state.compareAndSet(expected, updated))
        }
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        @Suppress("UNCHECKED_CAST")
        (value as Continuation<Any?>).resumeWith(Result.failure(t))
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        val successful = response.raw().isSuccessful
        @Suppress("UNCHECKED_CAST")
        val continuation = value as Continuation<Any?>
        // Success is judged on the raw response's status code (200 to 299); any other status
        // resumes with an HttpException.
        if (successful) {
            val body = response.body()
            // A successful response with a null body fails the continuation with a
            // KotlinNullPointerException naming the service method, which is read from the
            // request's Invocation tag.
            if (body == null) {
                val invocation = Invocation::class.java.cast(call.request().tag(Invocation::class.java))
                    ?: throw KotlinNullPointerException()
                val method = invocation.method()
                val message = StringBuilder("Response from ")
                    .append(method.declaringClass.name)
                    .append('.')
                    .append(method.name)
                    .append(" was null but response body type was declared as non-null")
                    .toString()
                continuation.resumeWith(Result.failure(KotlinNullPointerException(message)))
                return
            }
            continuation.resumeWith(Result.success(body))
            return
        }
        continuation.resumeWith(Result.failure(HttpException(response)))
    }

    override fun construct(): Any {
        throw com.google.gson.JsonIOException(value as String)
    }
}
