// Stand-in for the Google Mobile Ads SDK, the host that loads this adapter; no registry serves it here.
package com.google.android.gms.ads;

/**
 * Unlike the real AdSize, this stub has no preset sizes such as BANNER and no pixel conversion.
 */
public final class AdSize {
    /** Width -1 spans the full width; height -2 fits the height to the ad. */
    private static final int FULL_WIDTH = -1;
    private static final int AUTO_HEIGHT = -2;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        String w = width == FULL_WIDTH ? "FULL" : String.valueOf(width);
        String h = height == AUTO_HEIGHT ? "AUTO" : String.valueOf(height);
        return w + "x" + h + "_as";
    }
}
