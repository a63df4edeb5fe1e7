/*
 * Builds a formatted string with one clickable range and sets up the TextView's touch handling to
 * match it.
 */
package app.hearing3;

import android.annotation.SuppressLint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.melody.dispatch.MelodyActionHandler;
import app.span.ClickableLinkSpan;

public final class SpannableUtils {

    @SuppressLint({"ClickableViewAccessibility"})
    public static SpannableStringBuilder createLinkText(FragmentActivity fragmentContext, String template, String text, String linkText, TextView textView, ClickableLinkSpan span, ResultCallback resultCallback) {
        // Returns null without touching the view or the span when the activity or view is missing
        // or the template is empty.
        if (fragmentContext == null || textView == null || TextUtils.isEmpty(template)) {
            return null;
        }
        String format = String.format(template, text, linkText);
        // Example: template "%s %s", text "Read" and linkText "terms" give "Read terms", so the
        // span covers 5 to 10; indexOf takes the first occurrence, so a copy inside text would be
        // marked instead.
        int indexOf = format.indexOf(linkText);
        int length = linkText.length();
        span.clickHandler = new MelodyActionHandler(16, resultCallback, textView);
        textView.setOnTouchListener(new SpanTouchListener(textView, indexOf, length, resultCallback));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(format);
        if (length > 0) {
            spannableStringBuilder.setSpan(span, indexOf, length + indexOf, 33);
        }
        return spannableStringBuilder;
    }
}
