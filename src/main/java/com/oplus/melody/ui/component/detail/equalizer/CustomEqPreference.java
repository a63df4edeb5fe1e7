package com.oplus.melody.ui.component.detail.equalizer;

import android.content.Context;

import com.coui.appcompat.preference.COUICheckBoxPreference;

import app.equalizer.EqData;

/**
 * One custom equalizer in the list, titled with its name; checked while it is chosen (or, in
 * edit mode, marked for deletion).
 */
public class CustomEqPreference extends COUICheckBoxPreference {
    public EqData eqData;

    public CustomEqPreference(Context context, EqData eqData) {
        super(context);
        this.eqData = eqData;
        setPersistent(false);
        setKey("custom_eq_" + eqData.getEqId());
        setTitle(eqData.getName());
    }
}
