// Stand-in for the warkiz IndicatorSeekBar 2.x library (repackaged under com.dorsator): the state
// passed to OnSeekChangeListener.onSeeking (the bar, its new progress, whether the user moved it).
package com.dorsator.indicatorSeekBar;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
