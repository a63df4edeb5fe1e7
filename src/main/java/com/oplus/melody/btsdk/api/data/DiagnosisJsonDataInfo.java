package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/**
 * A diagnosis answer of the headset at address: the JSON text it sent.
 */
public class DiagnosisJsonDataInfo extends JsonEventInfo {
    /** Sent as an event of the btsdk service (1048650), in its JSON form like the other event infos. */
    public static final Creator<DiagnosisJsonDataInfo> CREATOR = creator(DiagnosisJsonDataInfo.class);

    private String address;
    private String jsonData;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * The part every diagnosis command and answer shares: the command name that pairs an answer
     * with its request.
     */
    public static class BaseReq extends BaseDataObject {
        private String cmd;

        public String getCmd() {
            return cmd;
        }

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }
    }
}
