/*
 * Turns a Bluetooth LE scan result into a ScanDeviceInfo, or null when the advertisement cannot be
 * used. parseScanResult tries three manufacturer-specific data IDs in a fixed order and falls back
 * to the advertised service UUIDs when none is present. Most paths hand the payload to
 * parseManufactureData, which walks a flag-driven layout and relies on hasFlag and
 * parseBatteryLevel. Each non-null result then gets a fallback brand, the BluetoothDevice that
 * matches its final address, and the scan RSSI. Whitelist lookups supply names and the battery
 * rounding step.
 */
package com.oplus.melody.model.scan;

import app.callbacks.KeyedTaskSupplier;

import app.devicecard.DeviceEventLogSupplier;
import app.devicecard.AcceptAdapter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;
import android.text.TextUtils;

import app.melody.dispatch.LogMessageSupplier;
import app.bluetooth6.BtServiceHelper;
import app.bluetooth8.CrcUtil;
import app.devicecard4.WhitelistRepository;
import app.async.BluetoothHelper;
import app.util.SharedUtils;
import viewmodel.closeable.MultiTaskHelper;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.HexUtils;
import com.oplus.melody.common.util.LogUtil2;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Holds only static methods and no state, so the parsing calls can be made from any scan callback
 * in any order.
 */
public final class ScanResultParser {

