/*
 * Groups games into four lists by opening day, following the field comments: yesterday, today,
 * tomorrow and the last three days. Each getter returns the stored list itself and gives null
 * until that list is set. Unlike GameModel, this class is not Serializable.
 */
package com.zaltetia.gamecenter.bean.game;

import java.util.List;

public class KaiFuNewModel {
    //昨日开服
    private List<GameModel> yesterdayList;
    //今日开服
    private List<GameModel> nowadaysList;
    //明日开服
    private List<GameModel> tomorrowList;
    //近三天开服
    private List<GameModel> threeList;

    public List<GameModel> getYesterdayList() {
        return yesterdayList;
    }

    public void setYesterdayList(List<GameModel> yesterdayList) {
        this.yesterdayList = yesterdayList;
    }

    public List<GameModel> getNowadaysList() {
        return nowadaysList;
    }

    public void setNowadaysList(List<GameModel> nowadaysList) {
        this.nowadaysList = nowadaysList;
    }

    public List<GameModel> getTomorrowList() {
        return tomorrowList;
    }

    public void setTomorrowList(List<GameModel> tomorrowList) {
        this.tomorrowList = tomorrowList;
    }

    public List<GameModel> getThreeList() {
        return threeList;
    }

    public void setThreeList(List<GameModel> threeList) {
        this.threeList = threeList;
    }

    @Override
    public String toString() {
        // Each list prints through List.toString, which calls toString on every element. GameModel
        // does not override toString, so its elements show as a class name and hash code, and a
        // null list prints as null.
        return "KaiFuNewModel{" +
                "yesterdayList=" + yesterdayList +
                ", nowadaysList=" + nowadaysList +
                ", tomorrowList=" + tomorrowList +
                ", threeList=" + threeList +
                '}';
    }
}
