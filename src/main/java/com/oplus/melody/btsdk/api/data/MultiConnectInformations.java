package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

import java.util.List;

/**
 * The devices that the earphone at address reports it is linked with at once.
 */
public class MultiConnectInformations extends BaseDataObject {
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
