package com.oplus.melody.model.repository.zenmode;

/**
 * The zen mode file the earphone reports: its id, its name and whether the file is intact.
 */
public class ZenModeEntity {
    private int fileId;
    private String fileName;
    private boolean fileWell;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isFileWell() {
        return fileWell;
    }

    public void setFileWell(boolean fileWell) {
        this.fileWell = fileWell;
    }
}
