/*
 * Binds a view model, a context, a switch item and a flag at construction. When invoked, it
 * forwards them with its two arguments to SmartPlayItem.handleSwitchResult and returns whatever
 * that returns.
 */
package app.settings;

import app.func.TwoArgFunction;

import android.content.Context;

import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingViewModel;
import com.oplus.melody.ui.component.detail.weardetection.SmartPlayItem;

public final class SmartPlayCallback implements TwoArgFunction {
    public final MoreSettingViewModel viewModel;
    public final Context context;
    public final SmartPlayItem item;
    public final boolean enabled;

    public SmartPlayCallback(MoreSettingViewModel moreSettingViewModel, Context context, SmartPlayItem smartPlayItem,
                             boolean bl) {
        this.viewModel = moreSettingViewModel;
        this.context = context;
        this.item = smartPlayItem;
        this.enabled = bl;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        MoreSettingViewModel moreSettingViewModel = this.viewModel;
        Context context = this.context;
        SmartPlayItem smartPlayItem = this.item;
        boolean bl = this.enabled;
        // The first argument must be an EarphoneAddressStatus and the second a Throwable; any
        // other type throws ClassCastException here, while a null passes either cast.
        return SmartPlayItem.handleSwitchResult(moreSettingViewModel, context, smartPlayItem, bl, (EarphoneAddressStatus)object, (Throwable)object2);
    }
}
