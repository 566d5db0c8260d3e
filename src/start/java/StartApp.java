// The app's start in its host, Robolectric (not part of the test run). It serves stubs/data with
// the server stand-in, launches the manifest's launcher activity, announces connectivity as the
// system does on registering, and prints the screen: the shown views' ids, texts, images and
// backgrounds. Where the machine draws natively (x86_64) it also writes target/screen-N.png.
// -Dtaps=id,id@n,... taps those views (the n-th shown one) one after another, following each
// screen that the app starts and going back when one closes. A name the app does not define is
// one of android's ids; a list row with no click of its own is tapped through its list's item
// click, as a touch is; while a dialog shows, it is printed and takes the taps.
// -Doffline=true announces no active network instead.
// Run: mvn -q test -Dtest=StartApp -Dtaps=btnRingtone

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import server.DataServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        HttpServer server = DataServer.start(new File("stubs/data"), 0);
        System.setProperty("server.url", "http://localhost:" + server.getAddress().getPort() + "/");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        if (Boolean.getBoolean("offline")) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.getBoolean("offline")));
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        int step = 0;
        show(step);
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            Activity current = screens.peek().get();
            String[] nameAndIndex = tap.split("@");
            int id = current.getResources().getIdentifier(nameAndIndex[0], "id", app.getPackageName());
            Dialog dialog = dialog();
            View view = shown(dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView(),
                    id != 0 ? id : current.getResources().getIdentifier(nameAndIndex[0], "id", "android"), new ArrayList<>())
                    .get(nameAndIndex.length > 1 ? Integer.parseInt(nameAndIndex[1]) : 0);
            System.out.println("\n> tap " + tap);
            if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
            settle();
            Intent next = shadowOf(current).getNextStartedActivity();
            if (current.isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (screens.isEmpty()) {
                    System.out.println("The app closed.");
                    break;
                }
                screens.peek().restart().resume();
                settle();
            }
            if (next != null && next.getComponent() != null) {
                screens.peek().pause().stop();
                open(next);
            } else if (next != null) {
                System.out.println("started: " + next);
            }
            show(++step);
        }
        server.stop(0);
    }

    private void open(Intent intent) throws Exception {
        screens.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        settle();
    }

    private void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private ArrayList<View> shown(View view, int id, ArrayList<View> found) {
        if (view.isShown() && (id == 0 || view.getId() == id)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }

    private void show(int step) throws Exception {
        Activity current = screens.peek().get();
        System.out.println("\n== " + current.getClass().getSimpleName());
        print(current.findViewById(android.R.id.content));
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("  -- dialog:");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
            ShadowToast.reset();
        }
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            View root = current.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen-" + step + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  (drawn: target/screen-" + step + ".png)");
        }
    }

    /** Prints each shown view under root: its id name, text, image and background. */
    private void print(View root) {
        for (View view : shown(root, 0, new ArrayList<>())) {
            String line = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : "";
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line += " \"" + ((TextView) view).getText() + "\"";
            }
            if (view instanceof ImageView && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() > 0) {
                line += " [" + app.getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId()) + "]";
            }
            if (view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() > 0) {
                line += " {" + app.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId()) + "}";
            }
            if (!line.isEmpty()) {
                System.out.println("  " + line.trim());
            }
        }
    }
}
