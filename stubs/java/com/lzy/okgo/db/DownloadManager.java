/*
 * Stand-in for OkGo 3 (com.lzy.okgo): no registry serves the library, so this small replacement holds
 * only what the app calls. It keeps the download records (Progress) in a file in the app's files dir,
 * so OkDownload.restore brings the tasks back after a restart.
 */
package com.lzy.okgo.db;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stored download records, keyed by tag, in the order they were first saved.
 */
public class DownloadManager {

    private static final String FILE_NAME = "okgo_download.dat";
    private static final DownloadManager INSTANCE = new DownloadManager();

    private Map<String, Progress> records;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** every record */
    public synchronized List<Progress> getAll() {
        return new ArrayList<>(load().values());
    }

    /** records whose download has finished */
    public synchronized List<Progress> getFinished() {
        List<Progress> list = new ArrayList<>();
        for (Progress progress : load().values()) {
            if (progress.status == Progress.FINISH) list.add(progress);
        }
        return list;
    }

    /** records whose download has not finished */
    public synchronized List<Progress> getDownloading() {
        List<Progress> list = new ArrayList<>();
        for (Progress progress : load().values()) {
            if (progress.status != Progress.FINISH) list.add(progress);
        }
        return list;
    }

    public synchronized Progress get(String tag) {
        return load().get(tag);
    }

    /** inserts or updates the record of progress.tag and writes the file */
    public synchronized void replace(Progress progress) {
        load().put(progress.tag, progress);
        store();
    }

    public synchronized void delete(String tag) {
        if (load().remove(tag) != null) {
            store();
        }
    }

    private File file() {
        return new File(OkGo.getInstance().getContext().getFilesDir(), FILE_NAME);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Progress> load() {
        if (records != null) {
            return records;
        }
        records = new LinkedHashMap<>();
        File file = file();
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                List<Progress> list = (List<Progress>) in.readObject();
                for (Progress progress : list) {
                    // Nothing runs after a restart: an interrupted download is paused.
                    if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                        progress.status = Progress.PAUSE;
                    }
                    records.put(progress.tag, progress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return records;
    }

    private void store() {
        File file = file();
        File tmp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(new ArrayList<>(records.values()));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!tmp.renameTo(file)) {
            file.delete();
            tmp.renameTo(file);
        }
    }
}
