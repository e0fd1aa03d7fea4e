/*
 * Supplies the rows of the list widget. The factory reloads moments from MomentService on each
 * onDataSetChanged and sorts them by the stored sort mode. getViewAt then builds one row per
 * moment, with the name, an optional note and day text sized to fit. Each row also gets a fill-in
 * intent carrying the moment's id.
 */
package com.example.countdown.widget;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.example.countdown.R;
import com.example.countdown.bean.Moment;
import com.example.countdown.db.MomentService;
import com.example.countdown.util.MomentFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 列表小部件用来绑定小部件附加的适配器的Service
 */
public class ListWidgetService extends RemoteViewsService {
    public static final String EXTRA_PROJECT_ID = "project_id";

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ListWidgetFactory(getApplicationContext(), intent);
    }

    /**
     * 绑定小部件附加的适配器
     */
    public class ListWidgetFactory implements RemoteViewsFactory {
        private Context context;
        /**
         * Starts empty, so getCount returns 0 until the first onDataSetChanged loads data.
         */
        private List<Moment> moments = new ArrayList<>();

        public ListWidgetFactory(Context context, Intent intent) {
            this.context = context;
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onDataSetChanged() {
            loadMoments();
        }

        @Override
        public void onDestroy() {
            moments.clear();
        }

        @Override
        public int getCount() {
            return moments.size();
        }

        /**
         * 每一个item的数据
         */
        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.item_widget_project);
            Moment moment = moments.get(position);

            String text = new MomentFormatter(getBaseContext())
                    .setMoment(moment)
                    .getDaysText(true);
            SpannableString str = new SpannableString(text);
            int textSize = 25;
            // Longer day text gets a smaller size so it fits the row. For example, "12" stays at
            // 25, "1234" gets 20, and "12345" gets 15. The true flag makes the size count in dip.
            if (str.length() == 4) {
                textSize = 20;
            } else if (str.length() >= 5) {
                textSize = 15;
            }
            str.setSpan(new AbsoluteSizeSpan(textSize, true), 0, str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            row.setTextViewText(R.id.tv_name, moment.getName());
            if (TextUtils.isEmpty(moment.getNote())) {
                row.setViewVisibility(R.id.project_note, View.GONE);
            } else {
                row.setTextViewText(R.id.project_note, moment.getNote());
                row.setViewVisibility(R.id.project_note, View.VISIBLE);
            }

            row.setTextViewText(R.id.project_day, str);

            // This fill-in intent is merged into the click template that the widget sets for the
            // list, adding only the moment id.
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PROJECT_ID, moment.getId());
            row.setOnClickFillInIntent(R.id.project_item_rlx, intent);

            return row;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the widget host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are moment ids, so they stay with their moment when the list is re-sorted.
            return moments.get(position).getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        private void loadMoments() {
            // Mode 2 sorts with SortClass and then reverses the result. Any other value, including
            // the default 0 when nothing is stored, keeps the SortClass order.
            int sortMode = this.context.getSharedPreferences("countdown",
                    Context.MODE_PRIVATE).getInt("KEY_SORT_MODE", 0);

            // Replaces the previous list outright, so rows for deleted moments disappear on the
            // next refresh.
            moments = MomentService.getMoments();

            switch (sortMode) {
                case 2: // reversed order

                    Collections.sort(moments, new Moment.SortClass());
                    Collections.reverse(moments);
                    break;
                default:

                    Collections.sort(moments, new Moment.SortClass());
                    break;

            }
        }
    }

    @NonNull
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }
}
