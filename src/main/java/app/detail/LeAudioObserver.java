/*
 * Logs each reported LE audio address next to the earphone's address, then refreshes the manager's
 * list only when the reported address equals rightValue. leftValue must be a DetailEarphoneVO and
 * target a DetailMainRecyclerViewManager, or the casts throw. Kinds other than 0 ignore every
 * change.
 */
package app.detail;

import android.text.TextUtils;

import app.hearing2.SessionCallbacks;

/**
 * Kind 0 handles LE audio switch changes for the manager.
 */
public final class LeAudioObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final Object target;
    public final Object leftValue;
    public final Object rightValue;

    public LeAudioObserver(Object target, Object leftValue, Object rightValue, int kind) {
        this.kind = kind;
        this.target = target;
        this.leftValue = leftValue;
        this.rightValue = rightValue;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                DetailMainRecyclerViewManager manager = (DetailMainRecyclerViewManager) this.target;
                manager.getClass();
                StringBuilder sb = new StringBuilder();
                sb.append("getLeAudioSwitchStatusChanged, addr: ");
                sb.append(str);
                sb.append(", earphone.addr: ");
                String macAddress = ((DetailEarphoneVO) this.leftValue).macAddress;
                SessionCallbacks.appendAndLog(sb, macAddress, "DetailMainRecyclerViewManager");
                // TextUtils.equals treats two nulls as equal, so a null address still refreshes
                // when rightValue is also null; a mismatch is only logged through the sanitizing
                // helper.
                if (!TextUtils.equals(str, (String) this.rightValue)) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("getLeAudioSwitchStatusChanged addr not same, addr: ");
                    androidx.media3.session.EarphoneFieldFunction.appendSanitizedAndLog(sb2, str, "DetailMainRecyclerViewManager");
                } else {
                    // The reported address doubles as the refresh key; it equals rightValue at
                    // this point.
                    manager.refreshListView(str);
                }
                break;
        }
    }
}
