// Host-side stand-in: Robolectric 4.18.1's own WallpaperManager shadow names an SDK 36 class, so on
// SDK 35 WallpaperManager cannot load at all. This shadow, registered in robolectric.properties for
// the tests and the start, records the wallpaper the app sets, as the system's wallpaper would.
package host;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
    /** The wallpaper set last, or null. */
    public static Bitmap wallpaper;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = fullImage;
        return 1;
    }

    @Implementation
    protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
    }

    @Resetter
    public static void reset() {
        wallpaper = null;
    }
}
