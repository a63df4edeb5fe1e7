/*
 * apply picks its mapping from a, turning earphone and Bluetooth payloads into session, card,
 * battery and capability objects or the connection state. accept calls a() on the b of a D_2.b_2.
 * The companion builds strings, logs and sends service intents. The secondary constructors fix a
 * and drop the event.
 */
package n0

import S3.x_2
import app.battery.BatteryInfoVO
import app.bluetooth4.DeviceCard
import app.bluetooth6.BtServiceHelper
import app.device2.BtLog
import app.gamemode.GameSoundVO
import app.obveto.CapabilityInfo
import com.oplus.melody.MelodyApplication
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import guide.SessionData
import app.util.k_2
import app.util.q_2
import t0.l_2
import w0.D_2
import w0.p_2
import w0.s_2
import w0.t_2

// Shared implementation of several callbacks; the value of a selects the behaviour.
class d_2(@JvmField val a: Int) : q_2.a_2, androidx.arch.core.util.Function<Any?, Any?>, l_2.b_2, R3.c_2, k_2 {
    /**
     * Casts throw ClassCastException for other input types. The non-null casts also throw on null,
     * while kinds 12, 14 and 15 accept null.
     */
    override fun apply(o: Any?): Any? {
        return when (a) {
            12 -> {
                // Kind 12 yields SessionData only when the payload's data is a DeviceInfo,
                // otherwise null.
                val dto = o as BluetoothReceiveDTO?
                if (dto != null && dto.data is DeviceInfo) {
                    SessionData(dto.data as DeviceInfo)
                } else {
                    null
                }
            }
            13 -> {
                val dto = o as EarphoneDTO
                val card = DeviceCard()
                card.setDeviceName(dto.name)
                card.setAddress(dto.macAddress)
                card.setProductId(dto.productId)
                card.setProductColor(dto.colorId)
                // The card counts as connected only when connectionState equals 2.
                card.setConnected(dto.connectionState == 2)
                card
            }
            14 -> BatteryInfoVO(o as EarphoneDTO?)
            15 -> GameSoundVO(o as EarphoneDTO?)
            // Kind 18 and every unlisted kind return the same connectionState.
            18 -> (o as EarphoneDTO).connectionState
            19 -> CapabilityInfo(o as EarphoneDTO)
            // EarphoneStateMapper(14) reads field c of an app.rating.C_2; it goes with the items into S3.D_2.b.
            22 -> (o as t_2).r().b.let { items ->
                x_2.s(S3.D_2.b(EarphoneStateMapper(14), items))
            }
            // The cast fails for anything but b1.c_2.
            27 -> (o as b1.c_2).b
            else -> (o as EarphoneDTO).connectionState
        }
    }

    /**
     * Any object that is not a D_2.b_2 throws ClassCastException here.
     */
    override fun accept(o: Any?) {
        (o as D_2.b_2).b.a()
    }

    // The listener callbacks do nothing here; only the cast and null check remain.
    override fun invoke(o: Any?) {
        (o as b_2).javaClass
    }

    companion object {
        /**
         * getCanonicalName is null for local and anonymous classes, so "null" is appended then.
         */
        @JvmStatic
        fun a(c: Class<*>, builder: StringBuilder): String =
            builder.append(c.canonicalName).toString()

        /**
         * b("size ", 3, "x", 4) gives "size 3x4". A null prefix throws NullPointerException in the
         * StringBuilder constructor.
         */
        @JvmStatic
        fun b(prefix: String?, first: Int, second: Int, separator: String?): String =
            StringBuilder(prefix).append(first).append(separator).append(second).toString()

        @JvmStatic
        fun c(s: String?, s2: String?): String =
            s + s2

        @JvmStatic
        fun d(builder: StringBuilder, s: String?, s2: String?): String {
            builder.append(s)
            builder.append(s2)
            return builder.toString()
        }

        @JvmStatic
        fun e(
            application: MelodyApplication,
            what: Int,
            key: String?,
            value: String?,
            application2: MelodyApplication,
        ) {
            // The intent is built against the first application but sent through the second.
            val intent = BtServiceHelper.createIntent(what, application)
            intent.putExtra(key, value)
            BtServiceHelper.sendServiceMessage(application2, intent)
        }

        @JvmStatic
        fun f(builder: StringBuilder, number: Int, tag: String?) {
            // Mutates the caller's builder before logging its full contents under tag.
            builder
                .append(number)
            BtLog.log(tag, builder.toString())
        }

        @JvmStatic
        fun g(builder: StringBuilder, s: String?, number: Int, s2: String?) {
            // Returns nothing, so the result lives only in the caller's builder.
            builder
                .append(s)
                .append(number)
                .append(s2)
        }
    }

    /**
     * Only the third argument becomes a.
     */
    constructor(event: b_2.a_2?, first: Int, index: Int) : this(index)

    constructor(event: b_2.a_2?, value: Long) : this(5)

    constructor(event: b_2.a_2?, value: Any?, index: Int) : this(index)

    /**
     * a is fixed at 7, which has no branch, so apply returns connectionState and index is ignored.
     */
    constructor(event: b_2.a_2?, first: p_2?, second: s_2?, index: Int) : this(7)

    constructor(event: b_2.a_2?, flag: Boolean) : this(2)
}
