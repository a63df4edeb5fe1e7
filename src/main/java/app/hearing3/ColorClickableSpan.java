package app.hearing3;

import com.oplus.melody.R;
import android.text.TextPaint;

import androidx.fragment.app.FragmentActivity;

import app.span.ClickableLinkSpan;
import app.theme3.ThemeAttrUtil;

import com.oplus.melody.ui.base.BaseNetworkFragment;

/**
 * Link span that uses the theme's primary text color with no underline. Kind 0 needs a
 * GuideLinkFragment owner; any other kind needs a NoticeLinkFragment, or the cast fails.
 */
public final class ColorClickableSpan extends ClickableLinkSpan {
    public final int kind;
    public final BaseNetworkFragment owner;

    public ColorClickableSpan(BaseNetworkFragment baseNetworkFragment, FragmentActivity fragmentActivity, int i3) {
        super(fragmentActivity);
        this.kind = i3;
        this.owner = baseNetworkFragment;
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        switch (this.kind) {
            case 0:
                GuideLinkFragment guideLinkFragment = (GuideLinkFragment) this.owner;
                textPaint.setColor(ThemeAttrUtil.resolveThemeColor(R.attr.couiColorPrimaryText, guideLinkFragment.context));
                textPaint.setUnderlineText(false);
                return;
            default:
                NoticeLinkFragment noticeLinkFragment = (NoticeLinkFragment) this.owner;
                textPaint.setColor(ThemeAttrUtil.resolveThemeColor(R.attr.couiColorPrimaryText, noticeLinkFragment.context));
                textPaint.setUnderlineText(false);
                return;
        }
    }
}
