/*
 * Builds one message from the arguments joined by spaces, optionally prefixes the calling method's
 * class, name, file and line, and writes it with android.util.Log at the chosen priority. Every
 * call reads the single shared Config, so a setting changed through getConfig applies to all later
 * logs. With borders on, the message is framed either as one entry or as one entry per line.
 */
package com.zaltetia.library_base.utils;

import android.util.Log;

/**
 * 日志工具，基于 android.util.Log，可通过 getConfig() 配置
 */
public class LogUtils {

    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    public static void d(Object... contents) {
        print(Log.DEBUG, contents);
    }

    public static void info(Object... contents) {
        print(Log.INFO, contents);
    }

    public static void e(Object... contents) {
        print(Log.ERROR, contents);
    }

    private static void print(int priority, Object... contents) {
        if (!CONFIG.logSwitch) {
            return;
        }
        StringBuilder msg = new StringBuilder();
        // A null array logs an empty message, and null elements print as "null", so d("a", 1,
        // null) gives "a 1 null".
        for (int i = 0; contents != null && i < contents.length; i++) {
            if (i > 0) {
                msg.append(' ');
            }
            msg.append(contents[i]);
        }
        String tag = CONFIG.globalTag;
        if (CONFIG.logHeadSwitch) {
            // The caller is two frames above print: getStackTrace, print, d/e/info, caller.
            StackTraceElement[] stack = new Throwable().getStackTrace();
            // Guards against a short or empty stack trace; in that case the header is simply left
            // out.
            if (stack.length > 2) {
                StackTraceElement caller = stack[2];
                msg.insert(0, caller.getClassName() + "." + caller.getMethodName()
                        + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")\n");
            }
        }
        String body = msg.toString();
        if (!CONFIG.borderSwitch) {
            Log.println(priority, tag, body);
            return;
        }
        String top = "┌────────────────────────────────────────────────";
        String bottom = "└────────────────────────────────────────────────";
        // One println keeps the frame together. The replace prefixes every inner line with the
        // bar, so multi-line bodies stay inside it.
        if (CONFIG.singleTagSwitch) {
            Log.println(priority, tag, top + "\n│ " + body.replace("\n", "\n│ ") + "\n" + bottom);
        } else {
            // Here the top, each body line and the bottom are separate log entries under the same
            // tag.
            Log.println(priority, tag, top);
            for (String line : body.split("\n")) {
                Log.println(priority, tag, "│ " + line);
            }
            Log.println(priority, tag, bottom);
        }
    }

    /**
     * 日志配置
     */
    public static class Config {
        /**
         * Defaults are the tag LogUtils and every switch on, so logs carry the caller header and a
         * single-entry border until changed.
         */
        private String globalTag = "LogUtils";
        private boolean logSwitch = true;
        private boolean logHeadSwitch = true;
        private boolean borderSwitch = true;
        private boolean singleTagSwitch = true;

        public Config setGlobalTag(String tag) {
            globalTag = tag;
            return this;
        }

        /**
         * 总开关，关闭后不输出日志
         */
        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        /**
         * 是否在日志前输出调用位置
         */
        public Config setLogHeadSwitch(boolean logHeadSwitch) {
            this.logHeadSwitch = logHeadSwitch;
            return this;
        }

        /**
         * 是否给日志加边框
         */
        public Config setBorderSwitch(boolean borderSwitch) {
            this.borderSwitch = borderSwitch;
            return this;
        }

        /**
         * 带边框的日志是否作为一条输出
         */
        public Config setSingleTagSwitch(boolean singleTagSwitch) {
            this.singleTagSwitch = singleTagSwitch;
            return this;
        }
    }
}
