/*
 * Stand-in for the native skin-image library imageproc_skin: a Robolectric shadow of NativeImgpro.
 * The region picks a horizontal band of the picture (FaceLocation 0-5 are six bands from top to
 * bottom, 6 is the whole picture). Each get*Value paints the band's pixels that show its feature on
 * the second bitmap and returns their share of the band in percent; skin colour returns a level 0-3
 * from the band's mean luminance (0 brightest).
 */
package com.sysazo.htcorepro;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeImgpro.class)
public class ShadowNativeImgpro {
    private static final int MARK = 0xFF00FFFF;

    /** Whether pixel i of the band, w pixels wide, with the band's mean luminance, shows the feature. */
    private interface Feature {
        boolean test(int[] band, int i, int w, int mean);
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected boolean createDetector() {
        return true;
    }

    @Implementation
    protected int getWOBValue(Object data, Object bmp, int region) {
        return share(data, bmp, region, (band, i, w, mean) -> luminance(band[i]) > 200);
    }

    @Implementation
    protected int getStainsValue(Object data, Object bmp, int region) {
        return share(data, bmp, region, (band, i, w, mean) -> mean - luminance(band[i]) > 40);
    }

    @Implementation
    protected int getLargeporesValue(Object data, Object bmp, int region) {
        return share(data, bmp, region, (band, i, w, mean) -> mean - luminance(band[i]) > 25);
    }

    @Implementation
    protected int getFinelinesValue(Object data, Object bmp, int region) {
        return share(data, bmp, region, (band, i, w, mean) ->
                (i + 1) % w != 0 && Math.abs(luminance(band[i + 1]) - luminance(band[i])) > 30);
    }

    @Implementation
    protected int getBlackheadValue(Object data, Object bmp, int region) {
        return share(data, bmp, region, (band, i, w, mean) -> luminance(band[i]) < 60);
    }

    @Implementation
    protected int getSensitiveValue(Object data, Object bmp, int region) {
        return share(data, bmp, region, (band, i, w, mean) ->
                ((band[i] >> 16) & 0xFF) - ((band[i] >> 8) & 0xFF) > 60);
    }

    @Implementation
    protected int getSkincolorValue(Object data, Object bmp, int region) {
        Bitmap src = (Bitmap) data;
        return 3 - mean(band(src, region)) / 64;
    }

    private static int share(Object data, Object bmp, int region, Feature feature) {
        Bitmap src = (Bitmap) data;
        Bitmap out = (Bitmap) bmp;
        int w = src.getWidth();
        int[] band = band(src, region);
        int top = top(src, region);
        int mean = mean(band);
        int hits = 0;
        for (int i = 0; i < band.length; i++) {
            if (feature.test(band, i, w, mean)) {
                out.setPixel(i % w, top + i / w, MARK);
                hits++;
            }
        }
        return band.length == 0 ? 0 : hits * 100 / band.length;
    }

    private static int top(Bitmap src, int region) {
        return region < NativeImgpro.FaceLocation.Lct_Other ? src.getHeight() * region / 6 : 0;
    }

    private static int[] band(Bitmap src, int region) {
        int w = src.getWidth();
        int top = top(src, region);
        int bottom = region < NativeImgpro.FaceLocation.Lct_Other ? src.getHeight() * (region + 1) / 6 : src.getHeight();
        int[] band = new int[w * (bottom - top)];
        src.getPixels(band, 0, w, 0, top, w, bottom - top);
        return band;
    }

    private static int mean(int[] band) {
        long sum = 0;
        for (int pixel : band) sum += luminance(pixel);
        return band.length == 0 ? 0 : (int) (sum / band.length);
    }

    private static int luminance(int pixel) {
        return (299 * ((pixel >> 16) & 0xFF) + 587 * ((pixel >> 8) & 0xFF) + 114 * (pixel & 0xFF)) / 1000;
    }
}
