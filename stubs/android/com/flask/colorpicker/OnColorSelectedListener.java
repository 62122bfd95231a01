// Stand-in for the ColorPicker library: told the colour where the finger is lifted.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
