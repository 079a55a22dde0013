package com.evnora.vidviewapp.serchatstatus.data;

/**
 * An occasion's category as the data server lists it.
 */
public class CategoryItem {

    public String id = "";
    /**
     * Both fields start empty, and this class has no getter for either.
     */
    public String backImage = "";

    public void setId(String id) {
        this.id = id;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }
}
