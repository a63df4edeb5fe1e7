/*
 * Turns resource references written as text into strings from AppContext.context. Input starting
 * with "@string" resolves as a plain string resource, and input starting with "@array" as one
 * element of a string array. Anything else, including null or empty input, yields "". Both paths
 * split the text on a parameter separator and resolve the part before it through
 * Resources.getIdentifier. Lookup errors are logged and turned into "".
 */
package com.oplus.melody.diagnosis.manual.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;

public class StringWrapper {
    private static final String PARAM_INT = "INT:";
    /**
     * Used as a regex; the escaped dot matches a literal dot, so the separator is the exact text
     * &PARAM followed by a dot.
     */
    private static final String SPLIT = "&PARAM\\.";
    private static final String TAG = "StringWrapper";

    public static String getLocalString(String str) {
        if (!TextUtils.isEmpty(str) && str.startsWith("@")) {
            if (str.startsWith("@string")) {
                return getStringByStrIdAndParams(str);
            }
            if (str.startsWith("@array")) {
                return getStringByArrayIdAndIndex(str);
            }
        }
        return "";
    }

    private static String getStringByArrayIdAndIndex(String str) {
        // For example "@array/names&PARAM.INT:2" splits into "@array/names" and "INT:2"; anything
        // other than exactly two parts returns "".
        String[] parts = str.split(SPLIT);
        if (parts.length == 2) {
            int parseResNameToId = parseResNameToId(parts[0]);
            if (parseResNameToId != 0 && parts[1].startsWith(PARAM_INT)) {
                try {
                    String[] stringArray = AppContext.context.getResources().getStringArray(parseResNameToId);
                    // Skips the four-character INT: prefix. A non-numeric index throws
                    // NumberFormatException, which is caught and logged.
                    int parseInt = Integer.parseInt(parts[1].substring(4));
                    // An index past the end returns "". A negative index passes this test but
                    // throws on access, which the catch turns into "".
                    if (stringArray != null && stringArray.length > parseInt) {
                        return stringArray[parseInt];
                    }
                } catch (Exception e) {
                    LogUtil2.error(TAG, "getArrayByStrId err Exception", e);
                }
            }
        }
        return "";
    }

    private static String getStringByStrIdAndParams(String str) {
        String[] parts = str.split(SPLIT);
        if (parts.length != 0) {
            int parseResNameToId = parseResNameToId(parts[0]);
            // Only a reference with no parameter section is resolved; any text after the separator
            // makes the method return "".
            if (parseResNameToId != 0 && parts.length < 2) {
                try {
                    return AppContext.context.getString(parseResNameToId);
                } catch (Exception e) {
                    LogUtil2.error(TAG, "getStringByStrId err1 Exception", e);
                    return "";
                }
            }
        }
        return "";
    }

    @SuppressLint({"DiscouragedApi"})
    private static int parseResNameToId(String str) {
        int resId = 0;
        // split drops trailing empty strings, so "@string/" yields one part and is rejected here,
        // returning 0.
        if (!TextUtils.isEmpty(str) && str.startsWith("@") && str.split("/").length >= 2) {
            try {
                int indexOf = str.indexOf("/");
                // The type sits between the @ and the first slash, and the name is everything
                // after that slash: "@string/title" gives type string, name title.
                String type = str.substring(1, indexOf);
                String name = str.substring(indexOf + 1);
                // getIdentifier returns 0 when nothing matches, which both callers treat as not
                // found.
                return AppContext.context.getResources().getIdentifier(name, type, AppContext.context.getPackageName());
            } catch (Exception e) {
                LogUtil2.error(TAG, "parse resName err Exception", e);
            }
        }
        return resId;
    }
}
