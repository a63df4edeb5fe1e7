package com.oplus.melody.app.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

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
        String str = (String) obj;
        MelodyResourceDO melodyResourceDO = (MelodyResourceDO) obj2;
        DiscoveryDialogPresenter discoveryDialogPresenter = this.presenter;
        Context context = discoveryDialogPresenter.activity;
        DiscoveryDialogViewModel discoveryDialogViewModel = discoveryDialogPresenter.viewModel;
        // Without resource text, the title is the string resource, plus a space and str if str is
        // non-empty. With resource text, useRawText shows it unchanged; otherwise str fills its
        // format placeholder.
        CharSequence charSequenceString = (melodyResourceDO == null || TextUtils.isEmpty(melodyResourceDO.getText())) ? TextUtils.isEmpty(str) ? context.getString(2131820834) : context.getString(2131820834) + " " + str : discoveryDialogViewModel.useRawText ? melodyResourceDO.getText() : String.format(Locale.getDefault(), melodyResourceDO.getText(), new Object[]{str});
        TextView titleView = discoveryDialogPresenter.titleView;
        titleView.setText(charSequenceString);
        if (discoveryDialogViewModel.isAccountBindScene() || discoveryDialogViewModel.isAccountLoginScene()) {
            DiscoveryTalbeRix vo = this.device;
            // In account scenes, binding state 3 with result code 4 replaces the title that was
            // set just above.
            if (vo.getAccountBindingState() == 3 && vo.getAccountBindingResultCode() == 4) {
                titleView.setText(context.getString(2131821146, new Object[]{str}));
            }
        }
        return null;
    }
}
