package com.oplus.melody.common.data;

import java.util.List;

/**
 * The whitelist as the server delivers it: its version, how it is encoded, the products it lists
 * and the music collection address.
 */
public class WhitelistContentDO extends BtEventData {
    private int versionCode;
    private String transferEncoding;
    private String txMusicCollectUrl;
    private List<WhitelistConfigDTO> whiteList;
    /** The diagnosis thresholds and items of the products (WhitelistRepository.getDiagnosisList). */
    private List<DiagnosisConfigDTO> diagnosisList;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getTransferEncoding() {
        return transferEncoding;
    }

    public void setTransferEncoding(String transferEncoding) {
        this.transferEncoding = transferEncoding;
    }

    public String getTxMusicCollectUrl() {
        return txMusicCollectUrl;
    }

    public void setTxMusicCollectUrl(String txMusicCollectUrl) {
        this.txMusicCollectUrl = txMusicCollectUrl;
    }

    public List<WhitelistConfigDTO> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(List<WhitelistConfigDTO> whiteList) {
        this.whiteList = whiteList;
    }

    public List<DiagnosisConfigDTO> getDiagnosisList() {
        return diagnosisList;
    }

    public void setDiagnosisList(List<DiagnosisConfigDTO> diagnosisList) {
        this.diagnosisList = diagnosisList;
    }
}
