/*
 * Builds a log message from one stored string, choosing the text by kind so that one class serves
 * many messages; nothing is built until get is called. Most kinds join a fixed prefix or suffix
 * with argument, and some pass argument to a helper together with a StringBuilder that already
 * holds a prefix. Kind 27 instead looks up an earphone by address and returns its ear status
 * rather than text.
 */
package com.oplus.melody.common.util;

import com.oplus.melody.card.MelodyCardWidgetProvider;
import com.oplus.melody.diagnosis.manual.lightcheck.BoxLightItem;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import app.hearing2.SessionCallbacks;
import text.TextBuilders;

import java.util.function.Supplier;

public final class LogMessageSupplier implements Supplier {
    public final int kind;
    public final String argument;

    /**
     * The parameters come in the order (argument, kind), the reverse of the field order. Values
     * outside 0 to 28 fall to the default case in get.
     */
    public LogMessageSupplier(String argument, int kind) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final Object get() {
        // The result is computed again on each call and never cached, so kind 27 reflects the
        // repository at the moment get runs.
        switch (this.kind) {
            case 0:
                return "abandonAudioFocus SUCCESS from " + this.argument;
            case 1:
                return BoxLightItem.buildTitleLog(this.argument);
            case 2:
                StringBuilder updateMessage = new StringBuilder();
                return SessionCallbacks.appendLogTag(this.argument, updateMessage.append("update "));
            case 3:
                // The account key passes through maskAccountKey before it goes into the message.
                return "onAccountKeyChanged accountKey = " + LogUtils.maskAccountKey(this.argument);
            case 4:
                StringBuilder discoverMessage = new StringBuilder();
                return SessionCallbacks.appendLogTag(this.argument, discoverMessage.append("discoverOpen wait to insert, "));
            case 5:
                StringBuilder popCloseMessage = new StringBuilder();
                return SessionCallbacks.appendLogTag(this.argument, popCloseMessage.append("reachedPopCloseLimit true "));
            case 6:
                return " rlm spp earphone reset colorId 0 , prdId = " + this.argument;
            case 7:
                return "addSoundDownLoadListener already completed! resIdStr = " + this.argument;
            case 8:
                return "on receive, action: " + this.argument;
            case 9:
                return MelodyCardWidgetProvider.logDestroy(this.argument);
            case 10:
                return MelodyCardWidgetProvider.logPause(this.argument);
            case 11:
                // Kinds 12, 13 and 14 all produce the same text: argument followed by " cache".
                return TextBuilders.appendBoth(new StringBuilder(), this.argument, " start");
            case 12:
                return TextBuilders.appendBoth(new StringBuilder(), this.argument, " cache");
            case 13:
                return TextBuilders.appendBoth(new StringBuilder(), this.argument, " cache");
            case 14:
                return TextBuilders.appendBoth(new StringBuilder(), this.argument, " cache");
            case 15:
                return "downloadTheme start: " + this.argument;
            case 16:
                return "downloadTheme success: " + this.argument;
            case 17:
                StringBuilder forwardMessage = new StringBuilder();
                return SessionCallbacks.appendLogTag(this.argument, forwardMessage.append("onForwardConnectedPopup rlm not spp device popup "));
            case 18:
                StringBuilder ignoredMessage = new StringBuilder();
                return SessionCallbacks.appendLogTag(this.argument, ignoredMessage.append("onEarphoneConnected IGNORED "));
            case 19:
                StringBuilder seizeMessage = new StringBuilder();
                return SessionCallbacks.appendLogTag(this.argument, seizeMessage.append("onEarphoneConnected isSeizeConnectByMyDevice "));
            case 20:
                StringBuilder rejectMessage = new StringBuilder();
                return SessionCallbacks.appendLogTag(this.argument, rejectMessage.append("onEarphoneConnected REJECT "));
            case 21:
                return "Delete overtimed audio file, id = " + this.argument;
            case 22:
                return "refreshWhitelist: request start from " + this.argument;
            case 23:
                return "processWhitelistContent: add " + this.argument;
            case 24:
                return "stopListenByKey key=" + this.argument;
            case 25:
                return "getClassField NOT_FOUND " + this.argument;
            case 26:
                return "getClassMethod NOT_FOUND " + this.argument;
            case 27:
                // Gives null when no earphone has this address; otherwise it returns whatever
                // getEarStatus returns.
                EarphoneDTO earbudsByAddress = EarphoneRepository2.getInstance().getEarphoneByAddress(this.argument);
                return earbudsByAddress != null ? earbudsByAddress.getEarStatus() : null;
            case 28:
                StringBuilder removeMessage = new StringBuilder();
                return SessionCallbacks.appendLogTag(this.argument, removeMessage.append("removeDevice "));
            default:
                // Any kind not listed above, negative ones included, gives the getEarphoneInfo
                // command message.
                return "getEarphoneInfo, cmd: " + this.argument;
        }
    }
}
