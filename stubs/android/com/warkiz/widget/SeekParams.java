// Stand-in for the IndicatorSeekBar library: the progress an IndicatorSeekBar reports.
package com.warkiz.widget;

public class SeekParams {
    /**
     * Only progress; the library's SeekParams also has fromUser, progressFloat and tickText.
     */
    public int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
