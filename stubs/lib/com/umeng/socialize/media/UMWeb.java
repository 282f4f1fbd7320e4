// Stand-in for Umeng Share's UMWeb (no share SDK here): a link with its title and description.
package com.umeng.socialize.media;

public class UMWeb {

    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The Android share sheet carries text only, so the thumbnail is not sent. */
    public void setThumb(UMImage thumb) {
    }
}
