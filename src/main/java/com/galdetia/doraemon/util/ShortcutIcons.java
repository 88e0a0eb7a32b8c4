/*
 * Maps icon names given as strings to bundled drawable resource ids, falling back to img_default.
 */
package com.galdetia.doraemon.util;

import com.repaas.fitness.sevenfitness.R;

/**
 * The bundled shortcut icons, named by their drawables.
 */
public class ShortcutIcons {

    /**
     * Constant names must match incoming names exactly, because findIconKey compares them with
     * name().
     */
    public enum IconKey {
        ico_fb_home(R.drawable.ico_fb_home),
        ico_ig_home(R.drawable.ico_ig_home),
        ico_line_home(R.drawable.ico_line_home),
        ico_yt_home(R.drawable.ico_yt_home),
        img_default(R.drawable.img_default);

        private final int resId;

        IconKey(int resId) {
            this.resId = resId;
        }
    }

    public static int getResId(IconKey key) {
        return key.resId;
    }

    /**
     * An unknown or null name gives img_default.
     */
    public static IconKey findIconKey(String name) {
        // The match is a case-sensitive linear scan, so ICO_FB_HOME would not find ico_fb_home.
        for (IconKey key : IconKey.values()) {
            if (key.name().equals(name)) {
                return key;
            }
        }
        return IconKey.img_default;
    }
}
