/*
 * Turns a downloaded temporary file into the installed firmware file as a Function step in the
 * download chain. It first checks the length against expectedSize. If the whitelist config for the
 * product sets file-check flags, it then parses the file's header and sections to compare product
 * id and software version. The file is then moved to targetFile, and its hash is saved in the
 * "melody-model-firmware" preferences under hashKey, where FirmwareFileCheck later reads it. The
 * install is tracked before the target file is returned.
 */
package app.firmware;

import android.text.TextUtils;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.EventReporter;
import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.common.util.FirmwareFileInfo;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.function.Function;

import app.ai.helpers.MelodyPreferences;
import app.async.ErrorFactory;
import app.hearing2.SessionCallbacks;
import app.devicecard4.WhitelistRepository;
import app.util.SharedUtils;
import viewmodel.closeable.MultiTaskHelper;
import com.oplus.melody.alive.component.clicktakephoto.DataMapper;

public final class FirmwareFileInstaller implements Function {
    public final FirmwareRepository2 repository;
    public final long expectedSize;
    public final FirmwareDTO firmware;
    public final File targetFile;
    public final String hashKey;
    public final String clientHash;
    public final String macAddress;

    public FirmwareFileInstaller(FirmwareRepository2 repository, long expectedSize, FirmwareDTO firmware, File targetFile, String hashKey, String clientHash, String macAddress) {
        this.repository = repository;
        this.expectedSize = expectedSize;
        this.firmware = firmware;
        this.targetFile = targetFile;
        this.hashKey = hashKey;
        this.clientHash = clientHash;
        this.macAddress = macAddress;
    }

    @Override
    public final Object apply(Object t) {
        File file = (File) t;

        long expected = this.expectedSize;
        // An expectedSize of 0 or less skips the length check; otherwise any mismatch fails the
        // step, with both numbers in the message.
        if (expected > 0) {
            long actualLength = file.length();
            if (expected != actualLength) {
                throw ErrorFactory.create(0, "Failed to check the file size expect " + expected + " but " + actualLength);
            }
        }

        WhitelistRepository repo = WhitelistRepository.getInstance();
        FirmwareDTO firmware = this.firmware;
        WhitelistConfigDTO config = repo.matchConfig(firmware.getProductId(), firmware.getProductName());

        if (config != null && config.getFunction() != null) {
            int flags = config.getFunction().getFirmwareFileCheckFlags();
            // flags is a bit set: 1 checks the PID, 2 the software version and 4 the hardware
            // version. For example, flags 3 runs only the PID and software checks. The file is
            // parsed once whenever any bit is set.
            if (flags != 0) {
                FirmwareFileInfo info = EventReporter.parseFirmwareFile(file);

                if ((flags & 1) != 0) {
                    String expectedPid = firmware.getProductId();
                    FirmwareFileInfo.HeaderInfo header = info.getHeaderInfo();
                    // A missing header is encoded as product id 0, so it passes only if the
                    // expected PID equals intToBase64Upper(0).
                    String actualPid = SharedUtils.intToBase64Upper(header != null ? header.getProductId() : 0);
                    if (!TextUtils.equals(expectedPid, actualPid)) {
                        String msg = SessionCallbacks.concatStrings("Failed to check PID expect ", expectedPid, " but ", actualPid);
                        LogUtil2.warn("FirmwareRepository", msg, null);
                        throw ErrorFactory.create(0, msg);
                    }
                }

                // The hardware check runs only when debug logging is on and only logs a warning; a
                // firmware hardware version of "all" is accepted for any header.
                if (LogUtil2.isDebugEnabled() && (flags & 4) != 0) {
                    String expectedHw = firmware.getHardwareVersion();
                    FirmwareFileInfo.HeaderInfo header = info.getHeaderInfo();
                    String actualHw = header != null ? header.getHardVersion() : null;
                    if (!"all".equalsIgnoreCase(expectedHw) && EventReporter.compareVersion(expectedHw, actualHw) != 0) {
                        String msg = MultiTaskHelper.buildString("Failed to check HW_VER expect ", expectedHw, " but ", actualHw, ", PID=").append(firmware.getProductId()).toString();
                        LogUtil2.warn("FirmwareRepository", msg, null);
                    }
                }

                if ((flags & 2) != 0) {
                    String expectedSw = firmware.getSoftwareVersion();
                    Collection<FirmwareFileInfo.SectionInfo> sections = info.getSectionList();
                    // A null section list is treated as empty, so noneMatch is true and the
                    // software check fails.
                    if (sections == null) {
                        sections = Collections.EMPTY_LIST;
                    }
                    if (sections.stream().noneMatch(new FirmwareMatchPredicate(expectedSw, 0))) {
                        String msg = DataMapper.buildMessage("Failed to check SW_VER expect ", expectedSw, ", PID=").append(firmware.getProductId()).toString();
                        LogUtil2.warn("FirmwareRepository", msg, null);
                        throw ErrorFactory.create(0, msg);
                    }
                }
            }
        }

        File target = this.targetFile;
        // If the move fails, the step throws with hashKey in the message and no hash is stored.
        if (!FileUtils.moveFile(file, target)) {
            throw ErrorFactory.create(0, "Failed to move the file " + this.hashKey);
        }

        // A non-empty clientHash is stored as given; otherwise the hash is computed from the moved
        // file, so the stored value describes the file at targetFile.
        String newHash = TextUtils.isEmpty(this.clientHash) ? FileUtils.computeHash(target) : this.clientHash;
        MelodyPreferences.getPreferences("melody-model-firmware").edit().putString(this.hashKey, newHash).apply();

        String pid = firmware.getProductId();
        EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(this.macAddress);
        String productName = EarphoneUtils.getTrackInfo(earphone);
        SharedUtils.trackFirmwareOta(pid, this.macAddress, 2, 3, productName, "");

        return target;
    }
}
