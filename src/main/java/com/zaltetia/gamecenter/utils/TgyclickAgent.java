package com.zaltetia.gamecenter.utils;

import java.util.HashMap;
import java.util.List;

/**
 * 点击事件记录工具
 */

public class TgyclickAgent {
    /**
     * Created when the class loads. The private constructor runs only this once, so the static
     * clickEvents is assigned once.
     */
    private static TgyclickAgent instance = new TgyclickAgent();
    private static final String CLICK_EVENTS_KEY="KEY_CLICK_EVENTS";
    private static HashMap<String, List<Object>> clickEvents;


    public static TgyclickAgent getInstance(){
        return instance;
    }

    private TgyclickAgent(){
        clickEvents = loadClickEvents();
        // loadClickEvents returns null here, so the map always starts empty.
        if (clickEvents == null) {
            clickEvents = new HashMap<>();
        }
    }

    private HashMap<String, List<Object>> loadClickEvents() {
        return null;
    }


    //启动
    public void start(){

    }


    //记录事件
    public void recordEvent(String info) {

    }


    //停止使用
    public void stop() {

    }


    //主动flush缓存数据
    public void flush() {

    }
}
