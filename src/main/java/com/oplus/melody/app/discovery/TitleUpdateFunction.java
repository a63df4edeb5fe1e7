/*
 * Sets the discovery dialog's title from a device name and an optional MelodyResourceDO, and
 * always returns null. In account bind or login scenes it may then replace that title with a
 * message saying the device is bound to another account.
 */
package com.oplus.melody.app.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.oplus.melody.R;
import com.oplus.melody.model.zipdata.MelodyResourceDO;

import java.util.Locale;
import java.util.function.BiFunction;

public final class TitleUpdateFunction implements BiFunction {
    public final DiscoveryPageController presenter;
    public final DiscoveryTalbeRix device;
    public TitleUpdateFunction(DiscoveryPageController presenter, DiscoveryTalbeRix device){
        this.presenter = presenter;
        this.device = device;
    }
    @Override
    public final Object apply(Object obj, Object obj2) {
        String deviceName = (String) obj;
        MelodyResourceDO melodyResourceDO = (MelodyResourceDO) obj2;
        DiscoveryDialogPresenter discoveryDialogPresenter = this.presenter;
        Context context = discoveryDialogPresenter.activity;
        DiscoveryDialogViewModel discoveryDialogViewModel = discoveryDialogPresenter.viewModel;
        // Without resource text, the title is the string resource, plus a space and deviceName if
        // that is non-empty. With resource text, useRawText shows it unchanged; otherwise deviceName fills its
        // format placeholder.
        CharSequence charSequenceString = (melodyResourceDO == null || TextUtils.isEmpty(melodyResourceDO.getText())) ? TextUtils.isEmpty(deviceName) ? context.getString(R.string.discovery_title_prefix) : context.getString(R.string.discovery_title_prefix) + " " + deviceName : discoveryDialogViewModel.useRawText ? melodyResourceDO.getText() : String.format(Locale.getDefault(), melodyResourceDO.getText(), new Object[]{deviceName});
        TextView titleView = discoveryDialogPresenter.titleView;
        titleView.setText(charSequenceString);
        if (discoveryDialogViewModel.isAccountBindScene() || discoveryDialogViewModel.isAccountLoginScene()) {
            DiscoveryTalbeRix vo = this.device;
            // The replacement applies only when the binding state is 3 and the result code is 4;
            // it overwrites the title set just above and formats deviceName into the string
            // resource.
            if (vo.getAccountBindingState() == 3 && vo.getAccountBindingResultCode() == 4) {
                titleView.setText(context.getString(R.string.discovery_bound_to_other_account, new Object[]{deviceName}));
            }
        }
        return null;
    }
}
