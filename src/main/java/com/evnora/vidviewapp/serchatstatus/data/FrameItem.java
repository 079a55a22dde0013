package com.evnora.vidviewapp.serchatstatus.data;

/**
 * A frame page: a() is the frame image, b() the text.
 */
public class FrameItem {

    public String imageUrl = "";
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
        return text;
    }
}
