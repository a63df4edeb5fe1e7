/*
 * Function over one File whose behaviour depends on variant. Variant 0 ignores its input and
 * returns file. Variants 1 and 2 copy the input File onto file and return file. Any other variant
 * reads file as UTF-8 text.
 */
package app.download;

import app.async.ErrorFactory;
import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.common.util.LogUtil2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

public final class ReadFileFunction implements Function {
    // Selects which of the merged functions apply() runs
    public final int variant;
    public final File file;

    public ReadFileFunction(File file, int variant) {
        this.variant = variant;
        this.file = file;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        File file = this.file;
        switch (this.variant) {
            case 0:
                return file;
            case 1:
                // A failed copy throws an error with code 0 naming the target, so the future chain
                // fails instead of passing on a file that was not written.
                if (!FileUtils.copyFile((File) obj, file)) {
                    throw ErrorFactory.create(0, "Failed to download file " + file);
                }
                return file;
            case 2:
                if (!FileUtils.copyFile((File) obj, file)) {
                    throw ErrorFactory.create(0, "Failed to download file " + file);
                }
                return file;
            default: {
                byte[] bytes;
                // The labelled block lets a successful read skip the empty fallback. A null path,
                // a path that is not a regular file, or a read error all leave an empty array, so
                // the result is "" rather than an exception.
                read: {
                    if (file != null && file.isFile()) {
                        try {
                            try (FileInputStream stream = new FileInputStream(file)) {
                                ByteArrayOutputStream output = new ByteArrayOutputStream();
                                FileUtils.copyStream(stream, output);
                                bytes = output.toByteArray();
                            }
                            break read;
                        } catch (Exception e) {
                            LogUtil2.error("FileUtils", "readFile: " + file, e);
                        }
                    }
                    bytes = new byte[0];
                }
                Charset charset = StandardCharsets.UTF_8;
                return new String(bytes, charset);
            }
        }
    }
}
