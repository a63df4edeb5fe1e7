/*
 * Reports whether a specific accessibility service is enabled in secure settings and is actively
 * running touch exploration. It splits the colon-separated enabled-services setting into component
 * names and looks for one whose package matches the fixed package string. Only after a match does
 * it ask AccessibilityManager whether accessibility and touch exploration are both on.
 */
package app.accessibility;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class TalkBackDetector {
    /**
     * Shared across calls; setString resets it to the new value, so each call walks only the
     * current setting.
     */
    public static final TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');

    public static boolean isTalkBackEnabled(Context context) {
        Set<ComponentName> enabledServices;
        String settingValue = Settings.Secure.getString(context.getContentResolver(),
                "enabled_accessibility_services");
        // A missing setting means no services are enabled, so the method ends up returning false.
        if (settingValue == null) {
            enabledServices = Collections.emptySet();
        } else {
            enabledServices = new HashSet<>();
            TextUtils.SimpleStringSplitter simpleStringSplitter = colonSplitter;
            simpleStringSplitter.setString(settingValue);
            while (simpleStringSplitter.hasNext()) {
                // Entries that do not parse as package/class component names yield null and are
                // dropped; for "a.b/.C:junk" only a.b/.C is kept.
                ComponentName enabledService = ComponentName.unflattenFromString(simpleStringSplitter.next());
                if (enabledService != null) {
                    enabledServices.add(enabledService);
                }
            }
        }
        boolean contains = false;
        if (enabledServices != null && !enabledServices.isEmpty()) {
            Iterator<ComponentName> it = enabledServices.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (TextUtils.equals(it.next().getPackageName(), "com.google.android.marvin.talkback")) {
                    contains = true;
                    break;
                }
            }
            if (contains) {
                // A package match is not enough on its own: the manager must also report
                // accessibility enabled and touch exploration on, otherwise the result is false.
                AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
                return accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
            }
            return false;
        }
        return false;
    }
}
