/*
 * Turns a server firmware-info response into a FirmwareDTO for one device and publishes it. apply
 * picks the first content entry whose trimmed name matches VERSION_PATTERN, with a hardware group
 * equal to the device's or "all" and a vendor group equal to the device's vendor code. It copies
 * that entry's download fields into the DTO, posts the DTO to the per-key firmwareLiveData and
 * returns it. A null response falls back to the DTO already held in that live data. When neither
 * path yields a DTO, apply throws a 404 error.
 */
package app.firmware;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.data.FirmwareInfoDO;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;

import app.async.ErrorFactory;
import app.async.LiveDataHelper;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;

public final class FirmwareConverter implements Function {
    public final String args;
    public final FirmwareRepository2 repository;
    public final String hardwareVersion;
    public final String vendorCode;
    public final String key;

    public FirmwareConverter(FirmwareRepository2 firmwareRepository2, String args, String key, String hardwareVersion, String vendorCode) {
        this.repository = firmwareRepository2;
        this.args = args;
        this.key = key;
        this.hardwareVersion = hardwareVersion;
        this.vendorCode = vendorCode;
    }

    @Override
    public final Object apply(Object object) {
        FirmwareInfoDO firmwareInfoDO = (FirmwareInfoDO) object;
        FirmwareRepository2 firmwareRepository2 = this.repository;
        // Built once and appended to every NOT_MATCH and NOT_FOUND log line and to both 404
        // messages; args is masked before it is logged.
        String argsText = new StringBuilder().append(" args=(").append(LogUtil2.maskText(this.args)).append(")").toString();
        MutableLiveData firmwareLiveData = firmwareRepository2.getValueHolder(this.key).firmwareLiveData;
        if (firmwareInfoDO != null) {
            String name;
            String vendorCode = this.vendorCode;
            // A missing vendor code is compared as "0", so with an empty vendorCode only entries
            // whose vendor group is "0" can match.
            if (TextUtils.isEmpty((CharSequence) vendorCode)) {
                vendorCode = "0";
            }
            FirmwareDTO firmwareDTO = new FirmwareDTO();
            firmwareDTO.setProductId(firmwareInfoDO.getProductId());
            firmwareDTO.setProductName(firmwareInfoDO.getName());
            firmwareDTO.setUpdateInfo(firmwareInfoDO.getUpdateInfo());
            firmwareDTO.setMinAppVersion(firmwareInfoDO.getMinAppVersion());
            List<FirmwareInfoDO.Content> contents = firmwareInfoDO.getContent();
            // A null content list is walked as empty, which goes straight to the "Firmware not
            // match" error.
            Iterator<FirmwareInfoDO.Content> iterator = (contents == null ? Collections.<FirmwareInfoDO.Content>emptyList() : contents).iterator();
            while (iterator.hasNext()) {
                FirmwareInfoDO.Content content = iterator.next();
                name = content.getName();
                name = name.trim();
                Matcher matcher = FirmwareRepository2.VERSION_PATTERN.matcher(name);
                StringBuilder message;
                if (matcher.find()) {
                    String hardwareVersion = matcher.group(2);
                    // An entry marked "all", in any case, matches every hardware version;
                    // otherwise group 2 must equal the device's. For example, a device with
                    // hardware "2" accepts entries with "2" or "ALL" but not "3".
                    boolean matched = "all".equalsIgnoreCase(hardwareVersion);
                    if (matched || TextUtils.equals((CharSequence) hardwareVersion, (CharSequence) this.hardwareVersion)) {
                        matched = TextUtils.equals((CharSequence) matcher.group(4), (CharSequence) vendorCode);
                        if (matched) {
                            LogUtil2.logMessage("FirmwareRepository", new StringBuilder().append("convertFirmwareInfo MATCH name=").append(content.getName()).toString());
                            String softwareVersion = matcher.group(3);
                            firmwareDTO.setName(content.getName());
                            firmwareDTO.setDownloadUrl(content.getUrl());
                            firmwareDTO.setDownloadSize(content.getSize());
                            firmwareDTO.setDownloadSha256(content.getFirmwareSHA256());
                            firmwareDTO.setSoftwareVersion(softwareVersion);
                            // Stores the entry's own group, so this can be "all" rather than the
                            // device's hardware version.
                            firmwareDTO.setHardwareVersion(hardwareVersion);
                            firmwareDTO.setVendorCode(vendorCode);
                            String updateInfo = content.getUpdateInfo();
                            // Entry-level update notes replace the product-level ones copied above
                            // only when they are non-empty.
                            matched = TextUtils.isEmpty((CharSequence) updateInfo);
                            if (!matched) {
                                updateInfo = content.getUpdateInfo();
                                firmwareDTO.setUpdateInfo(updateInfo);
                            }
                            // The post is made on the main thread while the DTO is also returned
                            // at once; the first match wins and later entries are not checked.
                            LiveDataHelper.postValueOnMainThread(firmwareLiveData, firmwareDTO);
                            return firmwareDTO;
                        }
                    }
                    message = new StringBuilder().append("convertFirmwareInfo NOT_MATCH name=").append(content.getName());
                } else {
                    message = new StringBuilder().append("convertFirmwareInfo NOT_FOUND name=").append(content.getName());
                }
                LogUtil2.logMessage("FirmwareRepository", message.append(argsText).toString());
            }
            throw ErrorFactory.create(404, new StringBuilder().append("Firmware not match").append(argsText).toString());
        }
        // With no response, the last DTO published for this key is reused, so an earlier result
        // can still satisfy the caller.
        FirmwareDTO value = (FirmwareDTO) firmwareLiveData.getValue();
        if (value != null) {
            return value;
        }
        throw ErrorFactory.create(404, new StringBuilder().append("Firmware data is null,").append(argsText).toString());
    }
}
