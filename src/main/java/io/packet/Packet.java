/*
 * Models a protocol packet laid out as a 2-byte key, a 1-byte type, a 2-byte length, then content,
 * and parses one from raw bytes. Packets built from parts keep the caller's array as their
 * payload, while the parsing constructor copies every byte after the 5-byte header. getKey packs
 * type and key into one int, which toString prints in hex.
 */
package io.packet;

import melody.btsdk.session.SdkException;

import app.device2.BtLog;

import app.utils.CommonUtils;

import com.oplus.melody.common.util.LogUtil2;

import n0.EarphoneStateMapper;

import java.util.Locale;

/*
 * Packet，协议包
 * |key(2byte)|type(1byte)|len(2byte)|content
 * */
public final class Packet {
    public final int key;
    public final int type;
    public final int length;
    public int productType;
    public final byte[] payload;

    /**
     * Puts type in bits 16 to 23 and only the low 15 bits of key below it; e.g. type 1 with key
     * 0x8001 gives 0x10001, because bit 15 is masked off.
     */
    public final int getKey() {
        return ((this.type & 255) << 16) | (this.key & Short.MAX_VALUE);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Packet{key=0x").append(Integer.toHexString(getKey())).append(" len=").append(this.length).append(", productType=");
        return EarphoneStateMapper.appendIntAndString(sb, this.productType, "}");
    }

    public Packet(int key, byte[] data) {
        this.productType = 101;
        this.key = key;
        this.type = 0;
        this.payload = data;
        this.length = data.length;
    }

    public Packet(byte[] data) throws SdkException {
        this.productType = 101;
        // len counts the bytes after the header; an input shorter than 5 bytes makes it negative,
        // and the packet is rejected.
        int len = data.length - 5;
        if(len < 0) {
            throw new SdkException();
        } else {
            this.key = CommonUtils.readIntFromBytes(data, 0, 2, true);
            this.type = data[2] & 255;
            int length = CommonUtils.readIntFromBytes(data, 3, 2, true);
            // A declared length larger than what arrived is clamped to the available count and
            // logged. The payload still holds all remaining bytes, so with 12 input bytes and a
            // declared length of 4, length is 4 but the payload has 7 bytes.
            if(length > len) {
                this.length = len;
                LogUtil2.LogConfig logConfig = BtLog.tagFormatter;
                LogUtil2.warn("Packet", String.format(Locale.CHINA, "\u68c0\u6d4b\u5230\u5305\u957f\u5ea6\u9519\u8bef\uff1acmd=%04x expect %d but %d", this.key, length, len), null);
            } else {
                this.length = length;
            }

            this.payload = new byte[len];
            if(len > 0) {
                System.arraycopy(data, 5, this.payload, 0, len);
            }

        }
    }

    public Packet(int key, int type, byte[] data) {
        this.productType = 101;
        this.key = key;
        this.type = type;
        this.payload = data;
        this.length = data.length;
    }
}
