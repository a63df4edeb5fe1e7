/*
 * A single LiveData observer whose behaviour is chosen by the type code fixed at construction,
 * with the two captured objects serving as arguments for whichever branch runs. Type 0 passes each
 * new value with both objects to a static receive handler. Type 1 copies a non-empty list from the
 * first LiveData into the second MediatorLiveData. Any other type forwards the value to a static
 * response handler.
 */
package bluetooth.device;

import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.oplus.melody.alive.component.speechfind.SpeechFindManager;
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO;
import com.platform.usercenter.basic.core.mvvm.ApiResponse;
import com.platform.usercenter.basic.core.mvvm.NetworkResource;

import java.util.List;
import java.util.Map;

public final class ChangeHandler implements Observer {
    public final int type;
    public final Object first;
    public final Object second;

    public ChangeHandler(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onChanged(Object value) {
        int handlerType = this.type;
        Object firstArg = this.first;
        Object secondArg = this.second;
        switch (handlerType) {
            case 0:
                SpeechFindManager.handleBluetoothReceive((SpeechFindManager) firstArg, (MediatorLiveData) secondArg, (BluetoothReceiveDTO) value);
                return;
            case 1:
                // The cast requires the emitted value to be a Map or null. The list that gets
                // pushed is the first LiveData's current value, read when the change fires, and a
                // null or empty list leaves the mediator unchanged.
                Map map = (Map) value;
                List list = (List) ((LiveData) firstArg).getValue();
                if (list != null && !list.isEmpty()) {
                    ((MediatorLiveData) secondArg).setValue(list);
                    return;
                }
                return;
            // Every type other than 0 and 1 lands here, so an unexpected type code is handled as a
            // network response rather than rejected.
            default:
                NetworkResource.handleResponse((NetworkResource) firstArg, (ApiResponse) secondArg, value);
                return;
        }
    }
}
