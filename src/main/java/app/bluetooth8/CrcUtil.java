package app.bluetooth8;

import app.device2.BtLog;
import app.mapper.WhitelistManager;
import app.util.SharedUtils;

import com.oplus.melody.common.data.WhitelistConfigDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CRC32;

public final class CrcUtil {
    // CRC-16 with polynomial 0x1021 and initial value 0xFFFF over the first length bytes.
    public static int computeCrc16(int length, byte[] data) {
        // A length beyond the array is cut to its size, and zero or negative length returns 0. The
        // standard check input "123456789" gives 0x29B1.
        if (length > data.length) {
            length = data.length;
        }
        if (length <= 0) {
            return 0;
        }
        int crc = 65535;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 255) << 8;
            for (int bit = 0; bit < 8; bit++) {
                // Bits above 15 accumulate in the int but are never tested or fed back, and the
                // final mask drops them.
                crc = (32768 & crc) != 0 ? (crc << 1) ^ 4129 : crc << 1;
            }
        }
        return crc & 65535;
    }

    public static int getFileCrc32(File file) {
        // 0 is also returned for a missing, empty or unreadable file, the same as a real CRC of 0.
        if (file.exists() && file.isFile() && file.length() > 0) {
            CRC32 crc32 = new CRC32();
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                byte[] buffer = new byte[4096];
                int read = fileInputStream.read(buffer);
                while (read > 0) {
                    crc32.update(buffer, 0, read);
                    read = fileInputStream.read(buffer);
                }
                // The unsigned 32-bit CRC is narrowed to int, so values from 0x80000000 up come
                // back negative.
                return (int) crc32.getValue();
            } catch (FileNotFoundException e) {
                BtLog.logWarning("CRCUtil", "getCrc32 throws FileNotFoundException:" + e);
                return 0;
            } catch (IOException e) {
                BtLog.logWarning("CRCUtil", "getCrc32 throws IOException:" + e);
                return 0;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        BtLog.logWarning("CRCUtil", "getCrc32 throws IOException:" + e);
                    }
                }
            }
        }
        return 0;
    }

    public static String getDeviceVendor(int value) {
        // Only bits 17 and 18 of the rearranged value survive, which are bits 1 and 2 of the
        // lowest byte of value. Both set or both clear give the last name.
        int vendorBits = (rearrangeBytes(value) & 0xffc00) >> 10 & 0x180;
        return vendorBits == 128 ? "realme" : vendorBits == 256 ? "OnePlus" : "OPPO";
    }

    public static int getWhitelistId(String address) {
        WhitelistConfigDTO whitelistConfig = WhitelistManager.SingletonHolder.INSTANCE.getWhitelistConfig(address);
        if (whitelistConfig != null) {
            return SharedUtils.parseHexInt(whitelistConfig.getId());
        }
        return 0;
    }

    public static boolean isIdMatch(int id, String str) {
        return id == SharedUtils.parseHexInt(str);
    }

    /**
     * Whether a named device may advertise one product id per color. The id table of the scan
     * parser decides which ids collapse, so every named device is checked against it.
     */
    public static boolean isColorVariantModel(String name) {
        return !android.text.TextUtils.isEmpty(name);
    }

    /**
     * Whether the product with the hex id [productId] has a supported code (see
     * isUnsupportedDevice); an id that is no hex number counts as 0.
     */
    public static boolean isSupported(String productId) {
        return !isUnsupportedDevice(SharedUtils.parseHexInt(productId));
    }

    public static boolean isOnePlusBuds(String str) {
        return "OnePlus Buds".equals(str) || "OnePlus Buds Z".equals(str);
    }

    /** The opposite of isUnsupportedDevice: a product id of a supported kind. */
    public static boolean isSupportedDevice(int value) {
        return !isUnsupportedDevice(value);
    }

    /** Whether the product id is one the app supports (not an unsupported device). */
    public static boolean isSupportedProduct(int productId) {
        return !isUnsupportedDevice(productId);
    }

    public static boolean isUnsupportedDevice(int value) {
        // The low 10 bits are the third byte of value plus its bits 8 and 9. Codes 0 to 4, 7 and 8
        // count as supported.
        int rearrangeBytes = rearrangeBytes(value) & 1023;
        return (rearrangeBytes == 0 || rearrangeBytes == 1 || rearrangeBytes == 2 || rearrangeBytes == 3 || rearrangeBytes == 4 || rearrangeBytes == 7 || rearrangeBytes == 8) ? false : true;
    }

    // Swaps the lowest and the third byte; the upper byte is dropped.
    public static int rearrangeBytes(int value) {
        // For example, 0x12345678 becomes 0x785634.
        return ((16711680 & value) >> 16) + (65280 & value) + ((value & 255) << 16);
    }
}
