// Stand-in helper shared by the ad SDK stand-ins in stubs/ (Baidu, Tencent GDT, InMobi, Mediav,
// velmera). It belongs to no SDK: it makes the plain placeholder ad they answer with (a
// solid-colour view with a title, or a solid PNG for a native ad's image URLs) and holds the
// no-fill switch a test may set. No real ad logic.
package adstandin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

public final class Placeholder {

    /** Set by a test to make every stand-in answer "no ad" instead of the placeholder. */
    public static boolean noFill = false;

    /** The app server's stand-in host (ServerUrls names it): landing pages and velmera's ad. */
    public static String server = "http://api.novel.example/";

    /** How long a splash placeholder stays before the SDK reports it closed, in ms. */
    public static final long SPLASH_MS = 3000L;

    public static final int BAIDU = 0xFF2F6FD6;
    public static final int GDT = 0xFF2E8B57;
    public static final int INMOBI = 0xFFD2691E;
    public static final int MEDIAV = 0xFF7B3FA0;
    public static final int VELMERA = 0xFF8B2252;

    private Placeholder() {
    }

    /** Runs r on the main thread after delayMs, as an SDK's callbacks arrive. */
    public static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    /** The ad itself: a solid-colour block with its title in white. */
    public static TextView view(Context context, String title, int color, View.OnClickListener click) {
        TextView view = new TextView(context);
        view.setText(title);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setMinimumHeight(120);
        view.setOnClickListener(click);
        return view;
    }

    /** A file:// URI of a solid PNG in this colour, written once to the temp dir. */
    public static String imageUri(int color) {
        File file = new File(System.getProperty("java.io.tmpdir"),
                "ad-placeholder-" + Integer.toHexString(color) + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (java.io.IOException e) {
                return null;
            }
        }
        return "file://" + file.getAbsolutePath();
    }
}
