package com.evnora.vidviewapp.serchatstatus.data;

/**
 * A wallpaper page: its image, its subtitle and the overlay text.
 */
public class PageItem {

    public String imageUrl = "";
    /**
     * desc has no setter here, so it stays empty unless the field is assigned directly.
     */
    public String desc = "";
    public String text = "";

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getText() {
        return text;
    }
}
