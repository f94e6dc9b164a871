// Stand-in for the warkiz IndicatorSeekBar 2.x library (repackaged under com.dorsator): told when the
// user moves an IndicatorSeekBar to a new value and when a touch starts and ends.
package com.dorsator.indicatorSeekBar;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
