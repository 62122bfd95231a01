// Stand-in for the ColorPicker library: told each colour the finger moves over.
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
