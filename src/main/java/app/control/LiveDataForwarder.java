/*
 * Observer that pushes each observed value into a MediatorLiveData. Kind 0 forwards an
 * EarControlState every time and logs it when debug logging is on; any other kind forwards a List
 * only when it has changed.
 */
package app.control;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.control.EarControlState;

import java.util.List;
import java.util.Objects;

public final class LiveDataForwarder implements androidx.lifecycle.Observer {
  public final int kind;
  public final androidx.lifecycle.MediatorLiveData target;

    public LiveDataForwarder(androidx.lifecycle.MediatorLiveData target, int kind) {
    this.kind = kind;
    this.target = target;
  }

@Override
    public final void onChanged(Object obj) {
    switch (this.kind) {
            case 0:
                EarControlState earControlState = (EarControlState) obj;
                // Set even when equal to the current value, so observers of target see every
                // update.
                this.target.setValue(earControlState);
                if (LogUtil2.isDebug()) {
                    LogUtil2.logDebug("EarControlViewModel", "getEarControlVO: white list data live observe:" + earControlState);
                    return;
                }
                return;


            default:
                // Objects.equals treats two nulls as equal, so a null list over a null current
                // value is also dropped.
                List list = (List) obj;
                androidx.lifecycle.MediatorLiveData liveData = this.target;
                // Only forward a list that differs from the current value.
                if (!Objects.equals(list, liveData.getValue())) {
                    liveData.setValue(list);
                }
                return;

    }
  }
}
