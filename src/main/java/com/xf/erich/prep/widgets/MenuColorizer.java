package com.xf.erich.prep.widgets;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;

/**
 * Tints menu icons, which the menu resources give in one fixed colour.
 */
public class MenuColorizer {

    /**
     * Tints the icon of each item of the menu with the colour; items without an icon are skipped.
     * The icon is mutated first so other users of the same drawable keep their colour.
     */
    public static void colorMenu(Activity activity, Menu menu, int colour) {
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(colour, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
