package androidx.media3.session

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryClientImpl
import com.oplusos.vfxmodelviewer.utils.Float4
import app.valrolix.TalbeRix
import earphonedata.EarphoneInfo
import q.ValueMapper
import java.util.Collections
import java.util.LinkedHashMap

// Implements several single-method callbacks; [kind] selects the behaviour of accept and apply_2.
class t_2(val kind: Int) :
    h0.q_2.a_2,
    T_2.a_2,
    k0_2.e_2,
    h0.k_2,
    b1_2.e_2,
    ValueMapper,
    id.f_2,
    Oc.a_2.b_2,
    R3.c_2 {
    /**
     * The source argument is ignored and the kind is always 2.
     */
    constructor(source: app.rating.E_2) : this(2)

    /**
     * Kinds 3 and 4 pick C and y; every other kind, including 2, calls k.
     */
    override fun accept(t: Any) {
        val arg = t as f1_2
        when (kind) {
            3 -> arg.C()
            4 -> arg.y()
            else -> arg.k()
        }
    }
    /**
     * kind picks the conversion; an input of the wrong type throws ClassCastException from the
     * cast.
     */
    override fun apply_2(t: Any?): Any? =
        when (kind) {
            10 -> {
                val dto = t as EarphoneDTO
                EarphoneInfo(dto)
            }
            18 -> (t as EarphoneDTO).connectionState
            19 -> (t as EarphoneDTO).reconnectPopupSwitch
            20 -> {
                val playbackParameters = t as e0.o_2.j
                val bundle = Bundle()
                bundle.putParcelable(e0.o_2.j.h, playbackParameters.a)

                // Optional fields are written only when non-null or non-zero, so a reader must
                // treat a missing key as null or 0.
                if (playbackParameters.b != null) {
                    bundle.putString(e0.o_2.j.i, playbackParameters.b)
                }
                if (playbackParameters.c != null) {
                    bundle.putString(e0.o_2.j.j, playbackParameters.c)
                }
                if (playbackParameters.d != 0) {
                    bundle.putInt(e0.o_2.j.k, playbackParameters.d)
                }
                if (playbackParameters.e != 0) {
                    bundle.putInt(e0.o_2.j.l, playbackParameters.e)
                }
                if (playbackParameters.f != null) {
                    bundle.putString(e0.o_2.j.m, playbackParameters.f)
                }
                if (playbackParameters.g != null) {
                    bundle.putString(e0.o_2.j.n, playbackParameters.g)
                }
                bundle
            }
            21 -> {
                val mediaItem = t as Bundle
                val index = mediaItem.getInt(app.rating.B_2.b_2.h, 0)
                // When the key is absent, firstTime takes the same default that endTime uses.
                val firstTime = mediaItem.getLong(app.rating.B_2.b_2.i, -9223372036854775807L)
                val secondTime = mediaItem.getLong(app.rating.B_2.b_2.j, 0L)
                val resultFlag = mediaItem.getBoolean(app.rating.B_2.b_2.k, false)
                val stateBundle = mediaItem.getBundle(app.rating.B_2.b_2.l)
                val state: e0.a_2
                if (stateBundle != null) {
                    val groupList = stateBundle.getParcelableArrayList<Parcelable>(e0.a_2.h)
                    val groups: Array<e0.a_2.a_3?>
                    if (groupList == null) {
                        groups = arrayOfNulls(0)
                    } else {
                        groups = arrayOfNulls(groupList.size)
                        for (groupIndex in 0 until groupList.size) {
                            val groupBundle = groupList[groupIndex] as Bundle
                            val time = groupBundle.getLong(e0.a_2.a_3.l)
                            val count = groupBundle.getInt(e0.a_2.a_3.m)
                            val secondCount = groupBundle.getInt(e0.a_2.a_3.s)
                            val uriList = groupBundle.getParcelableArrayList<Parcelable>(e0.a_2.a_3.n)
                            val itemList = groupBundle.getParcelableArrayList<Parcelable>(e0.a_2.a_3.t)
                            var intValues = groupBundle.getIntArray(e0.a_2.a_3.o)
                            var longValues = groupBundle.getLongArray(e0.a_2.a_3.p)
                            val offsetValue = groupBundle.getLong(e0.a_2.a_3.q)
                            val groupFlag = groupBundle.getBoolean(e0.a_2.a_3.r)
                            val idList = groupBundle.getStringArrayList(e0.a_2.a_3.u)
                            val otherFlag = groupBundle.getBoolean(e0.a_2.a_3.v)
                            // Missing arrays become empty ones so the group never holds null
                            // arrays.
                            if (intValues == null) {
                                intValues = IntArray(0)
                            }
                            val items: Array<e0.o_2?>
                            // Item bundles take precedence; the Uri list is read only when no item
                            // list is present, and an absent pair yields an empty item array.
                            if (itemList != null) {
                                items = arrayOfNulls(itemList.size)
                                for (itemIndex in 0 until itemList.size) {
                                    // Null entries stay as null items; an entry that is not a
                                    // Bundle throws ClassCastException.
                                    val itemBundle = itemList[itemIndex] as Bundle?
                                    items[itemIndex] = if (itemBundle == null) null else e0.o_2.a(itemBundle)
                                }
                            } else if (uriList != null) {
                                items = arrayOfNulls(uriList.size)
                                for (itemIndex in 0 until uriList.size) {
                                    val uri = uriList[itemIndex] as Uri?
                                    val item: e0.o_2?
                                    if (uri == null) {
                                        item = null
                                    } else {
                                        // A Uri alone becomes an item with an empty id, default
                                        // part, settings and metadata, an empty key list and no
                                        // config unless configBuilder.a is set.
                                        val partBuilder = e0.o_2.c_2.a_2()
                                        val configBuilder = e0.o_2.e_2.a_2()
                                        val noKeys: List<*> = Collections.EMPTY_LIST
                                        val noEntries = S3.N_2.e
                                        val settingsBuilder = e0.o_2.f_2.a_2()
                                        val metadata = e0.o_2.h_2.d
                                        // The config may only carry b when a is also set; this
                                        // guard runs before the config is built.
                                        h0.a_2.g(configBuilder.b == null || configBuilder.a != null)
                                        val config = e0.o_2.g_2(
                                            uri,
                                            null,
                                            if (configBuilder.a != null) e0.o_2.e_2(configBuilder) else null,
                                            null,
                                            noKeys,
                                            null,
                                            noEntries,
                                            -9223372036854775807L,
                                        )
                                        val part = e0.o_2.d_2(partBuilder)
                                        val settings = e0.o_2.f_2(settingsBuilder)
                                        item = e0.o_2("", part, config, settings, e0.q_2.K, metadata)
                                    }
                                    items[itemIndex] = item
                                }
                            } else {
                                items = arrayOfNulls(0)
                            }
                            if (longValues == null) {
                                longValues = LongArray(0)
                            }
                            var ids = arrayOfNulls<String>(0)
                            if (idList != null) {
                                // toArray with a zero-length array returns a new array sized to
                                // idList, so ids ends up with exactly the list's entries.
                                ids = idList.toArray(ids)
                            }
                            groups[groupIndex] =
                                e0.a_2.a_3(time, count, secondCount, intValues, items, longValues, offsetValue, groupFlag, ids, otherFlag)
                        }
                    }
                    val startTime = stateBundle.getLong(e0.a_2.i, 0L)
                    val endTime = stateBundle.getLong(e0.a_2.j, -9223372036854775807L)
                    val stateCount = stateBundle.getInt(e0.a_2.k, 0)
                    state = e0.a_2(groups, startTime, endTime, stateCount)
                } else {
                    // Without a state bundle the shared e0.a_2.f instance is used instead of an
                    // empty state.
                    state = e0.a_2.f
                }
                val result = app.rating.B_2.b_2()
                result.i(null, null, index, firstTime, secondTime, state, resultFlag)
                result
            }
            22 -> {
                var group = t as app.rating.F_2.a_2
                var bundle2 = Bundle()

                bundle2.putBundle(app.rating.F_2.a_2.f, group.b.c())
                bundle2.putIntArray(app.rating.F_2.a_2.g, group.d)
                bundle2.putBooleanArray(app.rating.F_2.a_2.h, group.e)
                bundle2.putBoolean(app.rating.F_2.a_2.i, group.c)

                bundle2
            }
            23 -> (t as EarphoneDTO).connectionState
            24 -> (t as EarphoneDTO).headsetConnectionState
            25 -> (t as EarphoneDTO).zenModeSwitchStatus
            26 -> (t as g0.a_2).r
            // A null DTO maps to null instead of throwing.
            27 -> {
                t as EarphoneDTO?
                if (t != null) TalbeRix(t) else null
            }
            else -> {
                // Each value must be a String (or null) and is parsed from JSON; the LinkedHashMap
                // keeps the source map's iteration order.
                val map = t as Map<*, *>
                val linkedHashMap = LinkedHashMap<Any?, Any?>(Nb.z_2.F(map.size))
                for (entry in map.entries) {
                    val key = entry.key
                    val value = entry.value as String?
                    var obj2 = MelodyAlivePreferencesHelper.fromJson(null, value)
                    val value2 = obj2
                    linkedHashMap.put(key, value2)
                }
                linkedHashMap
            }
        }
    /**
     * Intentionally does nothing for any value or index.
     */
    override fun b(value: f0_2.c_2, i: Int) {
        return
    }
    override fun convert(t: Any?): Any = JsonUtils.toJson(t)
    override fun f(
        popupService: k0_2,
        data: f0_2.d_2,
        i: Int,
    ): Any? {
        (popupService as X_2).v(data)
        // Always throws NullPointerException after handing data to v, so f never returns normally
        // and callers only see v's side effects.
        throw NullPointerException()
    }
    override fun h(value: J_2) {
        val earDevice = value as l_2
        // Throws whenever r() reports true; otherwise h does nothing.
        if (earDevice.r()) {
            throw NullPointerException()
        }
    }
    override fun invoke(target: Any?) {
        (target as e0.x_2.c_2).w(1)
    }
    override fun log(message: String) {
        LogUtil2.printMessage("OkHttpClients", message)
    }
    companion object {
        @JvmStatic
        fun createFloatPair(
            x: Float,
            y: Float,
        ): q2.d_2 {
            val r=   q2.d_2()
            r.a(x)
            r.b(y)
            return r
        }
        @JvmStatic
        fun appendStringAndChar(
            stringBuilder: StringBuilder,
            str: String,
            c: Char,
        ): String {
            stringBuilder.append(str)
            stringBuilder.append(c)
            // Returns the whole builder, not just the appended part: "ab" plus "c" and ';' gives
            // "abc;".
            return stringBuilder.toString()
        }
        @JvmStatic
        fun appendIntAndChar(
            stringBuilder: StringBuilder,
            i: Int,
            c: Char,
        ): String {
            stringBuilder.append(i)
            stringBuilder.append(c)
            return stringBuilder.toString()
        }
        @JvmStatic
        fun logIntWithPrefix(
            i: Int,
            TInt: String,
            TString: String,
        ) {
            // The prefix comes first, then the number: "count=" and 5 log as "count=5".
            h0.r_2.g(TString, TInt + i)
        }
        @JvmStatic
        fun g(TInt: String, TInt2: Int, TString: String) {
            LogUtil2.logMessage(TString, TInt + TInt2)
        }
        @JvmStatic
        fun sendStringExtra(
            TInt: String,
            TString: String,
            TString2: Int,
        ) {
            val bundle = Bundle()
            bundle.putString(TInt, TString)
            // The bundle carries a single string under key TInt.
            EarphoneRepositoryClientImpl.sendBundle(TString2, bundle)
        }
        @JvmStatic
        fun appendStrings(
            stringBuilder: StringBuilder,
            first: String,
            second: String,
            third: String,
            fourth: String,
        ) {
            stringBuilder.append(first)
            stringBuilder.append(second)
            stringBuilder.append(third)
            stringBuilder.append(fourth)
        }
        @JvmStatic
        fun appendAndLog(
            stringBuilder: StringBuilder,
            TString: String,
            TInt: String,
        ) {
            // Only the appended string is passed through sanitize; whatever the builder already
            // held is logged unchanged.
            stringBuilder.append(LogUtil2.sanitize(TString))
            LogUtil2.logMessage(TInt, stringBuilder.toString())
        }
        @JvmStatic
        fun computeWeightedValue(a: Float4, b: Float, c: Float): Float {
            // Scales the w component and offsets it: w = 2, b = 3, c = 1 gives 7.
            return a.w * b + c
        }
    }
}
