/*
 * Formats log text for a video URI, chosen by kind: kind 0 reports the resource as loaded and
 * preparing, and any other kind reports the preview animation being played for that URI.
 */
package app.melody.animator;

import android.net.Uri;

import app.dress.PersonalDressDetailFragment;

import java.util.function.Supplier;

public final class VideoUriLogSupplier implements Supplier {

    public final int kind;

    public final Uri uri;

    public VideoUriLogSupplier(Uri uri, int kind) {
        this.kind = kind;
        this.uri = uri;
    }

    @Override
    public final Object get() {
        Uri uri = this.uri;
        switch (this.kind) {
            case 0:
                StringBuilder sb = new StringBuilder();
                sb.append("Video resource loaded and preparing: ");
                // StringBuilder.append(Object) writes the string form of uri, so a null uri
                // appears as the text null.
                sb.append(uri);
                return sb.toString();
            default:
                int previewState = PersonalDressDetailFragment.sequence;
                return "playPreviewAnim uri=" + uri;
        }
    }
}
