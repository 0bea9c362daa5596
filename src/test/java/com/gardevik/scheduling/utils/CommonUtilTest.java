/*
 * Pins CommonUtil's input checks and formatters: mobile numbers, email addresses, rounding to two
 * decimals, and the sex label's mapping to a server code and back.
 */
package com.gardevik.scheduling.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommonUtilTest {

    /**
     * A mobile number must be exactly 11 digits, start with 1 and have a second digit of 3 or
     * more, with no spaces or country prefix; empty and null give false rather than an exception.
     */
    @Test
    public void isMobileAcceptsOnlyElevenDigitMainlandNumbers() {
        assertTrue(CommonUtil.isMobile("13800138000"));
        assertTrue(CommonUtil.isMobile("19912345678"));
        assertFalse("10 digits", CommonUtil.isMobile("1380013800"));
        assertFalse("12 digits", CommonUtil.isMobile("138001380001"));
        assertFalse("second digit below 3", CommonUtil.isMobile("12800138000"));
        assertFalse("no leading 1", CommonUtil.isMobile("23800138000"));
        assertFalse("letter", CommonUtil.isMobile("1380013800a"));
        assertFalse("country code", CommonUtil.isMobile("+8613800138000"));
        assertFalse("untrimmed", CommonUtil.isMobile(" 13800138000"));
        assertFalse(CommonUtil.isMobile(""));
        assertFalse(CommonUtil.isMobile(null));
    }

    @Test
    public void isEmailNeedsNameAtDomainWithTopLevelPart() {
        assertTrue(CommonUtil.isEmail("a.b@c.com"));
        assertTrue(CommonUtil.isEmail("user+tag@mail.example.cn"));
        assertFalse(CommonUtil.isEmail("a@b"));
        // A one-letter top-level part such as ".c" is not enough.
        assertFalse(CommonUtil.isEmail("a@b.c"));
        assertFalse(CommonUtil.isEmail("@b.com"));
        assertFalse(CommonUtil.isEmail("a@.com"));
        assertFalse(CommonUtil.isEmail("a@@b.com"));
        assertFalse(CommonUtil.isEmail("a b@c.com"));
        assertFalse(CommonUtil.isEmail(""));
        assertFalse(CommonUtil.isEmail(null));
    }

    @Test
    public void saveTwoFloatKeepsTwoDecimalsRoundedHalfUp() {
        // 9,000,000 ms / 1000 / 60 / 60 is 2.5 hours, which prints with two decimals as "2.50".
        assertEquals("2.50", CommonUtil.saveTwoFloat(9000000 / 1000f / 60f / 60f));
        assertEquals("0.00", CommonUtil.saveTwoFloat(0f));
        // 2.675 becomes 2.68 and -1.245 becomes -1.25 below, so halves move away from zero.
        assertEquals("2.68", CommonUtil.saveTwoFloat(2.675f));
        assertEquals("1.00", CommonUtil.saveTwoFloat(1.004f));
        // A tiny negative value that rounds to zero prints without a minus sign.
        assertEquals("0.00", CommonUtil.saveTwoFloat(-0.001f));
        assertEquals("-1.25", CommonUtil.saveTwoFloat(-1.245f));
        // Large values come out as plain digits, not in exponent form.
        assertEquals("10000000.00", CommonUtil.saveTwoFloat(1.0E7f));
    }

    @Test
    public void sexLabelSurvivesTheRoundTripThroughTheServerCode() {
        assertEquals("男", CommonUtil.getSexStr(String.valueOf(CommonUtil.sexStr2Char("男"))));
        assertEquals("女", CommonUtil.getSexStr(String.valueOf(CommonUtil.sexStr2Char("女"))));
    }
}
