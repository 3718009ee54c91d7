// Stand-in for the coloring library, which can't be had here: a small working replacement.
package com.infocombinat.coloringlib;

public class SelectionPalette {
    /** Where the palette puts its glitter and dropper buttons. */
    public enum TypeAdapterVP {GLITTER_BUTTONS_FIRST_ROW}
}
