/*
 * Holds one banner's id, image URL and name. name has no setter here, so it stays empty unless the
 * public field is assigned directly.
 */
package com.evnora.vidviewapp.serchatstatus.data;

/**
 * A banner of the wish maker's home list: one occasion.
 */
public class BannerItem {

    public String id = "";
    public String imageUrl = "";
    public String name = "";

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }
}
