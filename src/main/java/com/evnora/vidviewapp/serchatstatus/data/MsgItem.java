package com.evnora.vidviewapp.serchatstatus.data;

/**
 * A message page: its image, its subtitle and the page's text.
 */
public class MsgItem {

    /**
     * imageUrl has no setter here, so it stays empty unless the field is assigned directly.
     */
    public String imageUrl = "";
    public String text = "";
    public String content = "";

    public void setContent(String content) {
        this.content = content;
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

    public String getContent() {
        return content;
    }
}
