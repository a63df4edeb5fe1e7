/*
 * Second stage of a firmware fetch: given the local file found earlier, or null, it yields a
 * future of the file to use. With no file, it starts a network download and chains
 * FirmwareFileInstaller onto it. The installer is given the expected size, the DTO, the target
 * file, the SHA-256 value, the name used for the download and the version.
 */
package app.firmware;

import com.oplus.melody.model.net.MelodyNetClient;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class FirmwareDownloadFunction implements Function {
    public final String sha256;
    public final String version;
    public final String url;
    public final FirmwareRepository2 repository;
    public final String fileName;
    public final long size;
    public final FirmwareDTO dto;
    public final File file;
    public final ZenModeCallback callback;

    public FirmwareDownloadFunction(FirmwareRepository2 firmwareRepository2, String url, String fileName, ZenModeCallback callback, long size, FirmwareDTO firmwareDTO, File file, String sha256, String version) {
        this.repository = firmwareRepository2;
        this.url = url;
        this.fileName = fileName;
        this.callback = callback;
        this.size = size;
        this.dto = firmwareDTO;
        this.file = file;
        this.sha256 = sha256;
        this.version = version;
    }

    @Override
    public final Object apply(Object object) {
        File file = (File) object;
        FirmwareRepository2 firmwareRepository2 = this.repository;
        // An existing file skips the download and the FirmwareFileInstaller stage entirely. Both
        // branches return a future.
        if (file != null) {
            return CompletableFuture.completedFuture(file);
        }
        // The download call returns a future straight away; nothing in this method waits for it to
        // finish.
        MelodyNetClient netClient = MelodyNetClient.getInstance();
        ZenModeCallback zenModeCallback = this.callback;
        String url = this.url;
        String fileName = this.fileName;
        // Progress goes to the zen mode callback.
        // FirmwareRepository2 hands the server's digest in as fileName: a download whose SHA-256
        // differs from it is refused.
        CompletableFuture future = netClient.download(url, fileName, "SHA-256", zenModeCallback);
        FirmwareFileInstaller consumer = new FirmwareFileInstaller(firmwareRepository2, this.size, this.dto, this.file, this.sha256, fileName, this.version);
        // thenApply runs the installer only after a successful download; if the download fails,
        // the installer is skipped and the returned future completes exceptionally.
        return future.thenApply(consumer);
    }
}
