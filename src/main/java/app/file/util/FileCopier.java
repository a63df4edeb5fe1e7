/*
 * Copies one regular file from source to target, or, for a directory source, only creates the
 * target directory without copying its contents. Both paths refuse a missing source or a target
 * that already exists. Every Throwable, checked or not, leaves through rethrow, so callers see no
 * declared exceptions.
 */
package app.file.util;

import kotlin.io.FileAlreadyExistsException;
import kotlin.io.FileSystemException;
import kotlin.io.NoSuchFileException;

import app.callbacks.AppUtils;

import com.oplus.melody.common.util.FileUtils;

import app.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class FileCopier {
  public static void copyFile(File source,
      File target) {
    try {
      // The source check runs first, so a missing source is reported even when the target also
      // exists.
      if(!source.exists()) {
        throw new NoSuchFileException(source, (File)null, "The source file doesn\'t exist.");
      } else if(target.exists()) {
        throw new FileAlreadyExistsException(source, target, "The destination file already exists.");
      } else if(source.isDirectory()) {
        if(!target.mkdirs()) {
          throw new FileSystemException(source, target, "Failed to create target directory.");
        }
      } else {
        File parent = target.getParentFile();
        if(parent != null) {
          // The mkdirs result is ignored; if the parent still cannot be created, opening the
          // output stream fails and that exception is rethrown.
          parent.mkdirs();
        }

        FileInputStream input = new FileInputStream(source);

        try {
          FileOutputStream output = new FileOutputStream(target);

          try {
            FileUtils.copyStream(input, output);
          } catch(Throwable e) {
            AppUtils.closeWithSuppressed(output, e);
            throw e;
          }
          output.close();
        } catch(Throwable e) {
          AppUtils.closeWithSuppressed(input, e);
          throw e;
        }
        input.close();
      }
    } catch(Throwable e) {
      // The throw keyword here only satisfies the compiler, because rethrow always throws and
      // never returns.
      throw rethrow(e);
    }

  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
