// Stand-in for the progresshint library's SeekBar: a plain android.widget.SeekBar (no hint popup).
package io.techery.progresshint.addition.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SeekBar extends android.widget.SeekBar {

    public SeekBar(Context context) {
        super(context);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
