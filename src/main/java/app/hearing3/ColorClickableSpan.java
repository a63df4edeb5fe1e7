package app.hearing3;

import com.oplus.melody.R;
import android.text.TextPaint;

import androidx.fragment.app.FragmentActivity;

import app.span.ClickableLinkSpan;
import app.theme3.ThemeAttrUtil;

import com.oplus.melody.ui.base.BaseNetworkFragment;

/**
 * Link span that uses the theme's primary text color with no underline. Kind 0 needs the hearing
 * test's prepare page as owner, or the cast fails; any other kind takes the owner's context as it
 * is.
 */
public final class ColorClickableSpan extends ClickableLinkSpan {
    public final int kind;
    public final BaseNetworkFragment owner;

    public ColorClickableSpan(BaseNetworkFragment baseNetworkFragment, FragmentActivity fragmentActivity, int kind) {
        super(fragmentActivity);
        this.kind = kind;
        this.owner = baseNetworkFragment;
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        switch (this.kind) {
            case 0:
                HearingEnhancementPrepareDetectFragment guideLinkFragment = (HearingEnhancementPrepareDetectFragment) this.owner;
                textPaint.setColor(ThemeAttrUtil.resolveThemeColor(R.attr.couiColorPrimaryText, guideLinkFragment.getContext()));
                textPaint.setUnderlineText(false);
                return;
            default:
                BaseNetworkFragment noticeLinkFragment = this.owner;
                textPaint.setColor(ThemeAttrUtil.resolveThemeColor(R.attr.couiColorPrimaryText, noticeLinkFragment.getContext()));
                textPaint.setUnderlineText(false);
                return;
        }
    }
}
