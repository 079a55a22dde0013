/*
 * Holds one feed entry as a media URL and a thumbnail URL, both starting empty; only these two
 * public fields are kept, so they are all that Gson writes when saved items are stored.
 */
package com.evnora.vidviewapp.serchatstatus.model;

public class StatusItem {
    public String url;

    public String getUrl() {
        return url;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String thumbnail;
    public StatusItem(){
        thumbnail="";
        url="";

    }


    public void setUserImage(String string) {
    }

    public void setUserName(String string) {
    }
}
