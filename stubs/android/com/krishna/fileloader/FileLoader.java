/*
 * Stand-in for the FileLoader library (com.krishna.fileloader, served only by JitPack, which
 * cannot be reached here): only the members PdfViewer calls. It downloads a URL into a named
 * folder off the main thread and calls its listener back on the main thread.
 */
package com.krishna.fileloader;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileLoader {

    /** Folder types for fromDirectory: where the named folder is made. */
    public static final int DIR_INTERNAL = 1;
    public static final int DIR_CACHE = 2;
    public static final int DIR_EXTERNAL_PRIVATE = 3;
    public static final int DIR_EXTERNAL_PUBLIC = 4;

    private final Context context;
    private String url;
    private String directoryName;
    private int directoryType;

    private FileLoader(Context context) {
        this.context = context;
    }

    public static FileLoader with(Context context) {
        return new FileLoader(context);
    }

    public FileLoader load(String url) {
        this.url = url;
        return this;
    }

    public FileLoader fromDirectory(String directoryName, int directoryType) {
        this.directoryName = directoryName;
        this.directoryType = directoryType;
        return this;
    }

    public void asFile(FileRequestListener<File> listener) {
        FileLoadRequest request = new FileLoadRequest(url, directoryName, directoryType);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                File file = download();
                main.post(() -> listener.onLoad(request, new FileResponse<>(file)));
            } catch (IOException | RuntimeException e) {
                main.post(() -> listener.onError(request, e));
            }
        }, "FileLoader").start();
    }

    private File base() {
        switch (directoryType) {
            case DIR_INTERNAL:
                return context.getFilesDir();
            case DIR_CACHE:
                return context.getCacheDir();
            case DIR_EXTERNAL_PRIVATE:
                return context.getExternalFilesDir(null);
            default:
                return Environment.getExternalStorageDirectory();
        }
    }

    /**
     * Each call fetches the URL again and writes over any file of the same name in the folder,
     * unlike the FileLoader library, which, when a load is not forced to refresh, gives back a
     * file it has already downloaded.
     */
    private File download() throws IOException {
        File directory = new File(base(), directoryName);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage() + ": " + url);
            }
            String name = new File(connection.getURL().getPath()).getName();
            File file = new File(directory, name.isEmpty() ? "file" : name);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }
}