    /**
     * Returns null when the record is missing, when no branch yields data, or when a payload fails
     * the checks in parseManufactureData. The order of the ID checks matters: a record carrying
     * more than one of these IDs is parsed only by the first one found.
     */
    public static ScanDeviceInfo parseScanResult(ScanResult scanResult) {
        ScanRecord scanRecord = scanResult.getScanRecord();
        ScanDeviceInfo scanDeviceInfo = null;
        if (scanRecord == null) {
            return null;
        }
        BluetoothDevice device = scanResult.getDevice();
        // Data under manufacturer ID 1946 goes straight to the generic flag-driven parser and gets
        // no brand of its own here.
        byte[] manufacturerSpecificData = scanRecord.getManufacturerSpecificData(1946);
        if (manufacturerSpecificData != null) {
            scanDeviceInfo = parseManufactureData(device, manufacturerSpecificData, false);
        } else {
            byte[] realmeData = scanRecord.getManufacturerSpecificData(41992);
            if (realmeData != null) {
                // Bytes 0 to 2 are read as the product ID, with the last argument false. The
                // non-whitelisted path below reads them again with true.
                int productId = SharedUtils.readIntFromBytes(realmeData, 0, 3, false);
                WhitelistConfigDTO whitelistConfig = WhitelistRepository.getInstance().getConfigById(productId, null);
                if (whitelistConfig != null) {
                    // A whitelisted payload is decoded with a fixed layout rather than the flag
                    // layout: a marker of 38913 at bytes 5 to 6, the pairing state at byte 7, the
                    // address at bytes 8 to 13, and a box-open bit at byte 14.
                    if (realmeData.length >= 18) {
                        if (38913 == SharedUtils.readIntFromBytes(realmeData, 5, 2, false)) {
                            StringBuilder stringBuilder = new StringBuilder();
                            if (realmeData.length > 0) {
                                // The address is stored in bytes 8 to 13, last byte first
                                int index = 13;
                                while (index > 8) {
                                    Object[] args = new Object[1];
                                    args[0] = Byte.valueOf(realmeData[index]);
                                    stringBuilder.append(String.format("%02X", args));
                                    stringBuilder.append(":");
                                    index--;
                                }
                                Object[] lastArgs = new Object[1];
                                lastArgs[0] = Byte.valueOf(realmeData[index]);
                                stringBuilder.append(String.format("%02X", lastArgs));
                            }
                            String address = stringBuilder.toString();
                            String deviceName = BluetoothHelper.INSTANCE.getDeviceName(device);
                            if (LogUtil2.isDebugEnabled()) {
                                LogUtil2.debug("RlmProducts", MultiTaskHelper.buildString(" parseManufactureData rlm name = ", deviceName, ", address = ", address, ", manufacturerDataBytes =  ").append(BtServiceHelper.bytesToHex(realmeData)).toString());
                            }
                            // An all-zero address is dropped, and so is a payload whose byte 14
                            // has bit 0 clear; both leave scanDeviceInfo null. A payload that
                            // fails the marker or the minimum length of 18 also yields null.
                            if (!"00:00:00:00:00:00".equals(address)) {
                                if (realmeData.length > 14 && (realmeData[14] & 1) == 1) {
                                    scanDeviceInfo = new ScanDeviceInfo();
                                    scanDeviceInfo.setAddress(address);
                                    scanDeviceInfo.setName(whitelistConfig.getName());
                                    scanDeviceInfo.setColor(1);
                                    scanDeviceInfo.setProductId(SharedUtils.readIntFromBytes(realmeData, 0, 3, false));
                                    scanDeviceInfo.setPairingState(SharedUtils.readIntFromBytes(realmeData, 7, 1, false));
                                    // Byte 14 was already found to have bit 0 set, so this always
                                    // stores true.
                                    scanDeviceInfo.setBoxOpen(realmeData.length > 14 ? (realmeData[14] & 1) == 1 : false);
                                } else {
                                    LogUtil2.logLazily("RlmProducts", new KeyedTaskSupplier(address, 5));
                                }
                            }
                        }
                    }
                    // The fixed-layout path already set the whitelist name, so this check matters
                    // only when that name is itself empty.
                    if (scanDeviceInfo != null && TextUtils.isEmpty(scanDeviceInfo.getName())) {
                        scanDeviceInfo.setName(whitelistConfig.getName());
                    }
                } else {
                    // Here the payload is not in the whitelist under the first reading of bytes 0
                    // to 2, so the flag parser runs with useAnotherAddress true. An address
                    // carried in the payload then replaces the advertiser's address.
                    scanDeviceInfo = parseManufactureData(device, realmeData, true);
                    if (scanDeviceInfo != null && TextUtils.isEmpty(scanDeviceInfo.getName())) {
                        // A second whitelist lookup is made with the product ID read using the
                        // last argument true, and only to fill in a missing name.
                        WhitelistConfigDTO fallbackConfig = WhitelistRepository.getInstance().getConfigById(SharedUtils.readIntFromBytes(realmeData, 0, 3, true), null);
                        if (fallbackConfig != null) {
                            scanDeviceInfo.setName(fallbackConfig.getName());
                        }
                    }
                }
                if (scanDeviceInfo != null) {
                    scanDeviceInfo.setBrand("realme");
                }
            } else {
                byte[] oneplusData = scanRecord.getManufacturerSpecificData(1839);
                if (oneplusData != null) {
                    scanDeviceInfo = parseManufactureData(device, oneplusData, false);
                    if (scanDeviceInfo != null) {
                        scanDeviceInfo.setBrand("OnePlus");
                        // After the generic parse, some product IDs under manufacturer ID 1839 are
                        // adjusted to fit the app's own product ID set.
                        int productId = scanDeviceInfo.getProductId();
                        // One exact product ID is marked as reporting earbud status but not the
                        // ear-access box, and it skips the remapping below.
                        if (397332 == productId) {
                            scanDeviceInfo.setSupportEarBudsStatus(true);
                            scanDeviceInfo.setSupportEarAccessBox(false);
                            LogUtil2.info("OpsProducts", "buds z2, not support EarAccessBox");
                        } else {
                            // The mask 16776960 clears the low byte of the 24-bit ID. For example,
                            // 1048833 masks to 1048832, which selects the remapping.
                            int productSeries = 16776960 & productId;
                            if (productSeries == 1048832 || productSeries == 1049088) {
                                int mappedProductId;
                                // Each group of three IDs collapses to one mapped ID, while the
                                // low byte is kept as the color. Trace: 1049089 maps to 395284 and
                                // gets color (1 & 255) + 1 = 2.
                                switch (productId) {
                                    case 1048832:
                                    case 1048833:
                                    case 1048834:
                                        mappedProductId = 394260;
                                        break;
                                    case 1049088:
                                    case 1049089:
                                    case 1049090:
                                        mappedProductId = 395284;
                                        break;
                                    case 1081600:
                                    case 1081601:
                                    case 1081602:
                                        mappedProductId = 427028;
                                        break;
                                    case 1081856:
                                    case 1081857:
                                    case 1081858:
                                        mappedProductId = 428052;
                                        break;
                                    default:
                                        mappedProductId = productId;
                                        break;
                                }
                                scanDeviceInfo.setProductId(mappedProductId);
                                scanDeviceInfo.setColor((productId & 255) + 1);
                                int pairingState = scanDeviceInfo.getPairingState();
                                // Pairing states 0 and 1 force the box open and state 3 forces it
                                // closed. Any other state keeps whatever the status byte set.
                                if (pairingState != 0 && pairingState != 1) {
                                    if (scanDeviceInfo.getPairingState() == 3) {
                                        scanDeviceInfo.setBoxOpen(false);
                                    }
                                } else {
                                    scanDeviceInfo.setBoxOpen(true);
                                }
                                scanDeviceInfo.setSupportEarBudsStatus(true);
                                scanDeviceInfo.setSupportEarAccessBox(false);
                            }
                        }
                    }
                } else {
                    // Service-UUID fallback: this path needs both a device and a UUID list,
                    // otherwise the result is null.
                    List<ParcelUuid> serviceUuids = scanRecord.getServiceUuids();
                    if (device == null || serviceUuids == null) {
                        scanDeviceInfo = null;
                    } else {
                        int size = serviceUuids.size();
                        ScanDeviceInfo uuidDeviceInfo = new ScanDeviceInfo();
                        uuidDeviceInfo.setAddress(device.getAddress());
                        uuidDeviceInfo.setName(BluetoothHelper.INSTANCE.getDeviceName(device));
                        // Only a list of exactly five UUIDs is decoded further. Any other size
                        // returns the device address and name with the remaining fields left at
                        // their defaults.
                        if (size == 5) {
                            String pairingUuid = serviceUuids.get(1).toString();
                            String secondUuid = serviceUuids.get(2).toString();
                            String thirdUuid = serviceUuids.get(3).toString();
                            String fourthUuid = serviceUuids.get(4).toString();
                            // Characters 6 to 7 of the second UUID's string form are parsed as a
                            // hex byte. For example, a UUID string beginning "0000ab12" gives 0x12
                            // = 18.
                            uuidDeviceInfo.setPairingState(Integer.parseInt(pairingUuid.substring(6, 8), 16));
                            StringBuilder addressBuilder = new StringBuilder(17);
                            // The other address is assembled from the fifth, fourth and third
                            // UUIDs, in that reverse order, by the adapter into one builder.
                            Arrays.asList(fourthUuid, thirdUuid, secondUuid).forEach(new AcceptAdapter(21, addressBuilder));
                            String anotherAddress = addressBuilder.toString();
                            // An all-zero assembled address is logged and discarded, so
                            // scanDeviceInfo stays null for this advertisement.
                            if ("00:00:00:00:00:00".equals(anotherAddress)) {
                                LogUtil2.error("ScanResultParser", "return for anotherMacAddr is error !");
                            } else {
                                uuidDeviceInfo.setAnotherAddress(anotherAddress.toUpperCase());
                                scanDeviceInfo = uuidDeviceInfo;
                            }
                        } else {
                            scanDeviceInfo = uuidDeviceInfo;
                        }
                    }
                }
            }
        }
        if (scanDeviceInfo != null) {
            // The brand from CrcUtil is used only when no branch set one and CrcUtil reports the
            // product ID as supported.
            if (TextUtils.isEmpty(scanDeviceInfo.getBrand()) && CrcUtil.isSupportedDevice(scanDeviceInfo.getProductId())) {
                scanDeviceInfo.setBrand(CrcUtil.getDeviceVendor(scanDeviceInfo.getProductId()));
            }
            // When parsing replaced the address with one taken from the payload, the matching
            // remote device is looked up so that the stored device and address agree.
            if (!TextUtils.equals(device.getAddress(), scanDeviceInfo.getAddress())) {
                scanDeviceInfo.setBluetoothDevice(BluetoothHelper.getRemoteDeviceByAddress(scanDeviceInfo.getAddress()));
            } else {
                scanDeviceInfo.setBluetoothDevice(device);
            }
            scanDeviceInfo.setRssi(scanResult.getRssi());
        }
        return scanDeviceInfo;
    }

