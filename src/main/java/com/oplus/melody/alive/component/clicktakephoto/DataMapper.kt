package com.oplus.melody.alive.component.clicktakephoto

import E0.m_2
import S3.N_2
import S3.x_2
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MediatorLiveData
import androidx.media3.common.DrmInitData
import androidx.media3.common.a_2
import app.equalizer2.EarphoneBassState
import app.finddevice.EarphoneCapability
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.btsdk.api.data.UpgradeStateInfo
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.personaldress.ToneStateInfoDTO
import com.oplusos.vfxmodelviewer.utils.Float3
import com.oplusos.vfxmodelviewer.utils.Float4
import app.rating.C_2
import app.rating.F_2
import app.rating.j
import app.rating.n_2
import app.rating.o_2
import app.rating.s_2
import app.util.f_2
import app.util.r_2
import kotlin.jvm.internal.Intrinsics

/** Shared implementation of several small callbacks; [kind] selects which one runs. */
class DataMapper(@JvmField val kind: Int) : androidx.arch.core.util.Function<Any?, Any?>, R3.c_2, k0.e_2, E0.q_2, h0.q_2.a_2, h0.q_2.b_2 {

    /**
     * The secondary constructors ignore their arguments and only pick the kind: 25 to 29. Kind 29
     * takes the default branch in invoke.
     */
    constructor(eventTime: n0.b_2.a_2?) : this(29)

    constructor(eventTime: n0.b_2.a_2?, first: Int, second: Int, flag: Boolean) : this(27)

    constructor(eventTime: n0.b_2.a_2?, text: String?) : this(26)

    constructor(eventTime: n0.b_2.a_2?, flag: Boolean) : this(25)

