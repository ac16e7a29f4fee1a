/*
 * Queues timestamped log lines from callers and writes them to a normal or crash log file under
 * StoragePaths.logDir on a background thread. logInfo records the calling file and method into
 * shared static fields, formats the line and puts a LogEntry on a bounded queue. Nothing reaches
 * disk until startWriterThread has been called; its thread takes entries in order until
 * interrupted. Before each write it starts the log file over when the file is more than three days
 * old or larger than 1 MB.
 */
package com.torronia.screenlocker.utils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;

import com.torronia.screenlocker.helper.StoragePaths;

public class LogUtils {


    private static final String normalLogPath = StoragePaths.logDir + "normal.log";
    private static final String crashLogPath = StoragePaths.logDir + "crash.log";

    /**
     * Holds at most 200 entries with fair ordering; when full, put blocks the logging thread until
     * the writer takes an entry.
     */
    private static ArrayBlockingQueue<LogEntry> logQueue = new ArrayBlockingQueue<>(200, true);

    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    /**
     * Set by captureCaller and read by formatMessage right after, so capture must come before
     * formatting; the fields are shared by every caller.
     */
    static String callerFileName, callerMethodName;

    static class LogEntry {
        private String message;
        private boolean append;
        private long timestamp;
        /**
         * 0 selects the normal log file, any other value the crash log.
         */
        private byte logType;

        public LogEntry(String message, boolean append, long timestamp, byte isCrash) {
            this.message = message;
            this.append = append;
            this.timestamp = timestamp;
            this.logType = isCrash;
        }
    }

    public static void logInfo(String content) {
        // The new Throwable's stack starts at this method, so captureCaller's index 1 is the code
        // that called logInfo.
        captureCaller(new Throwable().getStackTrace());
        Date date = new Date();
        String msg = formatMessage(date, content);
        enqueue(true, msg, date.getTime(), (byte) 0);
    }

    /**
     * The same as logInfo(content), with the tag written before the content.
     */
    public static void logInfo(String tag, String content) {
        captureCaller(new Throwable().getStackTrace());
        Date date = new Date();
        enqueue(true, formatMessage(date, tag + ": " + content), date.getTime(), (byte) 0);
    }

    private static String formatMessage(Date date, String content) {
        // Produces the date in yyyy-MM-dd_HH-mm-ss form, then " & ", the caller's file and method
        // joined by "->>", a fixed marker and the content.
        return dateFormat.format(date) + " & " + callerFileName + "->>" + callerMethodName + "->F\u3011" + content;
    }

    private static void enqueue(boolean append, String msg, long rawTime, byte isCrash) {
        try {
            LogEntry entry = new LogEntry(msg, append, rawTime, isCrash);
            // An interrupt while waiting for space drops the entry after printing the trace.
            logQueue.put(entry);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void captureCaller(StackTraceElement[] stack) {
        callerFileName = stack[1].getFileName();
        callerMethodName = stack[1].getMethodName();
    }

    public static void logError(String methodName, String content){

    }

    public static void logError(String content){

    }

    /**
     * Each call starts another consumer thread on the same queue.
     */
    public static void startWriterThread(){
            Thread writerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            // take blocks until an entry arrives, so the thread idles rather than
                            // spinning.
                            LogEntry entry = logQueue.take();
                            if(entry!=null){
                                String filePath;
                                if(entry.logType==0){
                                    filePath = normalLogPath; //normal log
                                }else {
                                    filePath = crashLogPath; // crash log
                                }
                                File logFile = new File(filePath);
                                // A missing log file has lastModified 0, so the elapsed time is
                                // large and the file is started over; 3*24*3600*1000 is
                                // 259,200,000 ms, three days, and still fits in an int.
                                long elapsedTimeFromLastLog = entry.timestamp - logFile.lastModified();
                                if(elapsedTimeFromLastLog > 3* 24*3600*1000 || FileUtils.getFileSizeMb(logFile)>1){
                                    FileUtils.writeString(entry.message + "\n", filePath, false);
                                }
                                FileUtils.writeString(entry.message + "\n", filePath, entry.append);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            writerThread.start();
    }
}
