// Stand-in for the host's file access API (ApiFactoryProvider.getFileAccessAPI): files on the local disk;
// a relative path is taken under the install folder.
package com.me.devicemanagement.framework.server.factory;

import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;

public class FileAccessAPI {

    private File file(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(SyMUtil.getInstallationDir(), path);
    }

    public boolean isFileExists(String fileName) {
        return file(fileName).exists();
    }

    public boolean isDirectory(String path) {
        return file(path).isDirectory();
    }

    public boolean createDirectory(String path) {
        File directory = file(path);
        return directory.mkdirs() || directory.isDirectory();
    }

    public OutputStream writeFile(String fileName) {
        File file = file(fileName);
        file.getParentFile().mkdirs();
        try {
            return new FileOutputStream(file);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public void writeFile(String fileName, byte[] content) {
        File file = file(fileName);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), content);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public InputStream readFile(String fileName) {
        try {
            return new FileInputStream(file(fileName));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public void deleteFile(String fileName) {
        file(fileName).delete();
    }

    public ArrayList<String> getAllFilesList(String directory, String fileNameFilter, String extension) {
        return getAllFilesList(directory, fileNameFilter, -1L, -1L, extension);
    }

    /**
     * The files directly in the folder whose name ends with "." + extension and, when given, holds
     * the filter text, modified between start and end (epoch milliseconds, -1 for no bound).
     */
    public ArrayList<String> getAllFilesList(String directory, String fileNameFilter, long startTime, long endTime, String extension) {
        ArrayList<String> files = new ArrayList<>();
        File[] children = file(directory).listFiles();
        if (children != null) {
            for (File child : children) {
                long modified = child.lastModified();
                if (child.isFile() && child.getName().endsWith("." + extension)
                        && (fileNameFilter == null || child.getName().contains(fileNameFilter))
                        && (startTime < 0 || modified >= startTime) && (endTime < 0 || modified <= endTime)) {
                    files.add(child.getPath());
                }
            }
        }
        return files;
    }
}
