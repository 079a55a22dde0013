/*
 * Holds process-wide static data shared between screens: two load flags and lists of categories,
 * cards and wish items. The flags start false and the lists start null until some code assigns
 * them.
 */
package com.evnora.vidviewapp.serchatstatus.state;

import com.evnora.vidviewapp.serchatstatus.data.CardData;
import com.evnora.vidviewapp.serchatstatus.data.CardItem2;
import com.evnora.vidviewapp.serchatstatus.data.CategoryItem;

import java.util.ArrayList;

public class SharedState {

    public static boolean loadFailed;

    public static boolean dataLoaded;

    public static ArrayList<CategoryItem> categories;

    public static ArrayList<CardData> cardItems;

    public static ArrayList<CardItem2> wishItems;

}
