// Stand-in for cn.aigestudio.datepicker.views.DatePicker: a month grid with a solar/lunar switch that reports the picked day.
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import cn.aigestudio.datepicker.bizs.themes.DPTheme;
import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends LinearLayout {
    /** type is 0 for a solar pick and 1 for a lunar one; the date is the solar day as year-month-day. */
    public interface OnDatePickedListener {
        void onDatePicked(String date, int type);
    }

    private final DPTheme theme;
    private final TextView titleView, typeView;
    private final GridLayout grid;
    private int type, year, month;
    private DPMode mode = DPMode.NONE;
    private OnDatePickedListener listener;

    public DatePicker(Context context, DPTheme theme, int type) {
        super(context);
        this.theme = theme;
        this.type = type;
        setOrientation(VERTICAL);
        setBackgroundColor(theme.colorBG());
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(theme.colorTitleBG());
        View prev = cell(bar, "\u2039", theme.colorTitle(), 0), next;
        titleView = cell(bar, "", theme.colorTitle(), 1);
        typeView = cell(bar, "", theme.colorTitle(), 0);
        next = cell(bar, "\u203A", theme.colorTitle(), 0);
        prev.setOnClickListener(step(-1));
        next.setOnClickListener(step(1));
        typeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker.this.type = 1 - DatePicker.this.type;
                refresh();
            }
        });
        addView(bar, new LayoutParams(-1, -2));
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid, new LayoutParams(-1, -2));
        Calendar now = Calendar.getInstance();
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    private TextView cell(LinearLayout parent, String text, int color, float weight) {
        TextView view = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(color);
        view.setText(text);
        parent.addView(view, new LayoutParams(weight == 0 ? -2 : 0, -2, weight));
        return view;
    }

    private OnClickListener step(final int months) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                int m = year * 12 + month - 1 + months;
                setDate(m / 12, m % 12 + 1);
            }
        };
    }

    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        refresh();
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        titleView.setText(year + "-" + month);
        typeView.setText(type == 1 ? "\u519C\u5386" : "\u516C\u5386");
        grid.removeAllViews();
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++)
            addCell(weekdays[i], theme.colorL(), null);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        for (int i = Calendar.SUNDAY; i < c.get(Calendar.DAY_OF_WEEK); i++)
            addCell("", 0, null);
        Calendar today = Calendar.getInstance();
        for (int day = 1; day <= c.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            boolean isToday = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month - 1
                    && today.get(Calendar.DAY_OF_MONTH) == day;
            CharSequence text = String.valueOf(day);
            if (type == 1) {
                Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
                String lunarText = lunar.getDay() == 1 ? lunar.getMonthInChinese() + "\u6708" : lunar.getDayInChinese();
                SpannableString s = new SpannableString(day + "\n" + lunarText);
                s.setSpan(new ForegroundColorSpan(theme.colorL()), s.length() - lunarText.length(), s.length(), 0);
                s.setSpan(new RelativeSizeSpan(0.7f), s.length() - lunarText.length(), s.length(), 0);
                text = s;
            }
            final String date = year + "-" + month + "-" + day;
            addCell(text, isToday ? theme.colorToday() : theme.colorG(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // MULTIPLE acts like SINGLE here and reports each tapped day at once, whereas
                    // the library collects MULTIPLE picks for its OnDateSelectedListener.
                    if (mode != DPMode.NONE && listener != null)
                        listener.onDatePicked(date, type);
                }
            });
        }
    }

    private void addCell(CharSequence text, int color, OnClickListener click) {
        TextView view = new TextView(getContext());
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(color == 0 ? Color.TRANSPARENT : color);
        view.setText(text);
        if (click != null)
            view.setOnClickListener(click);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        grid.addView(view, params);
    }
}
