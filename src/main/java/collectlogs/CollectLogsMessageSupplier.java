/*
 * Builds the start or finish log line of a log collection, pairing the DebugDataInfo with the
 * repository's collectLogsDTO. Mode 0 gives the start message and any other mode the finish
 * message.
 */
package collectlogs;

import com.oplus.melody.btsdk.api.data.DebugDataInfo;

import java.util.function.Supplier;

public final class CollectLogsMessageSupplier implements Supplier {
    public final int mode;
    public final DebugDataInfo info;
    public final CollectLogsRepository repository;

    public CollectLogsMessageSupplier(DebugDataInfo info, CollectLogsRepository repository, int mode) {
        this.mode = mode;
        this.info = info;
        this.repository = repository;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        CollectLogsMessageSupplier collectLogsMessageSupplier = this;
        DebugDataInfo debugDataInfo = collectLogsMessageSupplier.info;
        // The repository must be non-null, since get dereferences it in both branches.
        CollectLogsRepository collectLogsRepository = collectLogsMessageSupplier.repository;
        switch (collectLogsMessageSupplier.mode) {
            case 0:
                // collectLogsDTO is read when get runs, so the line shows the DTO as it is at
                // logging time, not when the supplier was created.
                return "onCollectLogsStart，info: " + debugDataInfo + ", collectLogsDTO: " + collectLogsRepository.collectLogsDTO;
            default:
                return "onCollectLogsFinish, info: " + debugDataInfo + ", collectLogsDTO: " + collectLogsRepository.collectLogsDTO;
        }
    }
}
