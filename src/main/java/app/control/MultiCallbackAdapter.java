/*
 * One adapter object serves four callback interfaces, and its three Object fields are cast to
 * different types depending on which callback runs and on kind. apply with kind 0 builds an
 * EarControlState from a whitelist config; with any other kind it turns a value into a Bundle and
 * logs the message it answers. onResult sets a firmware tip on a discovery page when the result is
 * false, onPreferenceChange delegates to ReconnectPopupItem, and onPreferenceClick picks one of
 * two item handlers. onResult and onPreferenceChange ignore kind, so the fields must match the
 * interface the adapter is registered under.
 */
package app.control;

import app.ai.helpers.DeviceUtils;
import app.async.MessengerServerHelper;
import app.bluetooth7.GoldHearingRouter;
import app.feature.FeatureType;
import app.devicecard.CommonLogSupplier;
import app.func.OneArgFunction;
import app.dranebex.MessageLogSupplier;
import mapping.ValueMapper;
import app.melody.settings.SettingsValueFunction;
import app.util.SharedUtils;
import app.widget.HighlightSpan;


import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;

import androidx.preference.Preference;

import com.oplus.melody.app.discovery.DiscoveryTalbeRix;
import com.oplus.melody.app.discovery.DiscoveryPageController;
import com.oplus.melody.app.discovery.FirmwareTipAction;
import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;
import com.oplus.melody.ui.component.control.EarControlState;
import com.oplus.melody.ui.component.control.EarControlViewModel;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;
import com.oplus.melody.ui.component.detail.dress.PersonalDressItem;
import com.oplus.melody.ui.component.detail.functionintroductionguide.FunctionIntroductionGuideItem;
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingViewModel;
import com.oplus.melody.ui.component.detail.popup.ReconnectPopupItem;


import java.util.List;

public final class MultiCallbackAdapter implements ValueMapper, Preference.OnPreferenceChangeListener, GoldHearingRouter.ResultCallback, Preference.OnPreferenceClickListener {
    // Selects which callback body runs.
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object extra;

