package com.evnora.vidviewapp.serchatstatus.data;

/**
 * One record of the data server: id is the occasion, type is "cimg", "msg", "fimg" or
 * "wimg", and content is an image URL or a message's text.
 */
public class CardData {

    public String id = "";
    public String type = "";
    public String content = "";

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * WishFrame_activity compares getId() with the frame id and getType() with "fimg"; both start
     * empty, not null.
     */
    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
