/*
 * Holds a server opening schedule in three levels: a day, the opening times within that day, and
 * the games opening at each time. Callers walk from dayList to hourList to reach each game entry.
 */
package com.zaltetia.gamecenter.bean.game;

import java.io.Serializable;
import java.util.List;

/**
 * 开服表：按天、按时分组
 */
public class KaiFuModel implements Serializable {

    private static final long serialVersionUID = -8922378260614753658L;

    //日期 yyyy-MM-dd
    private String day;
    /**
     * Opening times within this day; null until set.
     */
    private List<DayListEntity> dayList;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public List<DayListEntity> getDayList() {
        return dayList;
    }

    public void setDayList(List<DayListEntity> dayList) {
        this.dayList = dayList;
    }

    /**
     * Holds one opening time and the games that open at it.
     */
    public static class DayListEntity implements Serializable {

        private static final long serialVersionUID = -4007887527282651021L;

        //开服时间
        private String hour;
        /**
         * Games that open at this time; null until set.
         */
        private List<HourListEntity> hourList;

        public String getHour() {
            return hour;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public List<HourListEntity> getHourList() {
            return hourList;
        }

        public void setHourList(List<HourListEntity> hourList) {
            this.hourList = hourList;
        }

        /**
         * Holds one game's server opening entry: game id, type, name, server name and icon.
         */
        public static class HourListEntity implements Serializable {

            private static final long serialVersionUID = 1218125952426890419L;

            /**
             * The game id is a String here.
             */
            private String gameId;
            //游戏类型
            private String typeName;
            private String gameName;
            //服名
            private String serverName;
            //游戏图标
            private String gameUrl;

            public String getGameId() {
                return gameId;
            }

            public void setGameId(String gameId) {
                this.gameId = gameId;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public String getGameName() {
                return gameName;
            }

            public void setGameName(String gameName) {
                this.gameName = gameName;
            }

            public String getServerName() {
                return serverName;
            }

            public void setServerName(String serverName) {
                this.serverName = serverName;
            }

            public String getGameUrl() {
                return gameUrl;
            }

            public void setGameUrl(String gameUrl) {
                this.gameUrl = gameUrl;
            }
        }
    }
}
