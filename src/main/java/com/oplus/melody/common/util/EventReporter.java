package com.oplus.melody.common.util;

import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Compares firmware and software versions and reads firmware file headers.
 */
public final class EventReporter {
    private EventReporter() {
    }

    /**
     * Sends the analytics event eventId with one value under the key "value"; the event goes out
     * in the background and this returns at once.
     */
    public static void report(String eventId, String value) {
        app.util.SharedUtils.trackEvent(eventId, builder -> {
            ((event.AnalyticsEventBuilder) builder).put(value, "value").send();
            return null;
        });
    }

    /**
     * Compares two versions such as "1.2.10" and "1.2.9" part by part: numeric parts by value,
     * other parts as text. A missing part counts as less than any present one, and an empty or
     * null version as less than any other. Returns a negative number, 0 or a positive number as
     * first is lower than, equal to or higher than second.
     */
    public static int compareVersion(String first, String second) {
        boolean firstEmpty = TextUtils.isEmpty(first);
        boolean secondEmpty = TextUtils.isEmpty(second);
        if (firstEmpty || secondEmpty) {
            return Boolean.compare(!firstEmpty, !secondEmpty);
        }
        String[] firstParts = first.trim().split("\\.");
        String[] secondParts = second.trim().split("\\.");
        int count = Math.min(firstParts.length, secondParts.length);
        for (int i = 0; i < count; i++) {
            int result = comparePart(firstParts[i], secondParts[i]);
            if (result != 0) {
                return result;
            }
        }
        return Integer.compare(firstParts.length, secondParts.length);
    }

    private static int comparePart(String a, String b) {
        if (isNumber(a) && isNumber(b)) {
            String x = stripZeros(a);
            String y = stripZeros(b);
            if (x.length() != y.length()) {
                return Integer.compare(x.length(), y.length());
            }
            return x.compareTo(y);
        }
        return a.compareTo(b);
    }

    private static boolean isNumber(String s) {
        if (s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static String stripZeros(String s) {
        int i = 0;
        while (i < s.length() - 1 && s.charAt(i) == '0') {
            i++;
        }
        return s.substring(i);
    }

    /**
     * Reads the header of a firmware file. The layout, big-endian: int product ID, the hardware
     * version as a short length and that many UTF-8 bytes, a short section count, then for each
     * section its software version the same way. A file too short or unreadable gives an info
     * without a header and sections; a header read whole keeps the sections read before a fault.
     */
    public static FirmwareFileInfo parseFirmwareFile(File file) {
        FirmwareFileInfo.HeaderInfo header = null;
        List<FirmwareFileInfo.SectionInfo> sections = null;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int productId = in.readInt();
            String hardVersion = readString(in);
            header = new FirmwareFileInfo.HeaderInfo(productId, hardVersion);
            int count = in.readUnsignedShort();
            sections = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                sections.add(new FirmwareFileInfo.SectionInfo(readString(in)));
            }
        } catch (IOException e) {
            LogUtil2.warn("EventReporter", "parseFirmwareFile " + file.getName() + " failed", e);
        }
        return new FirmwareFileInfo(header, sections);
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readUnsignedShort()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
