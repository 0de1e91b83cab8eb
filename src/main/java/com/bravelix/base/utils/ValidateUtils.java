/*
 * Checks for form fields that tell the user about a failure by toast and return false, so callers
 * can chain them with && and stop at the first field that fails. Messages come from string
 * resources, some formatted with a field name.
 */
package com.bravelix.base.utils;

import android.content.Context;
import android.widget.TextView;

import com.bravelix.taoapp.R;

/**
 * Input checks for form fields. Each returns true when the field passes; otherwise it toasts the
 * reason and returns false.
 */
public class ValidateUtils {

    /**
     * Anchored, so the whole trimmed text must be a 1 followed by exactly ten digits: 12345678901
     * passes and 2345678901 fails.
     */
    private static final String PHONE_REGEX = "^1\\d{10}$";
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 16;

    private static boolean fail(TextView view, int msgId, Object... args) {
        Context context = view.getContext();
        // args fill the resource's format placeholders, such as the field name for
        // input_null_error.
        ToastUtil.showToast(context, context.getString(msgId, args));
        return false;
    }

    private static String textOf(TextView view) {
        return view.getText().toString().trim();
    }

    /**
     * The field must not be blank; name says which field, e.g. "验证码".
     */
    public static boolean validateBlank(TextView view, String name) {
        // The raw text goes through isBlank, so input made only of spaces fails.
        if (StringUtils.isBlank(view.getText())) {
            return fail(view, R.string.input_null_error, name);
        }
        return true;
    }

    /**
     * A mobile number: 11 digits starting with 1.
     */
    public static boolean validatePhone(TextView view) {
        String phone = textOf(view);
        if (phone.length() == 0) {
            return fail(view, R.string.input_mobile_null_error);
        }
        if (!phone.matches(PHONE_REGEX)) {
            return fail(view, R.string.input_mobile_error);
        }
        return true;
    }

    /**
     * A password of 6 to 16 characters.
     */
    public static boolean validatePassword(TextView view) {
        // Not trimmed, unlike the phone number: spaces count toward the length.
        String password = view.getText().toString();
        if (password.length() == 0) {
            return fail(view, R.string.input_password_null_error);
        }
        // Both bounds are inclusive: 6 and 16 characters pass, while 5 and 17 fail.
        if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            return fail(view, R.string.input_password_format_error);
        }
        return true;
    }

    /**
     * Both fields must hold the same text; name says what is compared, e.g. "密码".
     */
    public static boolean validataPassword(TextView view, TextView confirmView, String name) {
        // Compares the untrimmed texts exactly; the toast is shown with confirmView's context.
        if (!view.getText().toString().equals(confirmView.getText().toString())) {
            return fail(confirmView, R.string.input_password_matching_error, name);
        }
        return true;
    }
}
