/*
 * Holds a version and a list of per-package music entries, each with packagename and the strings
 * preva, nexta, playa and pausea. No setters exist, and version has no getter.
 */
package com.torronia.screenlocker.data.bean.music;

import java.util.List;

public class MusicPendingIntent {

    private int version;

    private List<MusicPendingIntentData> datas;

    public List<MusicPendingIntentData> getDatas() {
        return datas;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing MusicPendingIntent.
     */
    public class MusicPendingIntentData {
        private String packagename;
        private String preva;
        private String nexta;
        private String playa;
        private String pausea;

        public String getNexta() {
            return nexta;
        }

        public String getPackagename() {
            return packagename;
        }

        public String getPausea() {
            return pausea;
        }

        public String getPlaya() {
            return playa;
        }

        public String getPreva() {
            return preva;
        }
    }
}
