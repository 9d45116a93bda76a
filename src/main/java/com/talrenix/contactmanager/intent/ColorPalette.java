package com.talrenix.contactmanager.intent;

/** Colours for contact initials and labels, picked by position modulo 12. */
public final class ColorPalette {
    public static final String[] colors = {"#E53935", "#D81B60", "#8E24AA", "#5E35B1", "#3949AB", "#1E88E5",
            "#039BE5", "#00897B", "#43A047", "#7CB342", "#F4511E", "#6D4C41"};

    private ColorPalette() {
    }
}
