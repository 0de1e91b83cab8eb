/*
 * Keeps a pair of opening and closing time fields in "HH:mm" form and in order. Each watcher trims
 * its field to five characters. When both fields have text, it parses them and clears the edited
 * field with a toast if start is not before end. The end watcher also turns "00:00" into "23:59",
 * so a midnight close counts as end of day.
 */
package com.bravelix.base.view;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.bravelix.base.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class StartOrEndTextWatcher {

	/**
	 * Returns null when the text does not parse, and callers skip the order check in that case.
	 * For example, "09:30" parses to the time of day, which compares against "18:00" as earlier.
	 */
	private static Date strToDate(String dateStr) {
		Date date = null;
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		try {
			date = format.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 
	 * 营业结束时间
	 * 
	 */
	public static class EndTextWatcher implements TextWatcher {
		private EditText startText = null;
		private EditText endText = null;

		public EndTextWatcher(EditText startText, EditText endText) {
			this.startText = startText;
			this.endText = endText;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (StringUtils.isNotBlank(s)
					&& StringUtils.isNotBlank(startText.getText())) {
				Date startTime = strToDate(startText.getText().toString());
				Date endTime = strToDate(s.toString());

				// Input longer than five characters is cut back to "HH:mm" and written to the end
				// field. The times above were already parsed from the untrimmed text.
				if (s.length() > 5) {
					s = (Editable) s.subSequence(0, 5);
					endText.setText(s);
				}

				// Without this mapping, an end of "00:00" would sort before any start, for example
				// 22:00, and would be cleared.
				if (s.toString().equals("00:00")) {
					endText.setText("23:59");
				} else {
					// Equal times are rejected too, since !before is true when start and end
					// match; 09:00 to 09:00 clears the end.
					if (startTime != null && endTime != null && !startTime.before(endTime)) {
						Toast.makeText(startText.getContext(), "请选择正确的营业结束时间……",
								Toast.LENGTH_SHORT).show();
						endText.setText("");
					}
				}
			} else if (StringUtils.isNotBlank(s) && s.length() > 5) {
				s = (Editable) s.subSequence(0, 5);

				if (s.toString().equals("00:00")) {
					endText.setText("23:59");
				} else {
					endText.setText(s);
				}
			}

		}
	}

	/**
	 * 营业开始时间
	 * 
	 */
	public static class StartTextWatcher implements TextWatcher {

		private EditText startText = null;
		private EditText endText = null;

		public StartTextWatcher(EditText startText, EditText endText) {
			this.startText = startText;
			this.endText = endText;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (StringUtils.isNotBlank(s.toString())
					&& StringUtils.isNotBlank(endText.getText().toString())) {
				Date startTime = strToDate(s.toString());
				Date endTime = strToDate(endText.getText().toString());

				// The same rule applies from the other side. A start of 19:00 against an end of
				// 18:00 shows the toast and clears the start field.
				if (startTime != null && endTime != null && !startTime.before(endTime)) {
					Toast.makeText(startText.getContext(), "请选择正确的营业开始时间……",
							Toast.LENGTH_SHORT).show();
					startText.setText("");
				} else {
					if (s.length() > 5) {
						startText.setText(s.subSequence(0, 5));
					}

				}

			} else if (StringUtils.isNotBlank(s) && s.length() > 5) {
				startText.setText(s.subSequence(0, 5));
			}
		}

	}

}
