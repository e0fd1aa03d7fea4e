/*
 * Lets the user style one home-screen countdown widget, showing a live preview: which moment it
 * shows, background color and opacity, corner radius, text transparency and text sizes.
 * onViewCreated binds the preview views and attaches the control listeners, then initData loads
 * the stored Widget for widgetId (or a new one) and the moment list, builds one tab per moment and
 * restores the saved style. The listeners redraw the preview through a shared RoundedBitmapMaker
 * and recolor the text, while the pinch listener resizes the preview text directly. Saving copies
 * the preview and control state back into the Widget, stores it and refreshes the widget.
 * setWidgetId must be called before the view is created, because initData reads widgetId.
 */
package com.example.countdown.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.countdown.Constants;
import com.example.countdown.R;
import com.example.countdown.activity.AddActivity;
import com.example.countdown.bean.Event;
import com.example.countdown.bean.Moment;
import com.example.countdown.bean.Widget;
import com.example.countdown.bean.enumeration.WidgetType;
import com.example.countdown.db.MomentService;
import com.example.countdown.db.WidgetService;
import com.example.countdown.ui.RoundedBitmapMaker;
import com.example.countdown.util.DimensionUtils;
import com.example.countdown.util.MomentFormatter;
import com.example.countdown.util.ShareUtils;
import com.example.countdown.widget.WidgetHelper;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WidgetSettingsFragment extends BaseFragment {

    /**
     * Stays -1 until setWidgetId runs, and that method never stores a value below 1.
     */
    private int widgetId = -1;
    private int screenWidth;
    /**
     * Gesture state shared by both pinch listeners, because these are fragment fields.
     * baseTextSize is the touched view's size in dp when the finger went down, and the spans are
     * horizontal finger distances in pixels.
     */
    private float baseTextSize;
    private float initialSpan;
    private float currentSpan;
    private float spanDelta;
    private Widget widget;
    private List<Moment> moments;
    private Moment selectedMoment;
    private Button saveButton;
    private ColorSeekBar colorSeekBar;
    private ColorSeekBar radiusSeekBar;
    private TextView noteView;
    private TextView titleView;
    private ImageView bgImage;
    private RoundedBitmapMaker bitmapMaker;
    private TabLayout projectTabLayout;
    private CheckBox textTransparentBox;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WIDGET_FRAGMENT");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WIDGET_FRAGMENT");
    }


    /**
     * Does nothing until onViewCreated has found the views, so a theme event that arrives earlier
     * is ignored.
     */
    public void applyThemeColor() {
        if (saveButton != null) {
            saveButton.setBackground(new ColorDrawable(Constants.themeColor));
            projectTabLayout.setBackgroundColor(Constants.themeColor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widget_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        screenWidth = DimensionUtils.getScreenWidth(getActivity());
        radiusSeekBar = (ColorSeekBar) findView(R.id.seek_bar_radius);
        saveButton = (Button) findView(R.id.widget_set_btn_save);
        colorSeekBar = (ColorSeekBar) findView(R.id.colorseekbar);
        bgImage = (ImageView) findView(R.id.image_widget_bg);
        titleView = (TextView) findView(R.id.name1);
        noteView = (TextView) findView(R.id.note1);
        projectTabLayout = (TabLayout) findView(R.id.tab_layout_project);
        textTransparentBox = (CheckBox) findView(R.id.textTransparent);
        projectTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab's tag is the Moment it was built from in initData. This method uses
                // widget, which initData sets before any tab is selected.
                selectedMoment = (Moment) tab.getTag();
                // Mini widgets show the moment name over the day count. Other types show one
                // sentence from the past, today or future template, with the note below it only
                // when the note is not empty.
                if (widget.getType() == WidgetType.MINI) {
                    titleView.setText(selectedMoment.getName());
                    noteView.setText(new MomentFormatter(getActivity()).setMoment(selectedMoment).getDaysText(true));
                } else {

                    String text = new MomentFormatter(getActivity())
                            .setMoment(selectedMoment).setPastTemplateRes(R.string.count_widget_normal_since_without_note).setTodayTemplateRes(R.string.count_widget_normal_today_without_note).setFutureTemplateRes(R.string.count_widget_normal_until_without_note).getText();
                    titleView.setText(text);
                    if (TextUtils.isEmpty(selectedMoment.getNote())) {
                        noteView.setVisibility(View.GONE);
                    } else {
                        noteView.setVisibility(View.VISIBLE);
                        noteView.setText(selectedMoment.getNote());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        radiusSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorPosition, int alphaPosition, int color) {
                // The radius bar's color position is used as the corner radius. Its maximum is set
                // in initData to the bitmap maker's half height.
                bitmapMaker.setRadius(colorPosition);
                bgImage.setImageBitmap(bitmapMaker.createBitmap());
            }
        });

        findView(R.id.tv_widget_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Wi-Fi the video opens straight away. On other connections the user must
                // confirm in a dialog first.
                if (ShareUtils.isWifiConnected(getContext())) {
                    openGuideVideo();
                } else {
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.tip_widget_guide)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openGuideVideo();
                                }
                            }).show();
                }

            }
        });

        // Each view gets its own listener instance, but both write to the same gesture fields.
        titleView.setOnTouchListener(new PinchZoomTouchListener());
        noteView.setOnTouchListener(new PinchZoomTouchListener());

        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorPosition, int alphaPosition, int color) {
                // The preview bitmap uses the full color from the callback, while the radius bar's
                // gradient uses the opaque color, so it always shows at full strength.
                int alpha = colorSeekBar.getAlphaValue();
                int opaqueColor = colorSeekBar.getColor(false);
                radiusSeekBar.setColorSeeds(new int[]{opaqueColor, opaqueColor});
                titleView.setTextColor(Color.WHITE);
                noteView.setTextColor(Color.WHITE);
                // For mini widgets the maker is switched to compact before each redraw.
                if (widget.getType() == WidgetType.MINI)
                    bitmapMaker.setCompact(true);
                bitmapMaker.setColor(color);
                bgImage.setImageBitmap(bitmapMaker.createBitmap());
                // Near the ends of the alpha bar the background is fully opaque or fully transparent
                if (alphaPosition <= 34) {
                    bgImage.setImageAlpha(255);
                } else if (alphaPosition >= 250) {
                    bgImage.setImageAlpha(0);
                } else {
                    bgImage.setImageAlpha(alpha);
                }

                // When the box is checked the text takes the bar's alpha over white, and the title
                // copies the note's color so the two always match.
                if (textTransparentBox.isChecked()) {
                    noteView.setTextColor(Color.argb(alpha, 255, 255, 255));
                    titleView.setTextColor(noteView.getCurrentTextColor());
                }

            }
        });

        textTransparentBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    noteView.setTextColor(Color.WHITE);
                    titleView.setTextColor(Color.WHITE);
                } else {
                    // Mirrors the color listener: unchecking restores opaque white, and checking
                    // applies the current bar alpha at once, without waiting for the bar to move.
                    noteView.setTextColor(Color.argb(colorSeekBar.getAlphaValue(), 255, 255, 255));
                    titleView.setTextColor(noteView.getCurrentTextColor());
                }
            }
        });
        // Runs after every listener is attached, so that restoring the tabs and bars in initData
        // goes through the same preview code as a user change.
        initData();
    }


    // Two-finger pinch scales the touched text between 10 and 30 dp
    private class PinchZoomTouchListener implements View.OnTouchListener {
        TextView textView;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The view is re-read on each event, so one class can serve both text views.
            textView = (TextView) v;
            final int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // The starting size is kept in dp so it can be added to spanDelta, which is
                    // also in dp.
                    baseTextSize = DimensionUtils.pxToDp(getActivity(), textView.getTextSize());
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The starting span is recorded only when exactly two fingers are down.
                    if (event.getPointerCount() == 2) {
                        initialSpan = Math.abs(event.getX(0) - event.getX(1));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A lifted finger triggers a long click on the text view, and returning true
                    // below consumes every touch event.
                    textView.performLongClick();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 2) {
                        currentSpan = Math.abs(event.getX(0) - event.getX(1));
                        // The span change is taken as a fraction of the screen width, times the
                        // note view's text size in pixels, then converted to dp. For example, with
                        // a 1080 px screen, a 48 px note size and a span growing from 200 to 470
                        // px, the result is 270 / 1080 × 48 = 12 px. If that is 4 dp, a 20 dp base
                        // becomes 24 dp.
                        spanDelta = DimensionUtils.pxToDp(getActivity(), (currentSpan - initialSpan) / screenWidth * noteView.getTextSize());
                        // Growth is capped at 30 dp and shrinking is floored at 10 dp. A zero
                        // delta leaves the size unchanged.
                        if (spanDelta > 0) {
                            if (baseTextSize + spanDelta < 30) {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, baseTextSize + spanDelta);
                            } else {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                            }
                        } else if (spanDelta < 0) {
                            if (baseTextSize + spanDelta > 10) {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, baseTextSize + spanDelta);
                            } else {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                            }
                        }
                    }
                    break;
            }
            return true;
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
        // Loads everything on the calling thread between showProgress and hideProgress.
        showProgress();
        sharedPreferences = getActivity().getSharedPreferences("countdown", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        widget = WidgetService.get(widgetId);
        moments = MomentService.getMoments();
        // The tab strip is hidden when there are no moments.
        projectTabLayout.setVisibility(moments.size() < 1 ? View.GONE : View.VISIBLE);

        // When no widget is stored for this id, a fresh Widget supplies the defaults.
        if (null == widget) {
            widget = new Widget();
        }

        // The maker is built before the bars are positioned, because their listeners call it. Its
        // compact flag follows the widget type.
        bitmapMaker = new RoundedBitmapMaker(getActivity(), widget.getType() == WidgetType.MINI);
        radiusSeekBar.setMaxPosition(bitmapMaker.getHalfHeight());
        radiusSeekBar.setColorBarPosition(widget.getRadius());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no moments there is nothing to bind, so the click does nothing.
                if (moments.size() > 0) {
                    saveWidget();
                    showMessage(getString(R.string.save_succeed));
                }

            }
        });

        for (Moment moment : moments) {
            String momentName = moment.getName();
            // Names over five characters are cut to five plus an ellipsis, so "Birthday" becomes
            // "Birth...".
            if (momentName.length() > 5) {
                momentName = momentName.substring(0, 5).concat("...");
            }
            projectTabLayout.addTab(projectTabLayout.newTab().setText(momentName).setTag(moment));
        }


        projectTabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
        // The saved moment is selected again only if it has no delete time. Otherwise the first
        // tab is selected. Either way, onTabSelected fills the preview text.
        selectedMoment = widget.getMoment().getTarget();
        if ((moments.size() > 0)) {
            if ((null != selectedMoment) && (null == selectedMoment.getDeleteAt())) {
                projectTabLayout.getTabAt(moments.indexOf(selectedMoment)).select();
            } else {
                projectTabLayout.getTabAt(0).select();
            }
        }

        // The bars are restored from the saved positions. Any color-change callback this causes
        // runs before applyStyle, which then sets the saved alpha and text colors last.
        colorSeekBar.setColorBarPosition(widget.getColorPosition().intValue());
        colorSeekBar.setAlphaBarPosition(widget.getAlphaPosition().intValue());

        applyStyle();
        applyThemeColor();
        // A warning about external storage takes priority. Only when there is no such warning and
        // no moment exists does the snackbar offer to create one.
        if (ShareUtils.isOnExternalStorage(getActivity()))
            showMessage(getString(R.string.move_itime_to_inner_ram));
        else if (MomentService.getMoments().size() == 0) {
            Snackbar.make(getView(), R.string.to_create_new_project, Snackbar.LENGTH_LONG).setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AddActivity.class);
                    startActivity(intent);
                }
            }).show();
        }
        hideProgress();
    }


    public void setWidgetId(int widgetId) {
        // Ids below 1 become 1, so 0 or -1 gives 1 and 7 stays 7.
        this.widgetId = (widgetId < 1 ? 1 : widgetId);
    }

    private void applyStyle() {
        textTransparentBox.setChecked(widget.isTextTransparent());
        bgImage.setImageAlpha(widget.getAlpha());
        // The preview takes 432/480 of the screen width, so a 1080 px screen gives 972 px. Mini
        // widgets are a square of a quarter of that (243 × 243). Other types keep 972 px of width
        // with a height of 243.
        bgImage.getLayoutParams().width = screenWidth * 432 / 480;
        if (widget.getType() == WidgetType.MINI) {
            // Sizes are stored in dp and truncated to whole dp here. saveWidget converts the
            // view's pixel size back to dp.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, widget.getTitleSize().intValue());
            noteView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, widget.getDescriptionSize().intValue());
            bgImage.getLayoutParams().width = bgImage.getLayoutParams().width / 4;
            bgImage.getLayoutParams().height = bgImage.getLayoutParams().width;
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, widget.getTitleSize().intValue());
            noteView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, widget.getDescriptionSize().intValue());
            bgImage.getLayoutParams().height = bgImage.getLayoutParams().width / 4;
        }
        // The title copies the note's saved color, so only one text color is stored for both
        // views.
        noteView.setTextColor(widget.getTextColor());
        titleView.setTextColor(noteView.getCurrentTextColor());
    }

    private void openGuideVideo() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("http://videos.example/public/widget_guide.mp4"), "video/*");
        try {
            // The viewer starts only while the fragment is resumed. If starting it throws, for
            // example because no app can play video, a message is shown instead.
            if (isResumed())
                startActivity(intent);
        } catch (Exception e) {
            showMessageRes(R.string.err_no_app_to_watch_video);
        }
    }

    private void saveWidget() {
        // Everything is read back from the on-screen controls, not from earlier listener values,
        // so the stored widget matches what the preview shows.
        widget.setBackgroundColor(colorSeekBar.getColor());
        widget.setMoment(selectedMoment);
        widget.setWidgetId(widgetId);
        widget.setTextColor(noteView.getCurrentTextColor());
        // Text sizes are saved in dp, converted from the views' current pixel sizes, which may
        // have been changed by pinching.
        widget.setTitleSize(DimensionUtils.pxToDp(getActivity(), titleView.getTextSize()));
        widget.setDescriptionSize(DimensionUtils.pxToDp(getActivity(), noteView.getTextSize()));
        widget.setAlpha(colorSeekBar.getAlphaValue());
        widget.setColorPosition(colorSeekBar.getColorBarValue());
        widget.setAlphaPosition(Float.valueOf(colorSeekBar.getAlphaBarPosition()));
        widget.setTextTransparent(textTransparentBox.isChecked());
        widget.setRadius(radiusSeekBar.getColorBarPosition());
        // The widget is stored first, then the home-screen widget with this id is refreshed.
        WidgetService.put(widget);
        WidgetHelper.refreshWidget(getContext(), widget.getWidgetId());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event event) {
        // Only theme changes are handled. Every other event code is ignored.
        switch (event.getCode()) {
            case Event.THEME_CHANGED:
                applyThemeColor();
                break;
        }
    }
}
