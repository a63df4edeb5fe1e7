/*
 * Base for a settings entry whose enabled state is held by a subclass. toSettingsBundle builds the
 * metadata Bundle a settings screen reads: a fixed category and key, plus a content URI built from
 * the authority field. The same URI serves as the switch URI and, when the subclass also
 * implements BundleSource, TitleSource or SummarySource, as the icon, title and summary URIs.
 */
package app.settings2;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class StrengthenServiceEntry {

    /**
     * Must be set before toSettingsBundle is called, since it becomes the authority of every URI
     * in the bundle.
     */
    public String authority;

    public abstract boolean isEnabled();

    public abstract void setEnabled(boolean z);

    public abstract EmptyAction getActionTarget();

    public final Bundle toSettingsBundle() {
        getActionTarget();
        Bundle bundle = new Bundle();
        bundle.putString("com.android.settings.category", "com.oplus.settings.category.ia.strengthen_service");
        if (!TextUtils.isEmpty(null)) {
            bundle.putString("com.oplus.settings.visibility_uri", null);
        }
        String uri = new Uri.Builder().scheme("content").authority(this.authority).build().toString();
        bundle.putString("com.android.settings.keyhint", "key_melody_strengthen_service");
        bundle.putString("com.android.settings.switch_uri", uri);
        // Each optional interface the subclass implements adds one more key, all pointing at the
        // same content URI.
        if (this instanceof BundleSource) {
            bundle.putString("com.android.settings.icon_uri", uri);
        }
        if (this instanceof TitleSource) {
            bundle.putString("com.android.settings.title_uri", uri);
        }
        if (this instanceof SummarySource) {
            bundle.putString("com.android.settings.summary_uri", uri);
        }
        return bundle;
    }

    public static final class EmptyAction {
    }
}