    override fun apply(o: Any?): Any? {
        when (kind) {
            0 -> {
                val dto = o as BluetoothReceiveDTO
                val data = dto.data
                if (data is DeviceInfo) {
                    val eventId = dto.eventId
                    // Any other event, or data that is not DeviceInfo, maps to null, so callers
                    // must handle null results.
                    if (eventId == 1048631 || eventId == 1048632 || eventId == 1048649) {
                        val deviceAddress = data.deviceAddress
                        return BtEventData(eventId, deviceAddress)
                    }
                }
                return null
            }

            4 -> {
                val info = o as UpgradeStateInfo?
                val dto = ToneStateInfoDTO()
                // A null info still yields an empty DTO; a null address is stored as "".
                if (info != null) {
                    val mAddress = info.mAddress
                    dto.mAddress = mAddress ?: ""
                    dto.mUpgradeState = info.mUpgradeState
                    dto.mUpgradePercent = info.mUpgradePercent
                    dto.mUpgradeFinishStatus = info.mUpgradeFinishStatus
                }
                return dto
            }

            5 -> return EarphoneUtils.hasCapability(289, (o as EarphoneDTO).earCapability)

            6 -> return (o as EarphoneDTO).headsetConnectionState

            7 -> {
                val label = o as n_2
                // Labels "x" and "y" give "x: y".
                return "${label.a}: ${label.b}"
            }

            8 -> {
                val bundle = o as Bundle
                // The URI is required and throws if absent; the two ints default to 0.
                val uri = bundle.getParcelable<Uri>(o_2.j.h)!!
                val builder = o_2.j.a_2()
                builder.a = uri
                builder.b = s_2.m(bundle.getString(o_2.j.i))
                builder.c = bundle.getString(o_2.j.j)
                builder.d = bundle.getInt(o_2.j.k, 0)
                builder.e = bundle.getInt(o_2.j.l, 0)
                builder.f = bundle.getString(o_2.j.m)
                builder.g = bundle.getString(o_2.j.n)
                return o_2.j(builder)
            }

            9 -> {
                val bundle = o as Bundle?
                val builder = a_2.a_3()
                if (bundle != null) {
                    bundle.classLoader = f_2::class.java.classLoader
                }
                val defaults = a_2.Q
                builder.a = bundle!!.getString(a_2.R) ?: defaults.a
                builder.b = bundle.getString(a_2.S) ?: defaults.b
                val labelBundles: ArrayList<Bundle>? = bundle.getParcelableArrayList(a_2.w0)
                val labels: N_2<*>
                // A missing label list uses N_2.e. Inside a list each label needs a value, which
                // throws if absent, while its language may be null.
                if (labelBundles == null) {
                    labels = N_2.e
                } else {
                    val labelsBuilder = x_2.a_2<n_2>()
                    for (index in 0 until labelBundles.size) {
                        val labelBundle = labelBundles[index]!!
                        val language = labelBundle.getString(n_2.c)
                        val value = labelBundle.getString(n_2.d)!!
                        labelsBuilder.c(n_2(language, value))
                    }
                    labels = labelsBuilder.f()
                }
                builder.c = x_2.s(labels)
                builder.d = bundle.getString(a_2.T) ?: defaults.d
                builder.e = bundle.getInt(a_2.U, defaults.e)
                builder.f = bundle.getInt(a_2.V, defaults.f)
                builder.g = bundle.getInt(a_2.x0, defaults.g)
                builder.h = bundle.getInt(a_2.W, defaults.h)
                builder.i = bundle.getInt(a_2.X, defaults.i)
                builder.j = bundle.getString(a_2.Y) ?: defaults.k
                builder.l = s_2.m(bundle.getString(a_2.Z) ?: defaults.m)
                builder.m = s_2.m(bundle.getString(a_2.a0) ?: defaults.n)
                builder.n = bundle.getInt(a_2.b0, defaults.o)
                // Byte arrays are stored under the key suffixed with their base-36 index
                val initializationData = ArrayList<ByteArray>()
                var index = 0
                while (true) {
                    // Reading stops at the first missing index, so a gap drops every later array.
                    // Index 10 maps to suffix "_a", 36 to "_10".
                    val bytes = bundle.getByteArray(a_2.c0 + "_" + index.toString(36)) ?: break
                    initializationData.add(bytes)
                    index++
                }
                builder.p = initializationData
                builder.q = bundle.getParcelable<DrmInitData>(a_2.d0)
                builder.r = bundle.getLong(a_2.e0_3, defaults.s)
                builder.t = bundle.getInt(a_2.f0, defaults.u)
                builder.u = bundle.getInt(a_2.g0, defaults.v)
                builder.v = bundle.getInt(a_2.z0, defaults.w)
                builder.w = bundle.getInt(a_2.A0, defaults.x)
                builder.x = bundle.getFloat(a_2.h0_3, defaults.y)
                builder.y = bundle.getInt(a_2.i0, defaults.z)
                builder.z = bundle.getFloat(a_2.j0, defaults.A)
                builder.A = bundle.getByteArray(a_2.k0)
                builder.B = bundle.getInt(a_2.l0, defaults.C)
                builder.D = bundle.getInt(a_2.y0, defaults.E)
                val colorBundle = bundle.getBundle(a_2.m0)
                if (colorBundle != null) {
                    // Color fields that are absent default to -1; without the nested bundle
                    // builder.C is left unchanged.
                    builder.C = e0.g_2(
                        colorBundle.getInt(e0.g_2.i, -1),
                        colorBundle.getInt(e0.g_2.j, -1),
                        colorBundle.getInt(e0.g_2.k, -1),
                        colorBundle.getInt(e0.g_2.m, -1),
                        colorBundle.getInt(e0.g_2.n, -1),
                        colorBundle.getByteArray(e0.g_2.l)
                    )
                }
                builder.E = bundle.getInt(a_2.n0_3, defaults.F)
                builder.F = bundle.getInt(a_2.o0, defaults.G)
                builder.G = bundle.getInt(a_2.p0, defaults.H)
                builder.H = bundle.getInt(a_2.q0, defaults.I)
                builder.I = bundle.getInt(a_2.r0, defaults.J)
                builder.J = bundle.getInt(a_2.s0, defaults.K)
                builder.L = bundle.getInt(a_2.u0, defaults.M)
                builder.M = bundle.getInt(a_2.v0, defaults.N)
                builder.N = bundle.getInt(a_2.t0, defaults.O)
                return a_2(builder)
            }

            10 -> {
                val bundle = o as Bundle
                val groupBundle = bundle.getBundle(F_2.a_2.f)!!
                val group = C_2.a(groupBundle)
                val intArray = bundle.getIntArray(F_2.a_2.g)
                val length = group.a
                // Missing arrays are replaced by zero-filled ones sized by group.a, e.g. length 3
                // gives [0, 0, 0] and [false, false, false].
                val emptyInts = IntArray(length)
                val ints = intArray ?: emptyInts
                val booleanArray = bundle.getBooleanArray(F_2.a_2.h)
                val emptyBooleans = BooleanArray(length)
                val booleans = booleanArray ?: emptyBooleans
                val flag = bundle.getBoolean(F_2.a_2.i, false)
                return F_2.a_2(group, flag, ints, booleans)
            }

            12 -> return (o as EarphoneDTO).connectionState

            // Same result as kind 12; kind 15 likewise matches kind 6.
            13 -> return (o as EarphoneDTO).connectionState

            15 -> return (o as EarphoneDTO).headsetConnectionState

            18 -> return EarphoneBassState((o as EarphoneDTO?)!!)

            19 -> return EarphoneCapability(o as EarphoneDTO?)

            else -> return n0.f_2(o as h0.g_2?)
        }
    }

