package com.dorsator.sdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The duration rules that the trip records and the trip summary show. */
public class TimeUtilsTest {

    @Test
    public void tripMinutesAreAbsoluteWithTwoDecimals() {
        // 90000 ms is 1.5 minutes, shown with two decimals.
        assertEquals("1.50", TimeUtils.getTimeMin(0, 90_000));
        // NaviFinishActivity passes end before start.
        assertEquals("1.50", TimeUtils.getTimeMin(90_000, 0));
    }

    @Test
    public void friendlyTimeDropsSecondsAndEmptyParts() {
        assertEquals("1小时1分钟", TimeUtils.getFriendlyTime(3661));
        // A zero minute part is left out.
        assertEquals("1小时", TimeUtils.getFriendlyTime(3600));
        // Under a minute nothing is left, so the result is empty.
        assertEquals("", TimeUtils.getFriendlyTime(59));
    }
}
