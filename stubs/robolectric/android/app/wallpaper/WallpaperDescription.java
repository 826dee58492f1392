// Stand-in for the host, on the test class path only: Robolectric 4.18.1's WallpaperManager on SDK 35 names this
// API 36 class, which android-all 15 lacks, so without it WallpaperManager cannot even be created.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public class WallpaperDescription {

    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
