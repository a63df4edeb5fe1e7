/*
 * Builds log text about an EarphoneAddressStatus result only when the logger calls get. The kind
 * code picks one of six messages. Kinds 1 and 2 join the status code and a label through a shared
 * int-and-string helper. Kind 3 hands the whole status to a formatter on the swift pair item.
 */
package app.commands;

import app.hearing2.SessionCallbacks;

import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.ui.component.detail.swiftpair.SwiftPairItem;

import java.util.function.Supplier;

public final class CommandStatusSupplier implements Supplier {
    public final int kind;
    public final EarphoneAddressStatus owner;

    public CommandStatusSupplier(int kind, EarphoneAddressStatus earphoneAddressStatus) {
        this.kind = kind;
        this.owner = earphoneAddressStatus;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return "sendTranslationAppStatus setCommandState=" + this.owner;
            case 1:
                return SessionCallbacks.concatWithInt(this.owner.getSetCommandStatus(), "setObveToSwitchStatus setCommandStatus = ");
            case 2:
                return SessionCallbacks.concatWithInt(this.owner.getSetCommandStatus(), "setGameSoundTypeEnable: result=");
            case 3:
                return SwiftPairItem.formatCommandStatus(this.owner);
            case 4:
                // Kind 4 is the only case that checks for a null owner; it prints null instead of
                // the status code.
                return "sendSpeechAssistDialogStatus result = " + (this.owner != null ? Integer.valueOf(this.owner.getSetCommandStatus()) : null);
            default:
                // Kind 5 and any other unknown code land here without an error. They read
                // getSetCommandStatus directly, as kinds 1 and 2 do, so the owner must be
                // non-null.
                return "set codec type failed " + this.owner.getSetCommandStatus();
        }
    }
}
