/*
 * Month grid that shows the month holding focusDay as Sunday-first week rows, marks tagged days by
 * selecting their cells, and reports taps with each day's millis. initLayout sizes the rows and
 * fills the day numbers, setTagDays clears all selection and reapplies it for the shown month, and
 * setFocusDay runs both in that order. Child 0 is skipped by every row loop, while child k from 1
 * up holds week k, its cells indexed by day of week minus one. Both methods use WEEK_OF_MONTH with
 * Sunday-first weeks and a minimum of one day in the first week, so they always map a date to the
 * same cell.
 */
package com.bravelix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelix.base.utils.LogUtils;
import com.bravelix.taoapp.R;

import java.util.Calendar;
import java.util.List;

public class CalendarLayout extends LinearLayout implements View.OnClickListener{

    /**
     * Starts at the current time, so the current month is shown first.
     */
    private long focusDay = System.currentTimeMillis();
    /**
     * Null means no day is marked; the list is kept as passed in.
     */
    private List<Long> tagDays = null;
    private OnDayClickListner onDayClickListner = null;
    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_calender, this, true);
        initLayout();
    }

    public void setFocusDay(long dateMillis) {
        focusDay = dateMillis;
        initLayout();
        // Reapplied because day views are reused between months and would otherwise keep the
        // previous month's marks at the same positions.
        setTagDays(tagDays);
    }
    
    public List<Long> getTagDays() {
        return tagDays;
    }

    /**
     * Matches by year and day of year in the default time zone, so any two instants on the same
     * calendar day match, e.g. 08:00 and 23:59 of one date.
     */
    public boolean isTaged(long rawTime) {
        if(tagDays != null){
            Calendar rawCalender = Calendar.getInstance();
            rawCalender.setTimeInMillis(rawTime);
            int rawYear = rawCalender.get(Calendar.YEAR);
            int rawDay = rawCalender.get(Calendar.DAY_OF_YEAR);
            Calendar tagCalender = Calendar.getInstance();
            for (long tagMillis : tagDays) {
                tagCalender.setTimeInMillis(tagMillis);
                int year = tagCalender.get(Calendar.YEAR);
                int day = tagCalender.get(Calendar.DAY_OF_YEAR);
                if(rawYear == year && rawDay == day){
                    return true;
                }
            }
        }
        return false;
    }
    
    public void setTagDays(List<Long> tagDays) {
        this.tagDays = tagDays;
        // Starts at 1 to skip child 0 and clears every cell of every row, including rows hidden as
        // GONE.
        for(int i=1; i< getChildCount(); i++){
            int subCount = ((ViewGroup)getChildAt(i)).getChildCount();
            for(int j=0; j< subCount; j++){
                ((ViewGroup)getChildAt(i)).getChildAt(j).setSelected(false);
            }
        }
        if(tagDays != null){
            Calendar focusCalender = Calendar.getInstance();
            focusCalender.setTimeInMillis(focusDay);
            int focusYear = focusCalender.get(Calendar.YEAR);
            int focusMonth = focusCalender.get(Calendar.MONTH);

            Calendar tagCalender = Calendar.getInstance();
            // Week settings match initLayout so WEEK_OF_MONTH picks the same row the day was drawn
            // in.
            tagCalender.setFirstDayOfWeek(Calendar.SUNDAY);
            tagCalender.setMinimalDaysInFirstWeek(1);
            for (long tagMillis : tagDays) {
                tagCalender.setTimeInMillis(tagMillis);
                int year = tagCalender.get(Calendar.YEAR);
                int month = tagCalender.get(Calendar.MONTH);
                // Tags outside the displayed month are ignored.
                if (focusYear == year && focusMonth == month) {
                    int dayOfWeek = tagCalender.get(Calendar.DAY_OF_WEEK);//一周的某一天
                    int weekOfMonth = tagCalender.get(Calendar.WEEK_OF_MONTH);//第几周
                    // DAY_OF_WEEK runs 1 to 7 from Sunday to Saturday, giving cell indexes 0 to 6.
                    TextView dayView = (TextView) ((ViewGroup) getChildAt(weekOfMonth)).getChildAt(dayOfWeek - 1);
                    dayView.setSelected(true);
                }
            }
        }
    }

    public long getFocusDay() {
        return focusDay;
    }

    /**
     * Recomputes the row count, hides all cells, then shows and labels only real days;
     * synchronized on this view.
     */
    private synchronized void initLayout() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setMinimalDaysInFirstWeek(1);
        calendar.setTimeInMillis(focusDay);
        // Moving to day 1 makes dayOfWeek the weekday of the first of the month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        final int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);//一周的某一天 
        int weekOfMonth;
        int totalLine;
        // Rows needed: a 28-day month starting Sunday fills exactly 4; a month starting Saturday
        // with 30+ days spills day 30 into week 6 (1, 2-8, 9-15, 16-22, 23-29, 30); a Friday start
        // needs day 31 for week 6; all others need 5.
        if(dayOfWeek == 1 && dayCount <=28){
            totalLine = 4;
        } else if(dayOfWeek == 7 && dayCount >= 30){
            totalLine = 6;
        } else if(dayOfWeek == 6 && dayCount >= 31){
            totalLine = 6;
        } else {
            totalLine = 5;
        }
        prepareChildLayout(totalLine);
        
        LogUtils.logMethod("child count:"+getChildCount());
        for (int i = 1; i <= dayCount; i++) {
            calendar.set(Calendar.DAY_OF_MONTH, i);
            dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);//一周的某一天 1~7   周日~周六
            weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);//一月的第几周 
            TextView dayView = (TextView)((ViewGroup) getChildAt(weekOfMonth)).getChildAt(dayOfWeek - 1);
            // The tag keeps focusDay's time of day on that date; onClick passes it to the
            // listener.
            dayView.setTag(calendar.getTimeInMillis());
            dayView.setText(String.valueOf(i));
            // Only cells for existing days become visible again after prepareChildLayout hid them
            // all.
            dayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds rows only when fewer than targetLine exist and never removes any; surplus rows become
     * GONE. Example: 6 rows exist and 5 are needed, so row 6 is hidden, not deleted.
     */
    private void prepareChildLayout(int targetLine) {
        int childCount = getChildCount() - 1;
        for (int i = 0; i < targetLine - childCount; i++) {
            ViewGroup viewGroup = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.layout_calender_line, null);
            for (int j = 0; j < viewGroup.getChildCount(); j++) {
                // Click listeners are attached once, when a row is inflated, so reused cells keep
                // them.
                viewGroup.getChildAt(j).setOnClickListener(this);
            }
            addView(viewGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        for(int i=1; i<getChildCount(); i++){
            ViewGroup childLine = (ViewGroup) getChildAt(i);
            // Assumes seven cells per row, matching the seven weekdays.
            for(int j=0; j<7; j++){
                childLine.getChildAt(j).setVisibility(View.INVISIBLE);
            }
            childLine.setVisibility(i<=targetLine ? View.VISIBLE: View.GONE);
        }
    }

    public OnDayClickListner getOnDayClickListner() {
        return onDayClickListner;
    }

    public void setOnDayClickListner(OnDayClickListner onDayClickListner) {
        this.onDayClickListner = onDayClickListner;
    }

    @Override
    public void onClick(View v) {
        if(onDayClickListner != null){
            // Sends the millis stored by initLayout; the listener's boolean result is not used
            // here.
            onDayClickListner.onClick(v, (Long)v.getTag());
        }
    }

    public static interface OnDayClickListner{
        public boolean onClick(View v, long dayMillis);
    }
}
