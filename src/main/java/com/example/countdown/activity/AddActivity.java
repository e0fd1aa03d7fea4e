package com.example.countdown.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.countdown.R;
import com.example.countdown.bean.Event;
import com.example.countdown.bean.Moment;
import com.example.countdown.db.MomentService;
import com.example.countdown.ui.fragment.MomentDetailFragment;
import com.example.countdown.util.PathUtils;
import com.example.countdown.util.StringUtils;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import java.io.File;

/**
 * Creates a moment, or edits the one of extra "id": name, note, the date fields of
 * MomentDetailFragment and an image picked and cropped on event 10.
 */
public class AddActivity extends BaseActivity {

    private Moment moment;
    private EditText nameInput, noteInput;
    private ImageView imageView;
    private MomentDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        long id = getIntent().getLongExtra("id", -1);
        moment = id == -1 ? null : MomentService.get(id);
        if (moment == null) {
            moment = new Moment();
            moment.setDateTime(new DateTime());
        }
        nameInput = (EditText) findViewById(R.id.add_edt_name);
        noteInput = (EditText) findViewById(R.id.add_edt_note);
        imageView = (ImageView) findViewById(R.id.add_img);
        nameInput.setText(moment.getName());
        noteInput.setText(moment.getNote());
        showImage();

        detailFragment = new MomentDetailFragment();
        detailFragment.setMoment(moment);
        getSupportFragmentManager().beginTransaction().replace(R.id.add_detail_container, detailFragment).commit();

        findViewById(R.id.add_btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void showImage() {
        Picasso.with(this).load(moment.getImage(this)).fit().centerCrop().into(imageView);
    }

    private void save() {
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showSnackBarRes(R.string.error_name_null);
            return;
        }
        moment.setName(name);
        moment.setNote(noteInput.getText().toString());
        moment.setDateTime(detailFragment.getSelectedDate());
        moment.setDateType(detailFragment.getDateType());
        moment.setPeriodType(detailFragment.getPeriodType());
        moment.setNeedUpdate(true);
        if (TextUtils.isEmpty(moment.getUuid())) moment.setUuid(StringUtils.generateUuid());
        MomentService.put(moment);
        EventBus.getDefault().post(new Event(Event.REFRESH_MOMENT));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageEvent(Event event) {
        if (event.getCode() == Event.CHOOSE_IMAGE) Crop.pickImage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == Crop.REQUEST_PICK) {
            File file = new File(PathUtils.IMAGE_DIR, System.currentTimeMillis() + ".png");
            PathUtils.ensureParentDir(file);
            Crop.of(data.getData(), Uri.fromFile(file)).withAspect(16, 9).start(this);
        } else if (requestCode == Crop.REQUEST_CROP) {
            moment.setImage(Crop.getOutput(data).toString());
            showImage();
        }
    }
}
