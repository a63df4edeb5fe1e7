/*
 * Consumer whose type picks one of two text updates on a presenter. Type 0 takes a
 * HeadsetTipCleanDTO. If its address matches the stored rix and it is enabled, the view state's
 * status text becomes the clean-headset tip and the view refreshes. Any other type takes a
 * MelodyResourceDO and sets titleView, formatting the stored string into the resource's text when
 * that text is not empty.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.R;
import android.text.TextUtils;

import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.model.repository.earphone.EarphoneLogSupplier;
import com.oplus.melody.model.repository.headsettip.HeadsetTipCleanDTO;
import com.oplus.melody.model.zipdata.MelodyResourceDO;

import java.util.Locale;
import java.util.function.Consumer;

public final class DiscoveryTextConsumer implements Consumer {
    public final int type;
    public final DiscoveryDialogPresenter presenter;
    public final Object value;

    public DiscoveryTextConsumer(DiscoveryDialogPresenter discoveryDialogPresenter, Object obj, int type) {
        this.type = type;
        this.presenter = discoveryDialogPresenter;
        this.value = obj;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                // For type 0, the presenter must be a DiscoveryViewState and value a
                // DiscoveryTalbeRix, or the casts throw a ClassCastException.
                HeadsetTipCleanDTO draneBexCleanDTO = (HeadsetTipCleanDTO) obj;
                DiscoveryViewState discoveryViewState = (DiscoveryViewState) this.presenter;
                discoveryViewState.getClass();
                String address = draneBexCleanDTO.getAddress();
                DiscoveryTalbeRix talbeRix = (DiscoveryTalbeRix) this.value;
                // address is dereferenced first, so a null address fails. A different address or a
                // disabled tip leaves the status unchanged.
                if (address.equals(talbeRix.getId()) && draneBexCleanDTO.getEnable()) {
                    LogUtil.verbose("DiscoveryViewStateConnectedImpl", new EarphoneLogSupplier(talbeRix, 0));
                    discoveryViewState.statusText = discoveryViewState.activity.getString(R.string.melody_ui_discovery_clean_headset_tip);
                    // refresh comes after the assignment so the new status text is displayed.
                    discoveryViewState.refresh();
                    return;
                }
                return;
            default:
                MelodyResourceDO melodyResourceDO = (MelodyResourceDO) obj;
                DiscoveryDialogPresenter discoveryTextViewState = this.presenter;
                // For the default type, value is the plain title text used as a fallback.
                String str = (String) this.value;
                // A null resource or empty text keeps the plain string. For example, text "%s
                // ready" with "Buds" gives "Buds ready".
                if (melodyResourceDO != null) {
                    discoveryTextViewState.getClass();
                    if (!TextUtils.isEmpty(melodyResourceDO.getText())) {
                        // The resource text is the format pattern, and the stored string is its
                        // single argument, formatted with the default locale.
                        str = String.format(Locale.getDefault(), melodyResourceDO.getText(), str);
                    }
                }
                discoveryTextViewState.titleView.setText(str);
                return;
        }
    }
}
