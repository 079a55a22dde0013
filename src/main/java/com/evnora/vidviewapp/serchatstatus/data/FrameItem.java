package com.evnora.vidviewapp.serchatstatus.data;

/**
 * A frame page: the frame image and its text.
 */
public class FrameItem {

    public String imageUrl = "";
    /**
     * WishFrame_activity copies the "text1" extra into every frame, so all pages share one text.
     */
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

    public String getText() {
        return text;
    }
}
