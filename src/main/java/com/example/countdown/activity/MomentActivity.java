package com.example.countdown.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.countdown.R;
import com.example.countdown.bean.CalendarEvent;
import com.example.countdown.bean.Event;
import com.example.countdown.bean.Moment;
import com.example.countdown.db.CalendarEventService;
import com.example.countdown.db.MomentService;
import com.example.countdown.util.CalendarHelper;
import com.example.countdown.util.MomentFormatter;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

/**
 * A moment's page (extra "id"): image, name, countdown and note; edit, move to the trash, and the
 * notification, calendar and shortcut switches.
 */
public class MomentActivity extends BaseActivity {

    private static final int REQUEST_CALENDAR = 2;
    private Moment moment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment);
        findViewById(R.id.moment_btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MomentActivity.this, AddActivity.class).putExtra("id", moment.getId()));
            }
        });
        findViewById(R.id.moment_btn_trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moment.setDeleteAt(new DateTime());
                moment.setNeedUpdate(true);
                MomentService.put(moment);
                EventBus.getDefault().post(new Event(Event.REFRESH_MOMENT));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        moment = MomentService.get(getIntent().getLongExtra("id", -1));
        Picasso.with(this).load(moment.getImage(this)).fit().centerCrop().into((ImageView) findViewById(R.id.moment_img));
        ((TextView) findViewById(R.id.moment_txt_name)).setText(moment.getName());
        ((TextView) findViewById(R.id.moment_txt_countdown)).setText(new MomentFormatter(this).setMoment(moment)
                .setFutureTemplateRes(R.string.count_until).setTodayTemplateRes(R.string.count_today)
                .setPastTemplateRes(R.string.count_since).getSpannedText());
        ((TextView) findViewById(R.id.moment_txt_note)).setText(moment.getNote());
        final long id = moment.getId();

        setSwitch(R.id.moment_switch_notification, preferences.getLong("N_I", -1) == id, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                preferences.edit().putLong("N_I", checked ? id : -1).apply();
                startAppService();
            }
        });
        setSwitch(R.id.moment_switch_calendar, CalendarEventService.exists(id), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    CalendarEvent event = new CalendarEvent();
                    event.setId(id);
                    event.getMoment().setTarget(moment);
                    CalendarEventService.put(event);
                    requestPermissions(MomentActivity.this, REQUEST_CALENDAR, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
                    startAppService();
                } else {
                    CalendarEvent event = CalendarEventService.get(id);
                    if (event.getEventId() != null) CalendarHelper.deleteEvent(MomentActivity.this, event.getEventId());
                    CalendarEventService.remove(event);
                }
            }
        });
        setSwitch(R.id.moment_switch_shortcut, moment.isShowShortcut(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                moment.setShowShortcut(checked);
                MomentService.put(moment);
                EventBus.getDefault().post(new Event(Event.REFRESH_MOMENT));
            }
        });
    }

    /** Once calendar access is granted, the calendar update that the switch started runs again. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CALENDAR && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startAppService();
        }
    }

    private void setSwitch(int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton button = (CompoundButton) findViewById(id);
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(listener);
    }
}
