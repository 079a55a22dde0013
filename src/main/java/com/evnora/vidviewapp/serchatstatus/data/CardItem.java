package com.evnora.vidviewapp.serchatstatus.data;

/**
 * A card page: a() is the image, b() the subtitle (hidden when empty), c() the title.
 */
public class CardItem {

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
