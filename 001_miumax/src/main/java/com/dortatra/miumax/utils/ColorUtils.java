package com.dortatra.miumax.utils;

/**
 * One colour per channel (16 or more), as #rrggbb, light enough to read on a dark background.
 */
public class ColorUtils {

    public static String[] colors = {
            "#ff5252", "#ffab40", "#ffd740", "#eeff41", "#69f0ae", "#64ffda", "#18ffff", "#40c4ff",
            "#448aff", "#7c4dff", "#e040fb", "#ff4081", "#b2ff59", "#ff6e40", "#82b1ff", "#ea80fc"
    };
}
