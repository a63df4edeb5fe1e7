/*
 * LiveData observer that forwards each change to one of three targets, chosen by kind at
 * construction, along with the stored extra object and the new value. The casts happen in
 * onChanged, so a target and extra that do not match the kind throw ClassCastException only when a
 * value arrives.
 */
package app.observer2;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.oplus.melody.alive.provider.MelodyAliveWhitelistProvider;
import com.oplus.melody.common.data.WhitelistContentDO;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.NetworkBoundResource;
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleBound;

public final class MultiTargetObserver implements Observer {
    public final Object extra;
    public final int kind;
    public final Object target;

    public MultiTargetObserver(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onChanged(Object value) {
        // Kind 0 uses a token-handle bound with a response, 1 notifies the whitelist provider for
        // a URI, and every other value uses a network-bound resource with a live data.
        switch (this.kind) {
            case 0:
                BaseProtocolTokenHandleBound.h((BaseProtocolTokenHandleBound) this.target, (CoreResponse) this.extra, value);
                return;
            case 1:
                ((MelodyAliveWhitelistProvider) this.target).notifyUriChanged((Uri) this.extra, (WhitelistContentDO) value);
                return;
            default:
                NetworkBoundResource.g((NetworkBoundResource) this.target, (LiveData) this.extra, value);
                return;
        }
    }
}
