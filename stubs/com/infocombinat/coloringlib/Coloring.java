// Stand-in for the coloring library, which can't be had here: a small working replacement.
package com.infocombinat.coloringlib;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/** The colouring state (colour, glitter, dropper, colour history) and the flood fill. */
public class Coloring {
    private final int historySize;
    private final LinkedList<Integer> history = new LinkedList<>();
    private final Random random = new Random();
    private int color = Color.rgb(0xE9, 0x1E, 0x63);
    private boolean glitter;
    private boolean dropper;
    private int minStar, maxStar, glitterChance, starChance;

    Coloring(int historySize) {
        this.historySize = historySize;
    }

    int getColor() {
        return color;
    }

    void setColor(int color) {
        this.color = color | 0xFF000000;
        history.remove(Integer.valueOf(this.color));
        history.addFirst(this.color);
        while (history.size() > historySize) {
            history.removeLast();
        }
    }

    List<Integer> getHistory() {
        return history;
    }

    boolean isGlitter() {
        return glitter;
    }

    void setGlitter(boolean glitter) {
        this.glitter = glitter;
    }

    boolean isDropper() {
        return dropper;
    }

    void setDropper(boolean dropper) {
        this.dropper = dropper;
    }

    void setGlitterOptions(int minStar, int maxStar, int glitterChance, int starChance) {
        this.minStar = minStar;
        this.maxStar = maxStar;
        this.glitterChance = glitterChance;
        this.starChance = starChance;
    }

    /** A pixel is an outline when each of its channels is darker than the bound's. */
    static boolean isOutline(int pixel, int blackBound) {
        return Color.red(pixel) < Color.red(blackBound) && Color.green(pixel) < Color.green(blackBound)
                && Color.blue(pixel) < Color.blue(blackBound);
    }

    /**
     * Fills the region of (x, y) that outlines enclose with the current colour, with glitter when
     * it is on. Returns false for a point off the picture or on an outline.
     */
    boolean fill(Bitmap bitmap, int x, int y, int blackBound) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return false;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        if (isOutline(pixels[y * w + x], blackBound)) {
            return false;
        }
        boolean[] region = new boolean[w * h];
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = y * w + x;
        region[y * w + x] = true;
        while (top > 0) {
            int p = stack[--top];
            pixels[p] = color;
            int px = p % w;
            int[] next = {px > 0 ? p - 1 : -1, px < w - 1 ? p + 1 : -1, p - w, p + w};
            for (int n : next) {
                if (n >= 0 && n < pixels.length && !region[n] && !isOutline(pixels[n], blackBound)) {
                    region[n] = true;
                    stack[top++] = n;
                }
            }
        }
        if (glitter) {
            addGlitter(pixels, region, w);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return true;
    }

    /**
     * Each pixel of the region turns to a light sparkle with glitterChance in 1000, and becomes the
     * centre of a white star with starChance in 100000; a star's arms reach (minStar..maxStar) / 25
     * pixels and stay inside the region.
     */
    private void addGlitter(int[] pixels, boolean[] region, int w) {
        int sparkle = Color.rgb((Color.red(color) + 510) / 3, (Color.green(color) + 510) / 3, (Color.blue(color) + 510) / 3);
        for (int p = 0; p < pixels.length; p++) {
            if (!region[p]) {
                continue;
            }
            if (random.nextInt(1000) < glitterChance) {
                pixels[p] = sparkle;
            }
            if (random.nextInt(100000) < starChance) {
                int arm = (minStar + random.nextInt(Math.max(1, maxStar - minStar + 1))) / 25;
                for (int d = -arm; d <= arm; d++) {
                    if ((p + d) / w == p / w) {
                        whiten(pixels, region, p + d);
                    }
                    whiten(pixels, region, p + d * w);
                }
            }
        }
    }

    private static void whiten(int[] pixels, boolean[] region, int p) {
        if (p >= 0 && p < pixels.length && region[p]) {
            pixels[p] = Color.WHITE;
        }
    }
}
