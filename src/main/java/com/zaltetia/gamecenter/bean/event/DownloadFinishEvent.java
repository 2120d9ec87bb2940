/*
 * Event object that wraps the download library's Progress record for a finished game download.
 */
package com.zaltetia.gamecenter.bean.event;

import com.lzy.okgo.model.Progress;

/**
 * 游戏下载完成，携带下载任务的进度信息
 */
public class DownloadFinishEvent {
    private Progress progress;

    public DownloadFinishEvent(Progress progress) {
        this.progress = progress;
    }

    public Progress getProgress() {
        return progress;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }
}
