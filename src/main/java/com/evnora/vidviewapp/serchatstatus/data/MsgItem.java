package com.evnora.vidviewapp.serchatstatus.data;

/**
 * A message page: a() is the image, b() the subtitle, c() the page's text.
 */
public class MsgItem {

    public String imageUrl = "";
    public String text = "";
    public String content = "";

    public void setContent(String content) {
        this.content = content;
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

    public String c() {
        return content;
    }
}
