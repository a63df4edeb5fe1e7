package com.oplus.melody.common.util;

import android.graphics.Bitmap;
import android.text.TextUtils;


import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * File helpers: copy, move, delete, zip and unzip, read JSON and hash file contents. Failures are
 * logged and reported as false or null, except in the stream methods, which throw IOException.
 */
public final class FileUtils {
    private static final String TAG = "FileUtils";
    private static final int BUFFER_SIZE = 8192;

    private FileUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LogUtil2.w(TAG, "closeQuietly " + e);
        }
    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    /** Writes all of input to file, replacing its content and creating its folder. */
    public static void copyToFile(File file, InputStream input) throws IOException {
        if (input == null) {
            throw new IOException("copyToFile: no input for " + file);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("copyToFile: cannot create " + parent);
        }
        try (FileOutputStream output = new FileOutputStream(file)) {
            copyStream(input, output);
        }
    }

    public static void writeStreamToFile(File file, InputStream input) throws IOException {
        copyToFile(file, input);
    }

    /** Writes input to file and closes input. */
    public static void copyStreamToFile(File file, InputStream input) throws IOException {
        try {
            copyToFile(file, input);
        } finally {
            closeQuietly(input);
        }
    }

    /** Copies a file, or a folder with all it holds, to target. */
    public static boolean copy(File source, File target) {
        if (source == null || target == null || !source.exists()) {
            LogUtil2.w(TAG, "copy: missing source " + source);
            return false;
        }
        if (source.isDirectory()) {
            if (!ensureDirectory(target)) {
                return false;
            }
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copy(child, new File(target, child.getName()))) {
                        return false;
                    }
                }
            }
            return true;
        }
        try (FileInputStream input = new FileInputStream(source)) {
            copyToFile(target, input);
            return true;
        } catch (IOException e) {
            LogUtil2.e(TAG, "copy " + source + " failed", e);
            return false;
        }
    }

    public static boolean copyFile(File source, File target) {
        return copy(source, target);
    }

    /** Renames source to target, or copies and deletes it when a rename is not possible. */
    public static boolean moveFile(File source, File target) {
        if (source == null || target == null || !source.exists()) {
            return false;
        }
        if (target.exists()) {
            delete(target);
        }
        File parent = target.getParentFile();
        if (parent != null) {
            ensureDirectory(parent);
        }
        if (source.renameTo(target)) {
            return true;
        }
        return copy(source, target) && delete(source);
    }

    /** Copies each file into folder under its own name. */
    public static boolean packFiles(File folder, File... files) {
        if (!ensureDirectory(folder)) {
            return false;
        }
        boolean result = true;
        for (File file : files) {
            if (!file.getAbsoluteFile().equals(new File(folder, file.getName()).getAbsoluteFile())) {
                result &= copy(file, new File(folder, file.getName()));
            }
        }
        return result;
    }

    public static boolean ensureDirectory(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes file, or folder with all it holds. True when nothing is left. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        boolean deleted = file.delete();
        if (!deleted) {
            LogUtil2.w(TAG, "delete failed " + file);
        }
        return deleted;
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    /** Deletes file and, for a directory, all below it; returns the bytes of the files deleted. */
    public static long deleteAll(File file) {
        return deleteCounting(file);
    }

    private static long deleteCounting(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        long freed = 0L;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    freed += deleteCounting(child);
                }
            }
        }
        long length = file.isFile() ? file.length() : 0L;
        if (file.delete()) {
            freed += length;
        } else {
            LogUtil2.w(TAG, "delete failed " + file);
        }
        return freed;
    }

    public static boolean deleteDirectory(File dir) {
        return delete(dir);
    }

    /** Deletes each of files below root. */
    public static boolean deleteFiles(File root, File[] files) {
        boolean result = true;
        if (files == null) {
            return true;
        }
        for (File file : files) {
            result &= delete(file);
        }
        return result;
    }

    /**
     * Deletes everything in dir except the files given; returns the bytes of the files deleted.
     */
    public static long deleteExcluding(File dir, File... keep) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return 0L;
        }
        List<File> kept = Arrays.asList(keep);
        long freed = 0L;
        for (File child : children) {
            if (!kept.contains(child)) {
                freed += deleteCounting(child);
            }
        }
        return freed;
    }

    public static void cleanDirExcept(File dir, File... keep) {
        deleteExcluding(dir, keep);
    }

    /** The path under which a file is remembered. */
    public static String pathOf(File file) {
        return file == null ? null : file.getAbsolutePath();
    }

    public static String fileKey(File file) {
        return pathOf(file);
    }

    /**
     * The SHA-256 of the file's content in lower-case hex; for a directory (an unzipped resource)
     * of the relative path and content of each file in it, in path order. null when it cannot be
     * read.
     */
    public static String computeHash(File file) {
        if (file == null || !(file.isFile() || file.isDirectory())) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            updateDigest(digest, file, "");
            return HexUtils.toHexString(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtil2.e(TAG, "computeHash " + file, e);
            return null;
        }
    }

    private static void updateDigest(MessageDigest digest, File file, String path) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                throw new IOException("cannot list " + file);
            }
            Arrays.sort(children);
            for (File child : children) {
                updateDigest(digest, child, path + "/" + child.getName());
            }
            return;
        }
        digest.update(path.getBytes(StandardCharsets.UTF_8));
        try (FileInputStream input = new FileInputStream(file)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = input.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
    }

    /**
     * The SHA-256 of the text's UTF-8 bytes in lower-case hex, the form a brand is compared in;
     * null for null text.
     */
    public static String isBrandMatch(String text) {
        if (text == null) {
            return null;
        }
        try {
            return HexUtils.toHexString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            LogUtil2.e(TAG, "isBrandMatch", e);
            return null;
        }
    }

    public static String calculateHash(File file) {
        return computeHash(file);
    }

    public static String digest(File file) {
        return computeHash(file);
    }

    public static String getFileDigest(File file) {
        return computeHash(file);
    }

    /** The JSON file read as cls (keys without the fields' m prefix, as in JsonUtils); null when it is missing or cannot be parsed. */
    public static <T> T readJson(File file, Class<T> cls) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonUtils.GsonHolder.gsonWithStrategy.fromJson(reader, cls);
        } catch (IOException | RuntimeException e) {
            LogUtil2.e(TAG, "readJson " + file, e);
            return null;
        }
    }

    public static boolean saveBitmap(File file, Bitmap bitmap) {
        if (file == null || bitmap == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            ensureDirectory(parent);
        }
        try (FileOutputStream output = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (IOException e) {
            LogUtil2.e(TAG, "saveBitmap " + file, e);
            return false;
        }
    }

    /** Writes the files into a zip archive on output, each under its own name. */
    public static void zipFiles(OutputStream output, List<File> files) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(output);
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            zip.putNextEntry(new ZipEntry(file.getName()));
            try (FileInputStream input = new FileInputStream(file)) {
                copyStream(input, zip);
            }
            zip.closeEntry();
        }
        zip.finish();
    }

    /** Unpacks the zip archive on input into dir. Entries that would land outside dir fail it. */
    public static boolean unzip(InputStream input, File dir) {
        if (!ensureDirectory(dir)) {
            return false;
        }
        try {
            String root = dir.getCanonicalPath() + File.separator;
            ZipInputStream zip = new ZipInputStream(input);
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    LogUtil2.w(TAG, "unzip: entry outside folder " + entry.getName());
                    return false;
                }
                if (entry.isDirectory()) {
                    ensureDirectory(target);
                } else {
                    copyToFile(target, zip);
                }
                zip.closeEntry();
            }
            return true;
        } catch (IOException e) {
            LogUtil2.e(TAG, "unzip into " + dir, e);
            return false;
        }
    }
}
