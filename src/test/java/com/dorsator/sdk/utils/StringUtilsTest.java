/*
 * Checks chineseNumber2Int on 万 (10,000) and 亿 (100,000,000), which multiply the whole group read
 * before them.
 */
package com.dorsator.sdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Chinese numerals read as numbers. */
public class StringUtilsTest {

    @Test
    public void tenThousandAndHundredMillionMultiplyTheWholeGroup() {
        // 十二 = 12, then 万 multiplies the group: 12 × 10000 = 120000.
        assertEquals(120000, StringUtils.chineseNumber2Int("十二万"));
        assertEquals(12000, StringUtils.chineseNumber2Int("一万二千"));
        // 一亿 gives 100000000; 二千万 is 2000 × 10000 = 20000000; the sum is 120000000.
        assertEquals(120000000, StringUtils.chineseNumber2Int("一亿二千万"));
        // 12 × 100000000 = 1200000000, which still fits in an int.
        assertEquals(1200000000, StringUtils.chineseNumber2Int("十二亿"));
    }
}
