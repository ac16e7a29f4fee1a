/*
 * Read-only tree of music state data: a version and a list of per-package entries, each holding
 * rules with a pver array and a list of types. Each type holds the string lists stausa and stausb
 * and an sdk array. Fields are package-private and are exposed only through getters.
 */
package com.torronia.screenlocker.data.bean.music;

import java.util.List;

public class MusicStateRes {

    int version;
    List<MusicStateResDatas> datas;

    public int getVersion() {
        return version;
    }

    public List<MusicStateResDatas> getDatas() {
        return datas;
    }

    /**
     * The nested classes are non-static, so each instance belongs to an enclosing MusicStateRes.
     */
    public class MusicStateResDatas {

        List<MusicStateResRule> rules;
        String pkg;

        public String getPkg() {
            return pkg;
        }

        public List<MusicStateResRule> getRules() {
            return rules;
        }
    }

    public class MusicStateResRule {
        List<MusicStateResType> types;
        long[] pver;

        public List<MusicStateResType> getTypes() {
            return types;
        }

        public long[] getPver() {
            return pver;
        }
    }

    public class MusicStateResType {
        List<String> stausa;
        List<String> stausb;
        long[] sdk;

        public long[] getSdk() {
            return sdk;
        }

        public List<String> getStausa() {
            return stausa;
        }

        public List<String> getStausb() {
            return stausb;
        }
    }
}
