/*
 * Keeps one moment's date and repeat period in fields. refreshView loads those fields from the
 * moment and shows them, and the click handlers for the date, image and repeat rows change them
 * through dialogs. Nothing here writes back to the Moment; getSelectedDate, getDateType and
 * getPeriodType expose the current choice. For a Chinese system locale the date row opens a
 * solar/lunar picker library, and otherwise the platform DatePickerDialog; both update solarDate
 * and lunarDate together. The image row only posts a CHOOSE_IMAGE event for another subscriber.
 */
package com.example.countdown.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.countdown.Constants;
import com.example.countdown.R;
import com.example.countdown.bean.Event;
import com.example.countdown.bean.Moment;
import com.example.countdown.bean.enumeration.DateType;
import com.example.countdown.ui.dialog.CycleTypeDialog;
import com.example.countdown.ui.dialog.ListDialog;
import com.example.countdown.util.DateParser;
import com.example.countdown.util.DateUtils;
import com.orhanobut.logger.Logger;

import java.util.Locale;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Edits the date and repeat period of one Moment. setMoment must be called before onActivityCreated runs,
 * because refreshView reads moment without a null check.
 */
public class MomentDetailFragment extends BaseFragment {
    private Moment moment;
    private TextView dateText, cycleText;
    private LinearLayout recycleLayout;
    /**
     * Both calendars of the current pick are kept, and getSelectedDate returns the one that
     * matches dateType. solarDate also sets the month the Chinese picker opens on.
     */
    private DateTime solarDate, lunarDate;
    /**
     * 0 means no repetition. PERIOD_WEEK, PERIOD_MONTH and PERIOD_YEAR mark fixed periods, and
     * refreshView shows any other value as a number of days.
     */
    private int periodType = 0;
    /**
     * Labels at indexes 0 to 2 for week, month and year. The array is swapped for period_cases_2
     * when the repeat dialog opens while a period is already set.
     */
    private String[] periodCases;
    private DateType dateType = DateType.SOLAR;
    /**
     * Read from the system configuration, not the app's, in refreshView. isChineseLocale
     * dereferences it, so it must be set first.
     */
    private Locale locale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moment_detail, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshView();
    }

    public void setMoment(Moment moment) {
        this.moment = moment;
    }

    @Override
    public void refreshView() {
        // From Android N the configuration holds a locale list whose first entry is the primary
        // locale. Older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        // The tooltip shows only once because the flag is saved right after it is shown. It
        // appears only for Chinese locales, where tapping the date row opens the solar/lunar
        // picker.
        if (!sharedPreferences.getBoolean("KEY_TIP_PICK_DATE", false) && isChineseLocale()) {
            com.github.florent37.viewtooltip.ViewTooltip.on(findView(R.id.project_detail_ripple_date))
                    .autoHide(false, 1000L)
                    .corner(30)
                    .position(com.github.florent37.viewtooltip.ViewTooltip.Position.BOTTOM)
                    .text(getString(R.string.tip_pick_date))
                    .clickToHide(true)
                    .show();

            editor.putBoolean("KEY_TIP_PICK_DATE", true).apply();
        }
        dateText = (TextView) findView(R.id.project_detail_txt_date);
        cycleText = (TextView) findView(R.id.project_detail_txt_cycle_type);
        recycleLayout = (LinearLayout) findView(R.id.project_detail_linear_recycle);
        // Reset to period_cases on every refresh, which undoes any earlier switch to
        // period_cases_2.
        periodCases = getResources().getStringArray(R.array.period_cases);

        // One listener instance serves all three rows and chooses its action by the clicked view's
        // id.
        DetailClickListener clickListener = new DetailClickListener();

        findView(R.id.project_detail_ripple_date).setOnClickListener(clickListener);
        findView(R.id.project_detail_ripple_img).setOnClickListener(clickListener);
        findView(R.id.project_detail_ripple_recycle).setOnClickListener(clickListener);

        // For a lunar moment, getDateTime is the lunar date and getSolarDate is its solar
        // equivalent. For a solar moment, lunarDate is not set here and keeps its old value, which
        // is null on the first refresh.
        dateType = moment.getDateType();
        if (moment.getDateType() == DateType.LUNAR) {
            lunarDate = moment.getDateTime();
            solarDate = moment.getSolarDate();
            dateText.setText(DateUtils.formatDateString(lunarDate));
        } else {
            solarDate = moment.getDateTime();
            dateText.setText(DateUtils.formatCalendarDate(solarDate));
        }

        periodType = moment.getPeriodType();

        // When periodType is 0, the repeat row keeps the visibility from its layout. A value equal
        // to none of the three constants, say 10, shows as 10 followed by the day string.
        if (periodType != 0) {
            recycleLayout.setVisibility(View.VISIBLE);

            switch (periodType) {
                case Moment.PERIOD_WEEK:
                    cycleText.setText(periodCases[0]);
                    break;
                case Moment.PERIOD_MONTH:
                    cycleText.setText(periodCases[1]);
                    break;
                case Moment.PERIOD_YEAR:
                    cycleText.setText(periodCases[2]);
                    break;
                default:
                    cycleText.setText(periodType + getString(R.string.day));
                    break;
            }
        }
    }

    private class DetailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.project_detail_ripple_date:
                    if (isChineseLocale()) {
                        // The dialog is shown empty first, and its window content is then replaced
                        // with the picker.
                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.show();
                        cn.aigestudio.datepicker.bizs.themes.SingleColorTheme pickerStyle = new cn.aigestudio.datepicker.bizs.themes.SingleColorTheme(Constants.themeColor);
                        Logger.d("date type:" + String.valueOf(dateType));
                        // The current date type is passed to the picker as its int type, and
                        // setDate positions the picker at solarDate's year and month.
                        cn.aigestudio.datepicker.views.DatePicker dtp = new cn.aigestudio.datepicker.views.DatePicker(getActivity(), pickerStyle, DateType.intValueOf(dateType));
                        dtp.setDate(solarDate.getYear(), solarDate.getMonthOfYear());
                        dtp.setMode(cn.aigestudio.datepicker.cons.DPMode.SINGLE);
                        dtp.setOnDatePickedListener(new cn.aigestudio.datepicker.views.DatePicker.OnDatePickedListener() {
                            @Override
                            public void onDatePicked(String date, int type) {
                                // The picked string is parsed into solarDate, and the lunar date
                                // is always recomputed from it. The text shows the lunar form only
                                // when the picked type is lunar.
                                Logger.d("date :" + date + "  type:" + type);
                                dateType = DateType.valueOf(type);
                                solarDate = DateUtils.parseDate(date);
                                lunarDate = cn.aigestudio.datepicker.bizs.calendars.LunarSolarConverter.solarToLunar(solarDate);
                                if (dateType == DateType.LUNAR) {
                                    dateText.setText(DateUtils.formatDateString(lunarDate));
                                } else {
                                    dateText.setText(date);
                                }
                                Logger.d("SOLAR DATE: " + solarDate.toString());
                                Logger.d("LUNAR DATE: " + lunarDate.toString());
                                dialog.dismiss();
                            }
                        });
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.getWindow().setContentView(dtp, params);
                        dialog.getWindow().setGravity(Gravity.CENTER);

                    } else {
                        // DatePickerDialog months are 0-based: +1 when building the date, -1 when
                        // seeding, so March is 2 in the dialog and 3 in the date. The seed is the
                        // stored moment's solar date, not a date picked earlier in this screen.
                        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                                // A pick made here always switches the moment to solar, even if it
                                // was lunar before.
                                dateType = DateType.SOLAR;
                                solarDate = DateParser.createDate(year, month + 1, dayOfMonth);
                                lunarDate = cn.aigestudio.datepicker.bizs.calendars.LunarSolarConverter.solarToLunar(solarDate);
                                dateText.setText(DateUtils.formatCalendarDate(solarDate));
                                Logger.d("SOLAR DATE: " + solarDate.toString());
                                Logger.d("LUNAR DATE: " + lunarDate.toString());
                            }
                        }, moment.getSolarDate().getYear(), moment.getSolarDate().getMonthOfYear() - 1, moment.getSolarDate().getDayOfMonth());
                        datePickerDialog.show();
                    }
                    break;
                case R.id.project_detail_ripple_img:
                    // Continues only when external storage is mounted. In that case it logs an
                    // analytics event and posts CHOOSE_IMAGE; otherwise it shows the insertSD
                    // message.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        com.umeng.analytics.MobclickAgent.onEvent(getContext(), "PICK_MOMENT_IMAGE");
                        EventBus.getDefault().post(new Event(Event.CHOOSE_IMAGE));
                    } else {
                        showMessage(getString(R.string.insertSD));
                    }
                    break;
                case R.id.project_detail_ripple_recycle:
                    // The dialog lists period_cases_2 when a period is already set and
                    // period_cases otherwise. The labels shown for positions 0 to 2 are taken from
                    // whichever array was listed.
                    if (periodType != 0) {
                        periodCases = getResources().getStringArray(R.array.period_cases_2);
                    }
                    ListDialog listDialog = new ListDialog(getActivity(), getActivity().getString(R.string.period2), periodCases);
                    listDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Positions 0, 1 and 2 set week, month and year. Position 3 asks for a
                            // day count, and position 4 clears the period.
                            switch (i) {
                                case 0:
                                    periodType = Moment.PERIOD_WEEK;
                                    cycleText.setText(periodCases[0]);
                                    break;
                                case 1:
                                    periodType = Moment.PERIOD_MONTH;
                                    cycleText.setText(periodCases[1]);
                                    break;
                                case 2:
                                    periodType = Moment.PERIOD_YEAR;
                                    cycleText.setText(periodCases[2]);
                                    break;
                                case 3:
                                    final CycleTypeDialog cycleTypeDialog = new CycleTypeDialog(getActivity());
                                    cycleTypeDialog.setCallback(new CycleTypeDialog.IntCallback() {
                                        @Override
                                        public void onValueSelected(int value) {
                                            // A value of 0 means no repetition, the same as
                                            // position 4. Any other value is stored directly as a
                                            // day count; for example, 7 shows as 7 followed by the
                                            // day string.
                                            if (value == 0) {
                                                periodType = 0;
                                                cycleText.setText(getString(R.string.none));
                                            } else {
                                                periodType = value;
                                                cycleText.setText(value + getString(R.string.day));
                                            }

                                        }
                                    });
                                    cycleTypeDialog.show();
                                    break;
                                case 4:
                                    periodType = 0;
                                    cycleText.setText(getString(R.string.none));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    listDialog.show();
                    break;
            }
        }
    }

    /**
     * Replaces BaseFragment's handler with one that runs on the main thread and does nothing with
     * the events it receives.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
    }

    /**
     * Matches zh_CN, zh_TW or plain zh exactly, so other Chinese variants such as zh_HK do not
     * match.
     */
    private boolean isChineseLocale() {
        return (locale.equals(Locale.CHINA) || locale.equals(Locale.TAIWAN) || locale.equals(Locale.CHINESE));
    }

    /**
     * For a solar moment that was never picked again, lunarDate may be null, but it is returned
     * only when dateType is LUNAR.
     */
    public DateTime getSelectedDate() {
        return dateType == DateType.LUNAR ? lunarDate : solarDate;
    }

    public int getPeriodType() {
        return periodType;
    }

    public DateType getDateType() {
        return dateType;
    }
}
