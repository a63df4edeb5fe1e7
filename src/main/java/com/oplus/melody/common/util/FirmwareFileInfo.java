package com.oplus.melody.common.util;

import java.util.List;

/**
 * What the header of a firmware file tells: the product ID and hardware version it is built for,
 * and each section with its software version. Read by EventReporter.parseFirmwareFile.
 */
public final class FirmwareFileInfo {
    private HeaderInfo headerInfo;
    private List<SectionInfo> sectionList;

    public FirmwareFileInfo(HeaderInfo headerInfo, List<SectionInfo> sectionList) {
        this.headerInfo = headerInfo;
        this.sectionList = sectionList;
    }

    /** Null when the file has no readable header. */
    public HeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    /** Null when the file has no readable section table. */
    public List<SectionInfo> getSectionList() {
        return sectionList;
    }

    public static final class HeaderInfo {
        private final int productId;
        private final String hardVersion;

        public HeaderInfo(int productId, String hardVersion) {
            this.productId = productId;
            this.hardVersion = hardVersion;
        }

        public int getProductId() {
            return productId;
        }

        public String getHardVersion() {
            return hardVersion;
        }
    }

    public static final class SectionInfo {
        private final String softVersion;

        public SectionInfo(String softVersion) {
            this.softVersion = softVersion;
        }

        public String getSoftVersion() {
            return softVersion;
        }
    }
}
