package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

/**
 * One row of the Ringtones or Songs list: the tune's URL and the row's selected, playing and
 * loading states, which the adapters read directly.
 */
public class RingtoneItem {
    private String path;
    boolean selected;
    boolean playing;
    boolean loading;

    public RingtoneItem(String path, boolean playing, boolean loading) {
        this.path = path;
        this.playing = playing;
        this.loading = loading;
    }

    public String getPath() {
        return path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
