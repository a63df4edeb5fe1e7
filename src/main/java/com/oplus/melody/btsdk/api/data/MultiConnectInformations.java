package com.oplus.melody.btsdk.api.data;

import java.util.List;

/**
 * The devices that the earphone at address reports it is linked with at once.
 */
public class MultiConnectInformations extends JsonEventInfo {
    /** Crosses processes as its JSON text, as DeviceInfo does. */
    public static final Creator<MultiConnectInformations> CREATOR = creator(MultiConnectInformations.class);

    private String address;
    private List<MultiConnectInformationElement> obveToInformationList;

    public MultiConnectInformations(String address, List<MultiConnectInformationElement> obveToInformationList) {
        this.address = address;
        this.obveToInformationList = obveToInformationList;
    }

    public String getAddress() {
        return address;
    }

    public List<MultiConnectInformationElement> getObveToInformationList() {
        return obveToInformationList;
    }
}