    public MultiCallbackAdapter(Object owner, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public Object apply(Object payload) {
        switch (this.kind) {
            case 0: {
                final WhitelistConfigDTO wl = (WhitelistConfigDTO) payload;
                EarControlViewModel viewModel = (EarControlViewModel) this.owner;
                if (wl != null) {
                    // The result starts from BtEventData.copyOf applied to the current value of
                    // the MediatorLiveData held in payload; id, brand, name and type are then
                    // taken from the whitelist entry.
                    EarControlState earControlState = BtEventData.copyOf((EarControlState) ((androidx.lifecycle.MediatorLiveData) this.payload).getValue(), EarControlState.class);
                    earControlState.setId(wl.getId());
                    earControlState.setBrand(wl.getBrand());
                    earControlState.setName(wl.getName());
                    earControlState.setType(wl.getType());
                    WhitelistConfigDTO.Function function = wl.getFunction();
                    if (function != null) {
                        List<WhitelistConfigDTO.Control> control = function.getControl();
                        List<WhitelistConfigDTO.Control> callControl = function.getCallControl();
                        List<WhitelistConfigDTO.Control> musicControl = function.getMusicControl();
                        List<WhitelistConfigDTO.ControlList> controlList = function.getControlList();
                        List<WhitelistConfigDTO.Control> versionControl = null;
                        // Version-specific lists are consulted only when the config has some and
                        // the device version is known; a version number of -1 skips the lookup.
                        if (controlList != null && controlList.size() > 0) {
                            EarphoneDTO earphoneDTO = viewModel.getEarphoneDTO((String) this.extra);
                            int deviceVersionNum = DeviceUtils.getDeviceVersionNum(earphoneDTO != null ? earphoneDTO.getDeviceVersionList() : null);
                            if (deviceVersionNum != -1) {
                                // List.sort reorders the config's own list in place, and the order
                                // SortComparator(0) gives decides which matching entry the loop
                                // takes first; for example, with versions ordered 3, 2, 1, a
                                // device at version 2 gets the controls of entry 2.
                                controlList.sort(new SortComparator(0));
                                // Take the controls of the first entry whose version the device reaches.
                                for (int i = 0; i < controlList.size(); i++) {
                                    if (deviceVersionNum >= controlList.get(i).getVersion()) {
                                        versionControl = controlList.get(i).getControl();
                                        break;
                                    }
                                }
                            }
                        }
                        // Version controls replace only the general control list; call and music
                        // controls still come from the function.
                        if (versionControl != null) {
                            control = versionControl;
                        }
                        // A null list leaves the matching field as it came from copyOf.
                        if (control != null) {
                            earControlState.setControl(EarControlViewModel.convertControls(control));
                        }
                        if (callControl != null) {
                            earControlState.setCallControl(EarControlViewModel.convertControls(callControl));
                        }
                        if (musicControl != null) {
                            earControlState.setMusicControl(EarControlViewModel.convertControls(musicControl));
                        }
                    }
                    return earControlState;
                }
                // A null whitelist config yields null instead of a state.
                return null;
            }

            default: {
                // Time is taken before the transform and bundle conversion, and is handed to
                // MessageLogSupplier together with the message and name.
                long uptimeMillis = SystemClock.uptimeMillis();
                Object value = payload;
                OneArgFunction oneArgFunction = (OneArgFunction) this.owner;
                // With no function or a null value, the value goes to toBundle unchanged.
                if (oneArgFunction != null && value != null) {
                    value = oneArgFunction.invoke(value);
                }
                BaseBundle bundle = MessengerServerHelper.toBundle(value);
                if (LogUtil2.isVerbose()) {
                    // Hash details describe the original payload, not the transformed value, and
                    // are added only when verbose logging is on.
                    if (payload instanceof BtEventData) {
                        bundle.putString("fieldHashCodes", JsonUtils.toJsonString(((BtEventData) payload).getFieldHashCodes()));
                    } else {
                        bundle.putInt("valueHashCode", BtEventData.hashCodeOf(payload));
                    }
                }
                Message message = (Message) this.payload;
                String name = (String) this.extra;
                LogUtil2.logLazy("MelodyMessengerServerHelper", new MessageLogSupplier(message, name, uptimeMillis));
                return bundle;
            }
        }
    }

    /**
     * kind is not read here; owner, payload and extra must be a DiscoveryPageController, a
     * FirmwareDTO and a DiscoveryTalbeRix.
     */
    @Override
    public void onResult(boolean result) {
        DiscoveryPageController discoveryPageController = (DiscoveryPageController) this.owner;
        FirmwareDTO firmwareDTO = (FirmwareDTO) this.payload;
        LogUtil2.logLazy("DiscoveryViewStateConnectedImpl", new CommonLogSupplier(result, firmwareDTO, 11));
        // A true result only logs; the tip is set only when the result is false.
        if (result) {
            return;
        }
        String string = discoveryPageController.context.getString(2131821122);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(discoveryPageController.context.getString(2131821123, string));
        // The second string is formatted with the first as its argument, and the first occurrence
        // of that argument is highlighted; for a message "Tap Update" with the argument "Update",
        // the span covers indexes 4 to 10. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        spannableStringBuilder.setSpan(new HighlightSpan(discoveryPageController.context), spannableStringBuilder.toString().indexOf(string), spannableStringBuilder.toString().indexOf(string) + string.length(), 33);
        // The suffix is a colon plus the firmware's software version, and it is reused in the
        // tracked value and in the tip action.
        String versionSuffix = ":" + firmwareDTO.getSoftwareVersion();
        DiscoveryTalbeRix discoveryTalbeRix = (DiscoveryTalbeRix) this.extra;
        String productId = discoveryTalbeRix.getProductId();
        String id = discoveryTalbeRix.getId();
        String softwareVersion = discoveryTalbeRix.getSoftwareVersion();
        FeatureType featureType = FeatureType.NOISE_REDUCE;
        // Event 42 is tracked with the product id, id and software version of the discovery entry,
        // plus "3" joined to the suffix by SettingsValueFunction.concat.
        SharedUtils.trackFunClick(42, productId, id, softwareVersion, SettingsValueFunction.concat("3", versionSuffix));
        // Tip text and action are assigned before refresh(), so refresh() runs with the new
        // values.
        discoveryPageController.tipText = spannableStringBuilder;
        discoveryPageController.tipAction = new FirmwareTipAction(discoveryPageController, discoveryTalbeRix, versionSuffix);
        discoveryPageController.refresh();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        // kind is ignored; owner, payload and extra are passed through as the item, context and
        // settings view model.
        return ReconnectPopupItem.onReconnectPreferenceChange((ReconnectPopupItem) this.owner, (Context) this.payload, (MoreSettingViewModel) this.extra, preference, obj);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (this.kind) {
            // With kind 4, owner is the view model and payload the item; any other kind swaps
            // those two roles for FunctionIntroductionGuideItem.
            case 4:
                return PersonalDressItem.onItemClick((DetailMainViewModel) this.owner, (PersonalDressItem) this.payload, (Context) this.extra, preference);
            default:
                return FunctionIntroductionGuideItem.onItemClick((FunctionIntroductionGuideItem) this.owner, (DetailMainViewModel) this.payload, (Context) this.extra, preference);
        }
    }
}
