/*
 * Handles a dialog button click by opening a stored URL with a VIEW intent. If no activity starts,
 * it shows a toast built from a formatted string resource. The separately supplied context starts
 * the activity and reads that string. The fragment's own context is used only to show the toast.
 */
package app.control;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.IntentUtil;
import com.oplus.melody.ui.component.control.BaseEarControlFragment;

public final class ExternalLinkClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final BaseEarControlFragment fragment;
    public final String url;

    public ExternalLinkClickListener(BaseEarControlFragment baseEarControlFragment, String str, Context context) {
        this.fragment = baseEarControlFragment;
        this.url = str;
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        BaseEarControlFragment baseEarControlFragment = this.fragment;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
        Context context = this.context;
        // The toast appears only when tryStartActivity returns false. The fixed text "11.5.5"
        // fills the resource's format argument.
        if (!IntentUtil.tryStartActivity(context, intent)) {
            AppContext.showToast(baseEarControlFragment.getContext(), String.format(context.getString(2131821890), "11.5.5"));
        }
    }
}