    override fun d(): Array<m_2> {
        return arrayOf<m_2>(l1.a_2())
    }

    override fun e(o: Any?, flags: j?) {
        val listener = o as n0.b_2?
    }

    override fun invoke(o: Any?) {
        val listener = o as n0.b_2?
        when (kind) {
            25 -> listener!!
            26 -> listener!!
            27 -> listener!!
            else -> listener!!
        }
    }

    companion object {
        @JvmStatic
        fun isUpperType(type: Int): Boolean {
            // Returns true for 4 or 5 and false for 1 to 3; any other value throws
            // NullPointerException.
            if (type != 1 && type != 2 && type != 3) {
                if (type != 4 && type != 5) {
                    throw NullPointerException()
                }
                return true
            }
            return false
        }

        @JvmStatic
        fun float3ScaledY(vector: Float3?, scale: Float, offset: Float): Float {
            // A null vector throws. With y = 2, scale = 3, offset = 1 the result is 7.
            return vector!!.y * scale + offset
        }

        @JvmStatic
        fun float4ScaledY(vector: Float4?, scale: Float, offset: Float): Float {
            return vector!!.y * scale + offset
        }

        @JvmStatic
        fun addFromParcel(
            creator: Parcelable.Creator<*>?,
            parcel: Parcel?,
            list: ArrayList<Any?>?,
            index: Int,
            step: Int
        ): Int {
            // List and creator must be non-null. Returns the advanced index, e.g. index 4 with
            // step 2 gives 6.
            list!!.add(creator!!.createFromParcel(parcel))
            return index + step
        }

        @JvmStatic
        fun beginAdd(
            manager: FragmentManager?,
            containerId: Int,
            fragment: Fragment?,
            tag: String?
        ): androidx.fragment.app.FragmentTransaction {
            val transaction = manager!!.beginTransaction()
            transaction.add(containerId, fragment!!, tag)
            return transaction
        }

        @JvmStatic
        fun checkAndGetEarphone(value: String?, paramName: String?, address: String?): MediatorLiveData<*> {
            // Throws NullPointerException naming paramName when value is null, before the
            // repository is queried.
            Intrinsics.checkNotNullParameter(value, paramName)
            return EarphoneRepository.getInstance().getEarphoneLiveData(address)
        }

        @JvmStatic
        fun buildIntMessage(first: Int, second: Int, prefix: String?, middle: String?, suffix: String?): StringBuilder {
            // A null prefix makes the StringBuilder constructor throw, while null middle or suffix
            // append "null". Prefix "a=", 1, ", b=", 2, "" gives "a=1, b=2".
            return StringBuilder(prefix).append(first).append(middle).append(second).append(suffix)
        }

        @JvmStatic
        fun buildMessage(prefix: String?, middle: String?, suffix: String?): StringBuilder {
            return StringBuilder(prefix).append(middle).append(suffix)
        }

        @JvmStatic
        fun logConcat(prefix: String?, suffix: String?, tag: String?) {
            r_2.g(tag, StringBuilder(prefix).append(suffix).toString())
        }
    }
}
