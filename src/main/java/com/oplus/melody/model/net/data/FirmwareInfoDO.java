package com.oplus.melody.model.net.data;

import java.util.List;

/**
 * The server's answer about a product's firmware: the product, its version and update text, and
 * one content entry per firmware file (named with its hardware, software and vendor versions).
 */
public class FirmwareInfoDO {
    private String productId;
    private String name;
    private String version;
    private String updateInfo;
    private List<Content> content;
    /** The app version code that the product's firmware needs (0: any). */
    private long minAppVersion;

    public FirmwareInfoDO() {
    }

    public long getMinAppVersion() {
        return minAppVersion;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public List<Content> getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "FirmwareInfoDO{" + "productId=" + productId + ", name=" + name + ", version=" + version
                + ", content=" + content + '}';
    }

    /** One firmware file: its name, where to download it, its size, its SHA-256 and its own update text. */
    public static class Content {
        private String name;
        private String url;
        private long size;
        private String firmwareSHA256;
        private String updateInfo;

        public Content() {
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public long getSize() {
            return size;
        }

        public String getFirmwareSHA256() {
            return firmwareSHA256;
        }

        public String getUpdateInfo() {
            return updateInfo;
        }

        @Override
        public String toString() {
            return "Content{" + "name=" + name + ", url=" + url + ", size=" + size + '}';
        }
    }
}
