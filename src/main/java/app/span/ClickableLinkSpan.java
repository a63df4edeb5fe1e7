package app.span;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import app.bluetooth7.GoldHearingRouter;
import app.text.ClickableText;

/**
 * The link inside a text of a feature page. A click goes to listener (told that the link was
 * clicked) and to clickHandler (told true); either may be missing. Subclasses set how the link is
 * drawn.
 */
public class ClickableLinkSpan extends ClickableSpan {
    public final Context context;
    public ClickableText.OnClickListener listener;
    public GoldHearingRouter.ResultCallback clickHandler;

    public ClickableLinkSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        ClickableText.OnClickListener clickListener = this.listener;
        if (clickListener != null) {
            clickListener.onClick();
        }
        GoldHearingRouter.ResultCallback handler = this.clickHandler;
        if (handler != null) {
            handler.onResult(true);
        }
    }
}
