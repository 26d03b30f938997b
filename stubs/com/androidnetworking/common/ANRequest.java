/* Stand-in for Fast Android Networking's ANRequest and its DownloadBuilder (not served by any registry): downloads a
 * URL into a file through OkHttp on a worker thread and reports progress, completion and errors on the main thread. */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadProgressListener progressListener;

    private ANRequest(DownloadBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public void startDownload(final DownloadListener listener) {
        // Each download runs on a new thread of its own here, whereas the library queues requests
        // on a shared executor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(listener);
            }
        }, "download-" + fileName).start();
    }

    private void download(final DownloadListener listener) {
        File file = new File(dirPath, fileName);
        boolean writing = false;
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful())
                throw new IOException("HTTP " + response.code() + " for " + url);
            ResponseBody body = response.body();
            final long total = body.contentLength();
            new File(dirPath).mkdirs();
            writing = true;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    postProgress(done, total);
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadComplete();
                }
            });
        } catch (IOException | RuntimeException e) {
            // Only a file this download began writing is removed, never one that was already there.
            if (writing)
                file.delete();
            final ANError error = new ANError(e.getMessage(), e);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }
    }

    private void postProgress(final long done, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null)
                    progressListener.onProgress(done, total);
            }
        });
    }

    public static class DownloadBuilder {

        private final String url;
        private final String dirPath;
        private final String fileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        // The tag and priority do not change how the download runs.
        public DownloadBuilder setTag(Object tag) {
            return this;
        }

        /**
         * The library orders queued requests by this priority and can cancel them by tag; this
         * stub drops both.
         */
        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
