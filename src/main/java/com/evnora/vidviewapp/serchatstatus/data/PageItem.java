package com.evnora.vidviewapp.serchatstatus.data;

/**
 * A wallpaper page: a() is the image, b() the subtitle, c() the overlay text.
 */
public class PageItem {

    public String imageUrl = "";
    public String desc = "";
    public String text = "";

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String a() {
        return imageUrl;
    }

    public String b() {
        return desc;
    }

    public String c() {
        return text;
    }
}
