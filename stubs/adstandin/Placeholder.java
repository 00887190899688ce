// Stand-in helper shared by the ad SDK stand-ins in stubs/ (Baidu, Tencent GDT, InMobi, Mediav,
// velmera). It belongs to no SDK: it makes the plain placeholder ad they answer with (a
// solid-colour view with a title, or a solid PNG for a native ad's image URLs) and holds the
// no-fill switch a test may set. No real ad logic.
package adstandin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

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

    /**
     * Puts a splash ad into container, under what the app adds to it later; after SPLASH_MS takes
     * it out again and runs closed.
     */
    public static void splash(final ViewGroup container, final View ad, final Runnable closed) {
        container.addView(ad, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        post(new Runnable() {
            @Override
            public void run() {
                container.removeView(ad);
                closed.run();
            }
        }, SPLASH_MS);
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

    /** A file:// URI of a solid 8x8 PNG in this colour, written once to the temp dir. */
    public static String imageUri(int color) {
        File file = new File(System.getProperty("java.io.tmpdir"),
                "ad-placeholder-" + Integer.toHexString(color) + ".png");
        if (!file.exists()) {
            try {
                File part = File.createTempFile("ad-placeholder", ".part", file.getParentFile());
                try (FileOutputStream out = new FileOutputStream(part)) {
                    out.write(solidPng(color, 8));
                }
                if (!part.renameTo(file)) {
                    part.delete();
                }
            } catch (IOException e) {
                return null;
            }
        }
        return "file://" + file.getAbsolutePath();
    }

    /** PNG bytes of a size x size square in one ARGB colour (written by hand: no graphics needed). */
    private static byte[] solidPng(int color, int size) throws IOException {
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            rows.write(0);
            for (int x = 0; x < size; x++) {
                rows.write(new byte[] {(byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >>> 24)});
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            rows.writeTo(z);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 6);
        chunk(png, "IHDR", header.array());
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes("US-ASCII"));
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
