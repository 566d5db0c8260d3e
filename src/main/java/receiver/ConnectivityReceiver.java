package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent.CategoryFragment;
import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent.SongFragment;
import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent.WallpaperViewPagerActivity;

/**
 * Registered by a screen for CONNECTIVITY_ACTION; on each broadcast it calls that screen's own
 * method, which shows the offline view or loads the screen's content.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private final Runnable onChange;

    public ConnectivityReceiver(CategoryFragment screen) {
        onChange = screen::checkNetworkAndLoad;
    }

    public ConnectivityReceiver(SongFragment screen) {
        onChange = screen::loadContentIfOnline;
    }

    public ConnectivityReceiver(WallpaperViewPagerActivity screen) {
        onChange = screen::updateConnectionView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        onChange.run();
    }
}
