package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

/**
 * Server paths of the lists, each handed to ConfigStrings.decode, which puts it on the server.
 */
public class ApiUrls {
    /** Ringtones of a category: this path followed by the category name. */
    public static final String RINGTONE_LIST_URL = "ringtones/";
    /** Songs of a category: this path followed by the category name. */
    public static final String SONG_LIST_URL = "songs/";
    /** One wallpaper: this path followed by its file name. */
    public static final String Original_Wallpaper_Url = "wallpapers/";
    /** The list of wallpapers. */
    public static final String Wallpaper_List_Url = "wallpapers";
}
