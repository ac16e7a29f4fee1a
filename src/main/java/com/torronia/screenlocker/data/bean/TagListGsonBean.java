/*
 * Serializable holder for a tag list response: a status string and the tl list of TagGsonBean
 * items, in the JSON shape shown in the comment.
 */
package com.torronia.screenlocker.data.bean;

import java.io.Serializable;
import java.util.List;

/*
{
    "status":"T",
    "tl":[
        {
        }
    ]
}
 */
public class TagListGsonBean implements Serializable {
    private String status;
    private List<TagGsonBean> tl;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<TagGsonBean> getTl() {
        return tl;
    }

    public void setTl(List<TagGsonBean> tl) {
        this.tl = tl;
    }
}
