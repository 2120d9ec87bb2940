/*
 * Counts click events as lists of timestamps per key, keeps them in MMKV as JSON and uploads them
 * in batches. The single instance loads the saved map when the class loads. recordEvent appends
 * and saves, and start uploads once per run. flush sends a snapshot and removes exactly the sent
 * entries on success, while the flushing flag blocks overlapping uploads.
 */
package com.zaltetia.gamecenter.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltetia.gamecenter.http.ApiCommon;
import com.zaltetia.gamecenter.http.HttpCommonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点击事件记录工具
 */

public class TgyclickAgent {
    private static TgyclickAgent instance = new TgyclickAgent();
    private static final String CLICK_EVENTS_KEY="KEY_CLICK_EVENTS";
    /**
     * Shared by all calls and rewritten to MMKV after each change; Gson reads stored timestamps
     * back as Double, while newly recorded ones are Long.
     */
    private static HashMap<String, List<Object>> clickEvents;


    public static TgyclickAgent getInstance(){
        return instance;
    }

    private static boolean started;

    private static boolean flushing;

    private TgyclickAgent(){
        clickEvents = loadClickEvents();
        // Nothing kept yet: the map starts empty.
        if (clickEvents == null) {
            clickEvents = new HashMap<>();
        }
    }

    private HashMap<String, List<Object>> loadClickEvents() {
        String json = MMKVUtils.getString(CLICK_EVENTS_KEY);
        if (json == null || json.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<HashMap<String, List<Object>>>() {
        }.getType());
    }

    private void saveClickEvents() {
        MMKVUtils.putString(CLICK_EVENTS_KEY, new Gson().toJson(clickEvents));
    }


    //启动
    public void start(){
        // The first start of a run sends what earlier runs kept.
        if (started) {
            return;
        }
        started = true;
        flush();
    }


    //记录事件
    public void recordEvent(String info) {
        List<Object> times = clickEvents.get(info);
        if (times == null) {
            times = new ArrayList<>();
            clickEvents.put(info, times);
        }
        times.add(System.currentTimeMillis());
        // Writes the whole map on every event, so recorded clicks survive a restart.
        saveClickEvents();
    }


    //停止使用
    public void stop() {
        flush();
        started = false;
        // MainActivity cancels every request right after stop(), and a cancelled upload reports
        // nothing, so the next start may send again.
        flushing = false;
    }


    //主动flush缓存数据
    public void flush() {
        // If there is nothing to send, or an upload is still in flight, the call does nothing.
        if (clickEvents.isEmpty() || flushing) {
            return;
        }
        flushing = true;
        // Copies each list so the payload stays fixed while recordEvent keeps appending; e.g.
        // sending a=[t1,t2] and then recording t3 leaves a=[t3] after success.
        final HashMap<String, List<Object>> sent = new HashMap<>();
        for (String key : clickEvents.keySet()) {
            sent.put(key, new ArrayList<>(clickEvents.get(key)));
        }
        ApiCommon.saveClickCount(new Gson().toJson(sent), new HttpCommonCallback<Object>() {
            @Override
            public void onResult(Object bean) {
                // Events recorded while the request ran stay for the next flush.
                for (String key : sent.keySet()) {
                    List<Object> times = clickEvents.get(key);
                    if (times != null) {
                        // removeAll matches by equals and drops just the sent values; a key
                        // emptied this way is removed entirely.
                        times.removeAll(sent.get(key));
                        if (times.isEmpty()) {
                            clickEvents.remove(key);
                        }
                    }
                }
                saveClickEvents();
            }

            @Override
            public void onFinish() {
                // Clearing the flag here lets the next flush run; only onResult removes events, so
                // anything not removed stays stored.
                flushing = false;
            }
        });
    }
}
