/*
 * Configures the OkDownload download service and reports finished game downloads.
 * initDownloadManager sets where files are saved and the size of the worker pool,
 * restoreDownloadTasks rebuilds the tasks kept in the download database, and reportDownloadedGame
 * tells in-app listeners and the server about a game.
 */
package com.zaltetia.gamecenter.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okserver.OkDownload;
import com.zaltetia.gamecenter.bean.event.DownloadEvent;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.library_base.utils.LogUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载相关工具
 */
public class MDownloadUtils {

    public static void initDownloadManager(Context context) {
        // Files go to a TgyDownload folder under the external cache, or under the internal cache
        // when external storage is missing; the pool's core thread count is set to 3.
        OkDownload.getInstance().setFolder(new File(getDownloadDir(context), "TgyDownload").getPath());
        OkDownload.getInstance().getThreadPool().setCorePoolSize(3);
    }

    public static void restoreDownloadTasks() {
        // Rebuilds a task for every record in the download database, whatever state it was left
        // in.
        OkDownload.restore(DownloadManager.getInstance().getAll());
    }

    public static boolean isApkUrl(String url) {
        // Needs an "http" prefix (so https passes too) and a lowercase or uppercase .apk ending. A
        // URL ending in a.Apk or in a.apk?v=2 fails.
        return !TextUtils.isEmpty(url) && url.startsWith("http") && (url.endsWith(".APK") || url.endsWith(".apk"));
    }


    private static File getDownloadDir(@NonNull Context context) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        return root;
    }

    /**
     * Posts a {@link DownloadEvent} and reports the downloaded game to the server.
     */
    public static void reportDownloadedGame(GameModel gameModel) {
        // The event is posted first and whatever the server call's outcome; server failures are
        // only logged.
        EventBus.getDefault().post(new DownloadEvent());

        ApiGame.saveDownloadGame(gameModel, new HttpCommonCallback<Object>() {
            @Override
            public void onError(String code, String message) {
                LogUtils.e("saveDownGame---onFailure:" + message);
            }

            @Override
            public void onResult(Object data) {
                LogUtils.d("saveDownGame---onSuccess:");
            }
        });
    }
}
