package com.evnora.vidviewapp.serchatstatus.data;

/**
 * A row of the message list.
 */
public class Message {

    /**
     * Starts empty, so getText returns "" until setText runs.
     */
    public String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
