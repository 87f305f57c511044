/*
 * Plain data holder for one album entry; type can only be written here.
 */
package com.app.grlh.activity.model;

import java.util.ArrayList;
import java.util.List;

// 相册中的一条动态
public class NineGridTestModel {
    private String content;
    private String recordTime;
    private String id;
    private String type;
    /**
     * Starts as an empty list rather than null, so the adapter's loop draws nothing for an entry
     * without images.
     */
    public List<NineUrlBean> urlList = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
