/*
 * Builds a colour-choice dialog from arguments stored by newInstance and read back in
 * onCreateDialog. Swatches are laid out in a grid and sized in dp from a size flag. A tap passes
 * the colour to the registered listener, if any, and dismisses the dialog.
 */
package com.evnora.vidviewapp.serchatstatus.colorpicker;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog showing a grid of colour swatches. Tapping one reports it and closes the dialog.
 */
public class ColorPickerDialog extends DialogFragment {

    private ColorPickerCallbacks.ColorChangeListener listener;

    /**
     * Values go into the fragment arguments rather than fields, so onCreateDialog reads them from
     * the bundle.
     */
    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt("title_id", titleResId);
        args.putIntArray("colors", colors);
        args.putInt("selected_color", selectedColor);
        args.putInt("columns", columns);
        args.putInt("size", size);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Optional. With no listener set, a tap only dismisses the dialog.
     */
    public void setColorChangeListener(ColorPickerCallbacks.ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int[] colors = args.getIntArray("colors");
        int selectedColor = args.getInt("selected_color");

        // dp values are turned into pixels by multiplying by density and truncating. For example,
        // at density 2.0 a large swatch is 96 px and the margin 12 px.
        float density = getResources().getDisplayMetrics().density;
        // size 1 is large, anything else small
        int swatchDp = args.getInt("size") == 1 ? 48 : 36;
        int swatchPx = (int) (swatchDp * density);
        int marginPx = (int) (6 * density);

        GridLayout grid = new GridLayout(requireContext());
        // A columns value of 0 or less becomes a single column.
        grid.setColumnCount(Math.max(1, args.getInt("columns")));
        // The padding is twice the swatch margin, so 12 dp around the grid.
        grid.setPadding(marginPx * 2, marginPx * 2, marginPx * 2, marginPx * 2);

        // A null colour array gives a dialog with a title and an empty grid.
        if (colors != null) {
            for (final int color : colors) {
                GradientDrawable swatch = new GradientDrawable();
                swatch.setShape(GradientDrawable.OVAL);
                swatch.setColor(color);
                // Every swatch has a thin grey edge, so a white one shows on the white dialog; the
                // selected colour is marked with a thick dark ring.
                swatch.setStroke((int) (2 * density), Color.GRAY);
                // Every swatch equal to selectedColor gets the thick ring, so duplicates of that
                // colour are all marked.
                if (color == selectedColor) {
                    swatch.setStroke((int) (4 * density), Color.DKGRAY);
                }

                View view = new View(requireContext());
                view.setBackground(swatch);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = swatchPx;
                params.height = swatchPx;
                // Each cell takes the swatch plus 6 dp on every side, for example 36 + 12 = 48 dp
                // for small swatches.
                params.setMargins(marginPx, marginPx, marginPx, marginPx);
                view.setLayoutParams(params);
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onColorChanged(color);
                    }
                    // Dismisses even when no listener is set, so a tap always closes the dialog.
                    dismiss();
                });
                grid.addView(view);
            }
        }

        // title_id is read as a string resource id; newInstance always stores one.
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getInt("title_id"))
                .setView(grid)
                .create();
    }
}
