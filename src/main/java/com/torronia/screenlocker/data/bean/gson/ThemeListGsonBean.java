package com.torronia.screenlocker.data.bean.gson;

import java.util.List;

/**
 * Gson target for one page of the theme list; the keys are the field names. last is true on the
 * final page, size is the page size; content is null when the reply has none.
 */
public class ThemeListGsonBean {
    private List<ThemeContentGsonBean> content;
    private boolean last;
    private int size;

    public List<ThemeContentGsonBean> getContent() {
        return content;
    }

    public boolean isLast() {
        return last;
    }

    public int getSize() {
        return size;
    }
}
