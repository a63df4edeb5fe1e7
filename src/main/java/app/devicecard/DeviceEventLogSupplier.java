/*
 * Produces one of six log messages from two strings, chosen by kind when get runs, so no text is
 * built unless the logger asks for it. The two string fields change meaning with the kind: event
 * type and device ids, link title and content, two addresses, theme result and resource id,
 * product id and color, or wear status and address.
 */
package app.devicecard;

import com.oplus.iotui.IoTLinkWidget;
import com.oplus.melody.app.statement.StatementActivity;
import com.oplus.melody.common.util.LogUtil2;

import app.melody.session.DispatchHandler;

import java.util.function.Supplier;

public final class DeviceEventLogSupplier implements Supplier {
    public final int kind;
    public final String eventType;
    public final String deviceIds;

    public DeviceEventLogSupplier(String eventType, String deviceIds, int kind) {
        this.kind = kind;
        this.eventType = eventType;
        this.deviceIds = deviceIds;
    }

    @Override
    public final Object get() {
        String eventType = this.eventType;
        String deviceIds = this.deviceIds;
        // Only kind 2 masks both strings, and the default kind masks deviceIds only. Kinds 0, 1, 3
        // and 4 put both values into the text as given.
        switch (kind) {
            case 0:
                return "device_info_change. eventType:" + eventType + ", deviceIds:" + deviceIds;
            case 1:
                int defaultState = IoTLinkWidget.DEFAULT_STATE;
                return "showLinkAgain linkTitle = " + eventType + ", linkContent = " + deviceIds;
            case 2:
                return "parseManufactureData anotherAddress=" + LogUtil2.maskAddress(eventType) + ", address=" + LogUtil2.maskAddress(deviceIds);
            case 3:
                return "downloadTheme onFinish: " + eventType + ", resId: " + deviceIds;
            case 4:
                int state = StatementActivity.STATE;
                return "onAfterPermitted: productId='" + eventType + "' color=" + deviceIds;
            // Kind 5 lands here, and so does any value above 4 or below 0.
            default:
                String maskedAddress = LogUtil2.maskAddress(deviceIds);
                StringBuilder sb = new StringBuilder("updateWearStatus wearStatusStr=");
                return DispatchHandler.appendThree(sb, eventType, ", address=", maskedAddress);
        }
    }
}
