// Stand-in for the host's file access API (ApiFactoryProvider.getFileAccessAPI): files on the local disk.
package com.me.devicemanagement.framework.server.factory;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FileAccessAPI {

    public boolean isFileExists(String fileName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isDirectory(String path) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean createDirectory(String path) {
        throw new UnsupportedOperationException("not written yet");
    }

    public OutputStream writeFile(String fileName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void writeFile(String fileName, byte[] content) {
        throw new UnsupportedOperationException("not written yet");
    }

    public InputStream readFile(String fileName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void deleteFile(String fileName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ArrayList<String> getAllFilesList(String directory, String fileNameFilter, String extension) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ArrayList<String> getAllFilesList(String directory, String fileNameFilter, long startTime, long endTime, String extension) {
        throw new UnsupportedOperationException("not written yet");
    }
}
