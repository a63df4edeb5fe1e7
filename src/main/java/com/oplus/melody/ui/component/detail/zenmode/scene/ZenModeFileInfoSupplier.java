/*
 * Supplies a log message built on demand from a ZenModeSceneManager: type 0 reports the owner's
 * file information id and raw name, and any other type reports that no data shares the id, along
 * with rawName.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

import java.util.function.Supplier;

public final class ZenModeFileInfoSupplier implements Supplier {
    public final int type;
    public final ZenModeSceneManager owner;

    public ZenModeFileInfoSupplier(ZenModeSceneManager zenModeSceneManager, int type) {
        this.type = type;
        this.owner = zenModeSceneManager;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                // The owner's fields are read only when get() runs, so the text reflects the
                // owner's state at logging time.
                return "file information id: " + this.owner.fileInformation.getFileId() + ", raw name: " + this.owner.fileInformation.getFileName();
            default:
                return "no data has the same id, set raw name: " + this.owner.rawName;
        }
    }
}
