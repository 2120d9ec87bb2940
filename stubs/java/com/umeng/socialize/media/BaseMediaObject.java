// Stand-in for Umeng share (com.umeng.umsdk:share-core / share-wx), which no registry serves; a
// plain host-service stand-in so the app's code runs. Only the members the app uses.
package com.umeng.socialize.media;

/**
 * What every shared media has: a title, a description and a thumbnail; a web page has its link.
 */
public abstract class BaseMediaObject {

    protected String url;
    protected String title;
    protected String description;
    protected UMImage thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String toUrl() {
        return url;
    }
}
