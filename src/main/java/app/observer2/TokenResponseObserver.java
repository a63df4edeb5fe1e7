/*
 * LiveData observer tied to an owner and a live data. It forwards each change, with both of them,
 * to one of two static callbacks on the token-handle bound class.
 */
package app.observer2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleBound;

public final class TokenResponseObserver implements Observer {
    public final LiveData liveData;
    public final BaseProtocolTokenHandleBound owner;
    public final int type;

    public TokenResponseObserver(BaseProtocolTokenHandleBound owner, LiveData liveData, int type) {
        this.type = type;
        this.owner = owner;
        this.liveData = liveData;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.type) {
            case 0:
                BaseProtocolTokenHandleBound.e(this.owner, this.liveData, value);
                return;
            default:
                // Any type other than 0 casts the value to String, so a non-String value throws
                // ClassCastException, while null passes the cast.
                BaseProtocolTokenHandleBound.f(this.owner, this.liveData, (String) value);
                return;
        }
    }
}
