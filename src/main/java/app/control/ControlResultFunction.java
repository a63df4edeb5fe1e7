package app.control;

import com.oplus.melody.common.util.LogUtil2;

import java.io.File;
import java.util.concurrent.CompletionException;
import java.util.function.Function;

import app.async.ErrorFactory;
import app.download.ModelDownloadRepository;

/**
 * Checks the result of a control resource download; kind 1 is the control animation of the
 * resource name (of size entries). The file is handed on when it is there; a missing file fails
 * with code 404 and the name.
 */
public final class ControlResultFunction implements Function<Object, Object> {
    public final ModelDownloadRepository repository;
    public final String name;
    public final int size;
    public final int kind;

    public ControlResultFunction(ModelDownloadRepository repository, String name, int size, int kind) {
        this.repository = repository;
        this.name = name;
        this.size = size;
        this.kind = kind;
    }

    @Override
    public Object apply(Object obj) {
        File file = (File) obj;
        if (file == null || !file.exists()) {
            throw new CompletionException(ErrorFactory.create(404, this.name));
        }
        LogUtil2.debug("DownloadRepository", "control resource " + this.name + " size=" + this.size + " ready");
        return file;
    }
}
