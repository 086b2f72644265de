/*
 * Builds a rounded-rectangle background that is either filled with a colour or drawn as a
 * transparent outline in that colour.
 */
package com.obraren.debugtools.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {

    public static GradientDrawable createCardDrawable(int radius, int color, boolean isSolid, int borderWidth) {
        // Eight entries, one x/y pair per corner, all get the same radius so every corner is
        // rounded equally.
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadii(radii);
        gd.setColor(isSolid ? color : Color.TRANSPARENT);
        // Solid cards get a zero-width stroke, while outlined cards keep a transparent fill so
        // only the border of borderWidth shows.
        gd.setStroke(isSolid ? 0 : borderWidth, color);
        return gd;
    }
}
