/*
 * Stand-in for jp.wasabeef.glide.transformations.BlurTransformation (Glide 3 flavour): blurs a
 * picture; the app shows the photos of offline crew members blurred. Written from its caller
 * (AttendanceManagerListActivity: new BlurTransformation(context, radius) with radius 3, 10 or 20)
 * as three box-blur passes, which look close to a Gaussian blur.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {

    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, 1, w);  // rows: pixels -> tmp
            boxBlur(tmp, pixels, h, w, w, 1);  // columns: tmp -> pixels
        }
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each pixel with radius neighbours on either side along one direction, over lines
     * lines of length len; step is the distance between neighbours, lineStep between lines.
     */
    private void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        int r = Math.min(radius, len - 1);
        int span = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + Math.max(0, Math.min(i, len - 1)) * step];
                a += p >>> 24; red += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (int) (a / span) << 24 | (int) (red / span) << 16
                        | (int) (g / span) << 8 | (int) (b / span);
                int add = in[base + Math.min(i + r + 1, len - 1) * step];
                int sub = in[base + Math.max(i - r, 0) * step];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xFF) - ((sub >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((sub >> 8) & 0xFF);
                b += (add & 0xFF) - (sub & 0xFF);
            }
        }
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ")";
    }
}
