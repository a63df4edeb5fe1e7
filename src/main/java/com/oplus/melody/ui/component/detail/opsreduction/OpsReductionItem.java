package com.oplus.melody.ui.component.detail.opsreduction;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.oplus.melody.ui.component.detail.DetailMainViewModel;
import com.oplus.melody.ui.component.detail.noisereduction.NoiseReductionItem;

/**
 * The noise control row of products whose whitelist marks the ops reduction layout (opsReduction
 * 1): the same mode buttons and commands as the plain noise control row.
 */
public class OpsReductionItem extends NoiseReductionItem {
    public OpsReductionItem(Context context, DetailMainViewModel viewModel, LifecycleOwner lifecycleOwner) {
        super(context, viewModel, lifecycleOwner);
    }
}
