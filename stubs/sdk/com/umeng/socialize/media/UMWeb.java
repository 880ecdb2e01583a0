package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's web link to share, with its title (see ShareAction).
 */
public class UMWeb {
    private final String url;
    private String title;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "link " + url + " " + title;
    }
}