    /**
     * Only the low 16 bits of value are tested. For example, hasFlag(0x10005, 4) is true, while
     * hasFlag(0x10000, 0x10000) is false after the mask.
     */
    public static boolean hasFlag(int value, int mask) {
        return (mask & (value & 65535)) != 0;
    }

    /**
     * Reads one battery byte. Bit 0 marks the reading as valid and bits 1 to 7 hold the level.
     * When the offset is past the end, or bit 0 is clear, the result is 0.
     */
    public static int parseBatteryLevel(int offset, int radix, byte[] data) {
        if (data.length != 0 && data.length > offset) {
            int value = data[offset] & 255;
            if ((value & 1) != 0) {
                int level = (value >>> 1) & 127;
                // With radix 10, the level is raised to the next multiple of 10 and capped at 100;
                // a level of exactly 1 is kept as is. Trace: byte 0x4B gives level 37 and then (3
                // + 1) * 10 = 40, and level 95 gives 100. Any other radix returns the raw level,
                // which also keeps a radix of 0 from reaching the division.
                return (radix != 10 || level == 1) ? level : Math.min(((level / radix) + 1) * radix, 100);
            }
        }
        return 0;
    }

    /**
     * Expected layout: bytes 0 to 2 hold the product ID, bytes 3 to 4 the flag word, and bytes 5
     * to 6 the fast pairing ID. After these come optional fields, whose presence and order are set
     * by flag bits 2, 4, 8, 16, 32, 64 and 128. The method returns null for a missing device, a
     * payload shorter than 7 bytes, a clear flag bit 1, or a pairing ID whose high byte is not
     * 38912 >> 8. For short optional fields it only logs a warning.
     */
    public static ScanDeviceInfo parseManufactureData(BluetoothDevice bluetoothDevice, byte[] data, boolean useAnotherAddress) {
        if (bluetoothDevice == null) {
            Objects.toString(bluetoothDevice);
            BtServiceHelper.bytesToHex(data);
            return null;
        }
        String address = bluetoothDevice.getAddress();
        int length = data.length;
        if (length < 3) {
            BtServiceHelper.bytesToHex(data);
            LogUtil2.maskAddress(address);
            return null;
        }
        int productId = SharedUtils.readIntFromBytes(data, 0, 3, true);
        if (length < 5) {
            BtServiceHelper.bytesToHex(data);
            LogUtil2.maskAddress(address);
            return null;
        }
        int flags = SharedUtils.readIntFromBytes(data, 3, 2, true);
        if (!hasFlag(flags, 1)) {
            LogUtil2.maskAddress(address);
            return null;
        }
        // offset tracks the next unread byte. Each optional field advances it by its own width
        // even when the data is too short, so the fields after a short one are also found missing.
        int offset = 7;
        if (data.length < 7) {
            BtServiceHelper.bytesToHex(data);
            LogUtil2.maskAddress(address);
            return null;
        }
        int fastPairingId = SharedUtils.readIntFromBytes(data, 5, 2, true);
        // The mask 65280 keeps the high byte only. For example, 38915 passes (38915 & 65280 =
        // 38912), while 39168 fails.
        if (38912 != (fastPairingId & 65280)) {
            BtServiceHelper.intToHex(fastPairingId);
            LogUtil2.maskAddress(address);
            return null;
        }
        ScanDeviceInfo scanDeviceInfo = new ScanDeviceInfo();
        scanDeviceInfo.setAddress(address);
        scanDeviceInfo.setFastPairingId(fastPairingId);
        scanDeviceInfo.setProductId(productId);
        WhitelistConfigDTO whitelistConfig = WhitelistRepository.getInstance().getConfigById(productId, null);
        String deviceName = BluetoothHelper.INSTANCE.getDeviceName(bluetoothDevice);
        // The name the system reports for the device wins. The whitelist name is used only when
        // that name is empty and a whitelist entry exists.
        scanDeviceInfo.setName((whitelistConfig == null || !TextUtils.isEmpty(deviceName)) ? deviceName : whitelistConfig.getName());
        if (hasFlag(flags, 2)) {
            if (data.length < 8) {
                LogUtil2.warn("ScanResultParser", "parseManufactureData expect pairingMode but data=[" + BtServiceHelper.bytesToHex(data) + "] address=" + LogUtil2.maskAddress(address), null);
            } else {
                scanDeviceInfo.setPairingState(SharedUtils.readIntFromBytes(data, 7, 1, true));
            }
            offset = 8;
        }
        // Trace with flags 31 (bits 1, 2, 4, 8 and 16): the pairing state is at byte 7, the other
        // address at bytes 8 to 13, the status at byte 14 and the batteries at bytes 15 to 17. The
        // payload therefore needs at least 18 bytes.
        if (hasFlag(flags, 4)) {
            int nextOffset = offset + 6;
            if (data.length < nextOffset) {
                LogUtil2.warn("ScanResultParser", "parseManufactureData expect anotherAddress but data=[" + BtServiceHelper.bytesToHex(data) + "] address=" + LogUtil2.maskAddress(address), null);
            } else {
                String macAddrString = HexUtils.toHexString(data, offset, 6, true, ":");
                if (useAnotherAddress) {
                    scanDeviceInfo.setAddress(macAddrString.toUpperCase());
                }
                // When the payload address equals the advertiser's own address, a fixed
                // placeholder is stored as the other address instead of a copy.
                if (macAddrString.equalsIgnoreCase(address)) {
                    scanDeviceInfo.setAnotherAddress("00:00:00:00:00:02");
                } else {
                    scanDeviceInfo.setAnotherAddress(macAddrString.toUpperCase());
                    // For fast pairing ID 38915, a non-zero payload address also replaces the
                    // primary address, whatever useAnotherAddress is.
                    if (fastPairingId == 38915 && !macAddrString.equalsIgnoreCase("00:00:00:00:00:00")) {
                        if (LogUtil2.isDebugEnabled()) {
                            LogUtil2.logLazily("ScanResultParser", new DeviceEventLogSupplier(macAddrString, address, 2));
                        }
                        scanDeviceInfo.setAddress(macAddrString.toUpperCase());
                    }
                }
            }
            offset = nextOffset;
        }
        if (hasFlag(flags, 8)) {
            scanDeviceInfo.setSupportEarBudsStatus(true);
            int nextOffset = offset + 1;
            if (data.length < nextOffset) {
                LogUtil2.warn("ScanResultParser", "parseManufactureData expect earbudsStatus but data=[" + BtServiceHelper.bytesToHex(data) + "] address=" + LogUtil2.maskAddress(address), null);
            } else {
                // Status bits: bit 0 means box open, bits 1 and 3 mean left and right in ear, bits
                // 2 and 4 mean left and right in the box, and a clear bit 6 means freeman mode.
                byte status = data[offset];
                boolean leftNotInEar = (status & 2) == 0;
                boolean leftInBox = (status & 4) != 0;
                boolean rightNotInEar = (status & 8) == 0;
                boolean rightInBox = (status & 16) != 0;
                boolean freemanMode = (status & 64) == 0;
                boolean boxOpen = (status & 1) != 0;
                scanDeviceInfo.setBoxOpen(boxOpen);
                scanDeviceInfo.setFreemanMode(freemanMode);
                // "In box" takes precedence over "in ear": 2 means in the box, 1 means not in the
                // ear, and 0 means in the ear. For example, status 0x06 gives a left value of 2
                // even though the in-ear bit is set.
                if (leftInBox) {
                    scanDeviceInfo.setLeftEarBudsStatus(2);
                } else if (leftNotInEar) {
                    scanDeviceInfo.setLeftEarBudsStatus(1);
                } else {
                    scanDeviceInfo.setLeftEarBudsStatus(0);
                }
                if (rightInBox) {
                    scanDeviceInfo.setRightEarBudsStatus(2);
                } else if (rightNotInEar) {
                    scanDeviceInfo.setRightEarBudsStatus(1);
                } else {
                    scanDeviceInfo.setRightEarBudsStatus(0);
                }
            }
            offset = nextOffset;
        } else {
            scanDeviceInfo.setSupportEarBudsStatus(false);
        }
        if (hasFlag(flags, 16)) {
            int nextOffset = offset + 3;
            if (data.length < nextOffset) {
                LogUtil2.warn("ScanResultParser", "parseManufactureData expect batteryStatus but data=[" + BtServiceHelper.bytesToHex(data) + "] address=" + LogUtil2.maskAddress(address), null);
            } else {
                // The battery rounding step defaults to 10 unless the whitelist entry's function
                // settings give another radix.
                int batteryRadix = 10;
                if (whitelistConfig != null && whitelistConfig.getFunction() != null) {
                    batteryRadix = whitelistConfig.getFunction().getBatteryRadix();
                }
                scanDeviceInfo.setLeftBatteryLevel(parseBatteryLevel(offset, batteryRadix, data));
                scanDeviceInfo.setRightBatteryLevel(parseBatteryLevel(offset + 1, batteryRadix, data));
                scanDeviceInfo.setBoxBatteryLevel(parseBatteryLevel(offset + 2, batteryRadix, data));
            }
            offset = nextOffset;
        }
        if (hasFlag(flags, 32)) {
            int nextOffset = offset + 1;
            if (data.length < nextOffset) {
                LogUtil2.warn("ScanResultParser", "parseManufactureData expect colorId but data=[" + BtServiceHelper.bytesToHex(data) + "] address=" + LogUtil2.maskAddress(address), null);
            } else {
                scanDeviceInfo.setColor(SharedUtils.readIntFromBytes(data, offset, 1, true));
            }
            offset = nextOffset;
        }
        if (hasFlag(flags, 64)) {
            scanDeviceInfo.setEarphoneSupportBindAccount(true);
            // The connection-state bits 2048 to 32768 are read only when bit 4096 is set;
            // otherwise those fields keep their defaults. Bit 2048 is inverted: when it is clear,
            // auto-switch is on.
            boolean multiConnectionOpened = hasFlag(flags, 4096);
            scanDeviceInfo.setIsMultiConnectionOpened(multiConnectionOpened);
            if (multiConnectionOpened) {
                scanDeviceInfo.setIsAnotherDeviceAutoSwitchLinkOn(!hasFlag(flags, 2048));
                scanDeviceInfo.setIsInBusy(hasFlag(flags, 8192));
                scanDeviceInfo.setIsInCalling(hasFlag(flags, 16384));
                scanDeviceInfo.setScreenOn(hasFlag(flags, 32768));
            }
            int filterOffset = offset + 1;
            int accountKeyFilterLength;
            if (data.length < filterOffset) {
                LogUtil2.warn("ScanResultParser", "parseManufactureData expect accountKeyFilter but data=[" + BtServiceHelper.bytesToHex(data) + "] address=" + LogUtil2.maskAddress(address), null);
                accountKeyFilterLength = 0;
            } else {
                // The byte at offset gives the filter length, and the filter bytes follow right
                // after it. A length of 0, or a missing length byte, advances past the length byte
                // only.
                accountKeyFilterLength = SharedUtils.readIntFromBytes(data, offset, 1, true);
            }
            if (accountKeyFilterLength > 0) {
                // Trace: with a length byte 4 at offset 15, the filter is bytes 16 to 19 and
                // offset becomes 20. A payload shorter than 20 bytes logs a warning and stores no
                // filter.
                offset = filterOffset + accountKeyFilterLength;
                if (data.length < offset) {
                    LogUtil2.warn("ScanResultParser", "parseManufactureData expect accountKeyFilterData but data=[" + BtServiceHelper.bytesToHex(data) + "] address=" + LogUtil2.maskAddress(address), null);
                } else {
                    byte[] accountKeyFilter = new byte[accountKeyFilterLength];
                    System.arraycopy(data, filterOffset, accountKeyFilter, 0, accountKeyFilterLength);
                    scanDeviceInfo.setAccountKeyFilter(BtServiceHelper.bytesToHex(accountKeyFilter));
                }
            } else {
                offset = filterOffset;
            }
        } else {
            scanDeviceInfo.setEarphoneSupportBindAccount(false);
        }
        if (hasFlag(flags, 128)) {
            scanDeviceInfo.setPhoneAddressCrc16Supported(true);
            // The two-byte CRC is the last field read, so offset is not advanced afterwards.
            if (data.length < offset + 2) {
                LogUtil2.warn("ScanResultParser", "parseManufactureData expect phoneAddress but data=[" + BtServiceHelper.bytesToHex(data) + "] address=" + LogUtil2.maskAddress(address), null);
            } else {
                scanDeviceInfo.setPhoneAddressCrc16Value(SharedUtils.readIntFromBytes(data, offset, 2, true));
            }
        } else {
            scanDeviceInfo.setPhoneAddressCrc16Supported(false);
        }
        if (LogUtil2.isVerboseEnabled()) {
            // The lazy supplier builds the verbose message only when verbose logging is on.
            LogUtil2.logLazily("ScanResultParser", new LogMessageSupplier(27, data, scanDeviceInfo));
        }
        return scanDeviceInfo;
    }
}
