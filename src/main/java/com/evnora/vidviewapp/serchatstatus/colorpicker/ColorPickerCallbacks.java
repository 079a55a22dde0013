/*
 * Holds the listener interface ColorPickerDialog calls with a tapped colour.
 */
package com.evnora.vidviewapp.serchatstatus.colorpicker;

public class ColorPickerCallbacks {

    public interface ColorChangeListener {
        void onColorChanged(int color);
    }
}
