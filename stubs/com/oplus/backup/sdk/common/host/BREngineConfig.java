// Stand-in for the backup SDK's BREngineConfig (vendor SDK, not served): where the backup host keeps backup and restore files.
package com.oplus.backup.sdk.common.host;

public class BREngineConfig {
    private String backupRootPath;
    private String restoreRootPath;

    public String getBackupRootPath() {
        return backupRootPath;
    }

    public void setBackupRootPath(String backupRootPath) {
        this.backupRootPath = backupRootPath;
    }

    public String getRestoreRootPath() {
        return restoreRootPath;
    }

    public void setRestoreRootPath(String restoreRootPath) {
        this.restoreRootPath = restoreRootPath;
    }

    @Override
    public String toString() {
        return "BREngineConfig(backupRootPath=" + backupRootPath + ", restoreRootPath=" + restoreRootPath + ")";
    }
}
