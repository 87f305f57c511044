/*
 * Data holder for one album item; only url has a getter, and the adapter loads url, so a video
 * shows its cover.
 */
package com.app.grlh.activity.model;

// 相册中的一张图片；视频时 url 为封面，videoUrl 为视频地址
public class NineUrlBean {
    private String url;
    private String videoUrl;
    private String type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setType(String type) {
        this.type = type;
    }
}
