/*
 * Formats a message and writes it to logcat and, when enabled, to a daily text file, all behind
 * one global switch. Every public level method lands in log, which picks the tag, turns the
 * message into text, appends any Throwable's stack trace and optionally builds a head line with
 * the thread and calling location. print2Console either boxes the text in border lines or prints
 * it bare, cutting long text into 3000-char pieces either way. print2File hands the same text to
 * one background thread that appends to a per-day file under sLogDir. All settings live in static
 * fields that Builder changes at once, so they apply to every caller in the process.
 */
package com.solrotra.sdk.library.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志工具
 * <p>所有输出受 {@link #sLogSwitch} 控制,通过 {@link Builder} 配置全局 tag、日志头、边框及写文件开关</p>
 */
public class LogUtils {

    /**
     * 日志总开关
     */
    public static boolean sLogSwitch = true;

    /**
     * Blank means no global tag: each message is then tagged with the simple class name of its
     * caller.
     */
    private static String sGlobalTag = "";
    private static boolean sLogHeadSwitch = true;
    private static boolean sLogBorderSwitch = true;
    private static boolean sLog2FileSwitch = false;
    /**
     * Set only by the Builder constructor; while null, file output is skipped even if
     * sLog2FileSwitch is on.
     */
    private static String sLogDir;

    /**
     * Upper bound on the characters passed to one Log.println call.
     */
    private static final int MAX_LEN = 3000;
    private static final String LINE_SEP = System.getProperty("line.separator", "\n");
    private static final String TOP_BORDER = "┌────────────────────────────────────────────────────────";
    private static final String MIDDLE_BORDER = "├┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄";
    private static final String BOTTOM_BORDER = "└────────────────────────────────────────────────────────";
    private static final String LEFT_BORDER = "│ ";

    /**
     * Created on first file write; a single thread keeps file lines in call order and stops writes
     * from different threads from interleaving.
     */
    private static ExecutorService sFileExecutor;

    private LogUtils() {
    }

    public static void d(Object msg) {
        log(Log.DEBUG, null, msg, null);
    }

    public static void d(String tag, Object msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void i(Object msg) {
        log(Log.INFO, null, msg, null);
    }

    public static void w(Object msg) {
        log(Log.WARN, null, msg, null);
    }

    public static void w(Object msg, Throwable tr) {
        log(Log.WARN, null, msg, tr);
    }

    public static void e(Object msg) {
        log(Log.ERROR, null, msg, null);
    }

    public static void e(String tag, Object msg) {
        log(Log.ERROR, tag, msg, null);
    }

    /**
     * The switch is checked first, so nothing, not even the caller lookup, runs while logging is
     * off.
     */
    private static void log(int level, String tag, Object msg, Throwable tr) {
        if (!sLogSwitch) {
            return;
        }
        StackTraceElement caller = findCaller();
        // Tag order: explicit tag, then sGlobalTag, then the caller's simple class name, and
        // "LogUtils" only when no caller frame is found.
        String realTag = tag;
        if (realTag == null || realTag.trim().length() == 0) {
            realTag = sGlobalTag;
        }
        if (realTag == null || realTag.trim().length() == 0) {
            realTag = caller == null ? "LogUtils" : simpleClassName(caller.getClassName());
        }
        String body = msg2String(msg);
        if (tr != null) {
            body = body + LINE_SEP + Log.getStackTraceString(tr);
        }
        String head = null;
        // Example head: "Thread: main, com.example.Foo.bar(Foo.java:42)".
        if (sLogHeadSwitch && caller != null) {
            head = "Thread: " + Thread.currentThread().getName() + ", " + caller.getClassName() + "."
                    + caller.getMethodName() + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
        }
        print2Console(level, realTag, head, body);
        if (sLog2FileSwitch) {
            print2File(level, realTag, head, body);
        }
    }

    private static void print2Console(int level, String tag, String head, String body) {
        if (sLogBorderSwitch) {
            Log.println(level, tag, TOP_BORDER);
            if (head != null) {
                Log.println(level, tag, LEFT_BORDER + head);
                Log.println(level, tag, MIDDLE_BORDER);
            }
            // With borders on, the body is split at each line break first and each line is then
            // cut into 3000-char pieces, every piece getting the left border.
            for (String line : body.split("\\r?\\n")) {
                for (String chunk : split(line)) {
                    Log.println(level, tag, LEFT_BORDER + chunk);
                }
            }
            Log.println(level, tag, BOTTOM_BORDER);
        } else {
            // Without borders, head and body are cut as one text, so a piece can end mid-line.
            String text = head == null ? body : head + LINE_SEP + body;
            for (String chunk : split(text)) {
                Log.println(level, tag, chunk);
            }
        }
    }

    /**
     * synchronized so that two threads cannot each create an executor.
     */
    private static synchronized void print2File(final int level, final String tag, final String head, final String body) {
        // Read once so the task uses the directory in effect at the call.
        final String dir = sLogDir;
        if (dir == null) {
            return;
        }
        if (sFileExecutor == null) {
            sFileExecutor = Executors.newSingleThreadExecutor();
        }
        // The time is taken on the calling thread, so the written timestamp is when log was
        // called, not when the line reached the file.
        final Date now = new Date();
        sFileExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // SimpleDateFormat is not thread-safe, so fresh instances are made in each task;
                // the day part picks the file, giving one util-yyyy-MM-dd.txt per day.
                String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
                File file = new File(dir, "util-" + day + ".txt");
                File parent = file.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                // Line format: time, level letter, '/', tag, ": ", then head and body each ending
                // in a line separator.
                sb.append(time).append(' ').append(levelName(level)).append('/').append(tag).append(": ");
                if (head != null) {
                    sb.append(head).append(LINE_SEP);
                }
                sb.append(body).append(LINE_SEP);
                // Opened in append mode, so earlier lines of the day are kept; FileWriter uses the
                // platform default charset.
                try (Writer writer = new FileWriter(file, true)) {
                    writer.write(sb.toString());
                } catch (IOException e) {
                    // Failures go straight to Log.e rather than through log, so they cannot loop
                    // back into file writing.
                    Log.e("LogUtils", "log to file failed: " + e.getMessage());
                }
            }
        });
    }

    private static StackTraceElement findCaller() {
        // The first frame is findCaller itself; frames are skipped while the class name starts
        // with LogUtils's own, which also covers nested classes such as LogUtils$Builder, and the
        // first other frame is the caller.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String selfName = LogUtils.class.getName();
        for (StackTraceElement element : stack) {
            if (!element.getClassName().startsWith(selfName)) {
                return element;
            }
        }
        return null;
    }

    /**
     * "com.a.Foo$Bar" becomes "Foo"; the inner > 0 check keeps a name that starts with '$' whole.
     */
    private static String simpleClassName(String className) {
        String name = className;
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            name = name.substring(dot + 1);
        }
        int inner = name.indexOf('$');
        if (inner > 0) {
            name = name.substring(0, inner);
        }
        return name;
    }

    private static String msg2String(Object msg) {
        if (msg == null) {
            // null prints as the word null, a Throwable as its stack trace, and an empty string as
            // "" in quotes so an empty message still shows.
            return "null";
        }
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        String s = msg.toString();
        return s.length() == 0 ? "\"\"" : s;
    }

    private static String[] split(String text) {
        if (text.length() <= MAX_LEN) {
            return new String[]{text};
        }
        // Ceiling division: 7000 chars give (7000 + 2999) / 3000 = 3 pieces of 3000, 3000 and
        // 1000.
        int count = (text.length() + MAX_LEN - 1) / MAX_LEN;
        String[] chunks = new String[count];
        for (int i = 0; i < count; i++) {
            chunks[i] = text.substring(i * MAX_LEN, Math.min(text.length(), (i + 1) * MAX_LEN));
        }
        return chunks;
    }

    private static String levelName(int level) {
        switch (level) {
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            // Levels other than these four, such as VERBOSE, are written as "V".
            default:
                return "V";
        }
    }

    /**
     * 日志配置,每个设置项在调用时立即生效
     */
    public static class Builder {

        /**
         * Builder holds no state of its own; its constructor sets sLogDir at once to a log folder
         * in the external cache, or the internal cache when that is null, and a null context
         * leaves sLogDir unchanged.
         */
        public Builder(Context context) {
            if (context != null) {
                File cacheDir = context.getExternalCacheDir();
                if (cacheDir == null) {
                    cacheDir = context.getCacheDir();
                }
                if (cacheDir != null) {
                    sLogDir = cacheDir.getAbsolutePath() + File.separator + "log" + File.separator;
                }
            }
        }

        /**
         * 设置log总开关
         */
        public Builder setLogSwitch(boolean logSwitch) {
            // Like the other setters, writes a static field at once; no build step is needed and
            // every later log call sees the change.
            sLogSwitch = logSwitch;
            return this;
        }

        /**
         * 设置全局tag,为空时使用调用者类名
         */
        public Builder setGlobalTag(String tag) {
            sGlobalTag = tag == null ? "" : tag;
            return this;
        }

        /**
         * 设置log头开关(线程名及调用位置)
         */
        public Builder setLogHeadSwitch(boolean logHeadSwitch) {
            sLogHeadSwitch = logHeadSwitch;
            return this;
        }

        /**
         * 设置log写文件开关,文件位于缓存目录下的 log 目录
         */
        public Builder setLog2FileSwitch(boolean log2FileSwitch) {
            sLog2FileSwitch = log2FileSwitch;
            return this;
        }

        /**
         * 设置log边框开关
         */
        public Builder setBorderSwitch(boolean borderSwitch) {
            sLogBorderSwitch = borderSwitch;
            return this;
        }

        @Override
        public String toString() {
            // Reports the current global settings, showing an empty global tag as null.
            return "switch: " + sLogSwitch
                    + LINE_SEP + "tag: " + (sGlobalTag.length() == 0 ? "null" : sGlobalTag)
                    + LINE_SEP + "headSwitch: " + sLogHeadSwitch
                    + LINE_SEP + "fileSwitch: " + sLog2FileSwitch
                    + LINE_SEP + "dir: " + sLogDir
                    + LINE_SEP + "borderSwitch: " + sLogBorderSwitch;
        }
    }
}
