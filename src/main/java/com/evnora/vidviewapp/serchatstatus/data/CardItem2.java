/*
 * Holds one bundled record, with empty strings as defaults. WishFrame_activity.loadFrames matches
 * a record's type against the frame id and its categoryId against the screen number in string
 * form. subId can be set but has no getter here, and setText fills text, which the frame pages
 * built in WishFrame_activity do not read.
 */
package com.evnora.vidviewapp.serchatstatus.data;

/**
 * One bundled record: type is the occasion ("1" or "2"), categoryId the screen ("1" to "4").
 */
public class CardItem2 {

    public String type = "";
    public String categoryId = "";
    public String subId = "";
    public String imageUrl = "";
    public String text = "";

    public void setType(String type) {
        this.type = type;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }
}
