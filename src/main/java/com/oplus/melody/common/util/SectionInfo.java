package com.oplus.melody.common.util;

import java.util.List;

/**
 * The section table of a packed resource file: the protocol version it was written with and its
 * sections, each with its compressed size.
 */
public final class SectionInfo {
    public int protocolVersion;
    public List<Section> sectionList;

    public static final class Section {
        public int sizeCompress;
    }
}
