/*
 * LiveData observer that passes each new value, together with the stored handler, to one of three
 * static callbacks on the token-handle bound class, chosen by kind.
 */
package app.observer2;

import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleBound;

public final class TokenHandleObserver implements Observer {
    public final BaseProtocolTokenHandleBound handler;
    public final int kind;

    public TokenHandleObserver(BaseProtocolTokenHandleBound handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object value) {
        // Kinds 0 and 1 each have their own callback; every other value, negatives included, goes
        // to g.
        switch (this.kind) {
            case 0:
                BaseProtocolTokenHandleBound.a(this.handler, value);
                return;
            case 1:
                BaseProtocolTokenHandleBound.b(this.handler, value);
                return;
            default:
                BaseProtocolTokenHandleBound.g(this.handler, value);
                return;
        }
    }
}
