/*
 * Pins down the input rules of ValidateUtils and StringUtils that the forms depend on. A rejection
 * must return false and also show one specific toast, which Robolectric's ShadowToast records.
 * Before the passing cases the shadow is reset, and afterwards no toast may have appeared.
 */
package com.bravelix.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    /**
     * The validators take views, not strings, so each value is wrapped in a TextView.
     */
    private static TextView field(String text) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText(text);
        return view;
    }

    /**
     * Only the latest toast is checked, so each result must be asserted before the next validator
     * runs.
     */
    private static void assertRejected(boolean passed, String toast) {
        assertFalse(passed);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneMustBeElevenDigitsStartingWithOne() {
        // A single space gets the empty-field message, not the format one.
        assertRejected(ValidateUtils.validatePhone(field(" ")), "请输入手机号码");
        // Ten digits, a leading 2 or a trailing letter each fail. Only 11 digits starting with 1
        // pass.
        assertRejected(ValidateUtils.validatePhone(field("1380013800")), "请输入正确的手机号码");
        assertRejected(ValidateUtils.validatePhone(field("23800138000")), "请输入正确的手机号码");
        assertRejected(ValidateUtils.validatePhone(field("1380013800a")), "请输入正确的手机号码");
        // The reset lets the assertNull below prove that the passing calls showed nothing.
        ShadowToast.reset();
        assertTrue(ValidateUtils.validatePhone(field("13800138000")));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordMustBeSixToSixteenCharsAndBothEntriesMatch() {
        assertRejected(ValidateUtils.validatePassword(field("")), "请输入密码");
        // Both bounds are inclusive: 5 and 17 characters fail, while 6 and 16 pass.
        assertRejected(ValidateUtils.validatePassword(field("12345")), "密码长度应为6-16位");
        assertRejected(ValidateUtils.validatePassword(field("12345678901234567")), "密码长度应为6-16位");
        // The two-field check takes a label as its third argument and reports a mismatch.
        assertRejected(ValidateUtils.validataPassword(field("123456"), field("123457"), "密码"), "两次输入的密码不一致");
        ShadowToast.reset();
        assertTrue(ValidateUtils.validatePassword(field("123456")));
        assertTrue(ValidateUtils.validatePassword(field("1234567890123456")));
        assertTrue(ValidateUtils.validataPassword(field("123456"), field("123456"), "密码"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankFieldIsNamedInItsMessage() {
        // The label passed in starts the message, so "验证码" gives "验证码不能为空". Whitespace alone
        // counts as blank.
        assertRejected(ValidateUtils.validateBlank(field("  "), "验证码"), "验证码不能为空");
        assertTrue(ValidateUtils.validateBlank(field("8888"), "验证码"));
    }

    @Test
    public void stringRulesTheCallersRelyOn() {
        assertTrue(StringUtils.isBlank(null));
        assertTrue(StringUtils.isBlank(" \n"));
        assertTrue(StringUtils.isNotBlank(" a "));
        // Padding is tolerated: " 260 " gives 260, so 260 + 100 = 360. Null and "12.5" both fall
        // back to the default 0.
        assertEquals(360, StringUtils.forInt(" 260 ", 0) + 100);
        assertEquals(0, StringUtils.forInt(null, 0));
        assertEquals(0, StringUtils.forInt("12.5", 0));
    }
}
