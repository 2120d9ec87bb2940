/*
 * Stand-in for OkServer 2 (com.lzy.okserver): no registry serves the library, so this small
 * replacement holds only what the app calls. One download: it fetches its url over OkHttp on the
 * OkDownload thread pool into the OkDownload folder, resumes with a Range header, and reports to its
 * listeners on the main thread.
 */
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A download task. Call save() before start() so the record is kept across restarts.
 */
public class DownloadTask implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** least time between two onProgress reports while loading */
    private static final long REFRESH_TIME = 300;

    private static final int EVENT_START = 0;
    private static final int EVENT_PROGRESS = 1;
    private static final int EVENT_ERROR = 2;
    private static final int EVENT_FINISH = 3;
    private static final int EVENT_REMOVE = 4;

    public Progress progress;

    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    /** held for the whole transfer, so a restarted task waits for the previous transfer to stop */
    private final Object transferLock = new Object();
    private volatile Call call;

    public DownloadTask(String tag, GetRequest<File> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = OkDownload.getInstance().getFolder();
        if (progress.folder == null) {
            progress.folder = new File(OkGo.getInstance().getContext().getCacheDir(), "download").getPath();
        }
        progress.status = Progress.NONE;
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    /** keeps the caller's model with the record */
    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    /** stores the record */
    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    public void unRegister(DownloadListener listener) {
        synchronized (listeners) {
            listeners.values().remove(listener);
        }
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /**
     * Queues the download (it resumes from the bytes already on disk). A finished task reports
     * onFinish again while its file exists, and downloads anew otherwise.
     */
    public void start() {
        // OkServer throws IllegalStateException when start() runs before save() has put the task
        // and its record in place; this stub instead adds the task to the registry here and saves
        // the record further down.
        if (OkDownload.getInstance().getTask(progress.tag) == null) {
            OkDownload.getInstance().getTaskMap().put(progress.tag, this);
        }
        synchronized (this) {
            switch (progress.status) {
                case Progress.WAITING:
                case Progress.LOADING:
                    return;
                case Progress.FINISH:
                    if (progress.filePath != null && new File(progress.filePath).exists()) {
                        post(EVENT_FINISH);
                        return;
                    }
                    // A finished task whose file is gone is downloaded again from zero in this
                    // stub. OkServer instead reports onError in that case, and also when the
                    // file's length differs from totalSize, and leaves a new download to
                    // restart().
                    progress.currentSize = 0;
                    progress.fraction = 0;
                    break;
                default:
                    break;
            }
            progress.status = Progress.WAITING;
            progress.exception = null;
        }
        save();
        post(EVENT_START);
        post(EVENT_PROGRESS);
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    /** stops a waiting or running download; status becomes PAUSE */
    public void pause() {
        synchronized (this) {
            if (progress.status == Progress.WAITING) {
                OkDownload.getInstance().getThreadPool().remove(this);
            } else if (progress.status != Progress.LOADING) {
                return;
            }
            progress.status = Progress.PAUSE;
            progress.speed = 0;
        }
        Call running = call;
        if (running != null) {
            running.cancel();
        }
        save();
        post(EVENT_PROGRESS);
    }

    /**
     * Stops the download and forgets the task and its record; deleteFile also deletes the file.
     */
    public DownloadTask remove(boolean deleteFile) {
        pause();
        if (deleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        DownloadManager.getInstance().delete(progress.tag);
        DownloadTask task = OkDownload.getInstance().removeTask(progress.tag);
        post(EVENT_REMOVE);
        return task;
    }

    /** runs on the thread pool */
    @Override
    public void run() {
        synchronized (transferLock) {
            synchronized (this) {
                if (progress.status != Progress.WAITING) {
                    return;
                }
            }
            try {
                download();
            } catch (Exception e) {
                fail(e);
            } finally {
                call = null;
            }
        }
    }

    private void download() throws IOException {
        File folder = new File(progress.folder);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create folder " + folder);
        }
        long start = 0;
        // resume only from bytes this task wrote itself
        if (progress.filePath != null && progress.currentSize > 0) {
            File old = new File(progress.filePath);
            if (old.exists()) {
                start = old.length();
            }
        }
        Request.Builder builder = new Request.Builder().url(progress.url).get();
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
        if (progress.status != Progress.WAITING) {
            return;
        }
        try (Response response = call.execute()) {
            // as in OkServer, the task is waiting until the server answers, and loading from then on
            synchronized (this) {
                if (progress.status != Progress.WAITING) {
                    return;
                }
                progress.status = Progress.LOADING;
            }
            post(EVENT_PROGRESS);
            if (response.code() == 416 && start > 0 && start == progress.totalSize) {
                // the whole file is already on disk
                progress.currentSize = start;
                finish();
                return;
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + progress.url);
            }
            if (response.code() != 206) {
                // the server sent the whole file
                start = 0;
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            progress.totalSize = length > 0 ? start + length : -1;
            if (progress.fileName == null) {
                progress.fileName = uniqueName(folder, fileName(response));
            }
            File file = new File(folder, progress.fileName);
            progress.filePath = file.getPath();
            progress.currentSize = start;
            save();

            long lastPost = System.currentTimeMillis();
            long lastSize = start;
            try (InputStream in = body.byteStream();
                 FileOutputStream out = new FileOutputStream(file, start > 0)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (progress.status != Progress.LOADING) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    progress.currentSize += read;
                    if (progress.totalSize > 0) {
                        progress.fraction = progress.currentSize * 1f / progress.totalSize;
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastPost >= REFRESH_TIME) {
                        progress.speed = (progress.currentSize - lastSize) * 1000 / (now - lastPost);
                        lastPost = now;
                        lastSize = progress.currentSize;
                        post(EVENT_PROGRESS);
                    }
                }
            }
            finish();
        }
    }

    private void finish() {
        synchronized (this) {
            if (progress.status != Progress.LOADING) {
                return;
            }
            if (progress.totalSize <= 0) {
                progress.totalSize = progress.currentSize;
            }
            progress.fraction = 1;
            progress.speed = 0;
            progress.status = Progress.FINISH;
        }
        save();
        post(EVENT_PROGRESS);
        post(EVENT_FINISH);
    }

    private void fail(Exception e) {
        synchronized (this) {
            // a paused or removed task ends with the cancelled call's exception: not an error
            if (progress.status != Progress.LOADING && progress.status != Progress.WAITING) {
                return;
            }
            progress.status = Progress.ERROR;
            progress.speed = 0;
            progress.exception = e;
        }
        save();
        post(EVENT_PROGRESS);
        post(EVENT_ERROR);
    }

    /** the name from Content-Disposition, else the last segment of the url's path */
    private String fileName(Response response) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            int index = disposition.toLowerCase().indexOf("filename=");
            if (index >= 0) {
                String name = disposition.substring(index + 9).replace("\"", "").trim();
                int end = name.indexOf(';');
                if (end >= 0) name = name.substring(0, end).trim();
                if (!TextUtils.isEmpty(name)) return name;
            }
        }
        List<String> segments = response.request().url().pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        // When neither the header nor the url gives a name, this stub uses the tag with .apk. OkGo
        // names such a file unknownfile_ followed by the current time.
        return TextUtils.isEmpty(last) ? progress.tag + ".apk" : last;
    }

    /** name, or name(1), name(2)... when a file of that name is already in folder */
    private static String uniqueName(File folder, String name) {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        String candidate = name;
        for (int i = 1; new File(folder, candidate).exists(); i++) {
            candidate = base + "(" + i + ")" + ext;
        }
        return candidate;
    }

    private void post(final int event) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<>(listeners.values());
                    if (event == EVENT_REMOVE) {
                        listeners.clear();
                    }
                }
                for (DownloadListener listener : copy) {
                    switch (event) {
                        case EVENT_START:
                            listener.onStart(progress);
                            break;
                        case EVENT_PROGRESS:
                            listener.onProgress(progress);
                            break;
                        case EVENT_ERROR:
                            listener.onError(progress);
                            break;
                        case EVENT_FINISH:
                            listener.onFinish(new File(progress.filePath), progress);
                            break;
                        case EVENT_REMOVE:
                            listener.onRemove(progress);
                            break;
                    }
                }
            }
        });
    }
}
