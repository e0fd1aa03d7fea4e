/*
 * Feeds a RecyclerView with moments, replacing the whole list and calling notifyDataSetChanged
 * whenever data changes. The list is loaded from MomentService when the adapter is constructed and
 * on each loadMoments call, or it is supplied through setMoments. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindHolder, which inflate item_moment and fill in
 * its name, date, optional note and formatted countdown. Tapping a row opens MomentActivity with
 * the moment id carried in the row's tag.
 */
package com.example.countdown.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.countdown.R;
import com.example.countdown.Constants;
import com.example.countdown.util.MomentFormatter;
import com.example.countdown.activity.MomentActivity;
import com.example.countdown.bean.Moment;
import com.example.countdown.db.MomentService;

import java.util.List;

/**
 * 倒数日列表使用的适配器.
 */
public class MomentAdapter extends RecyclerView.Adapter<MomentAdapter.MomentViewHolder> {

    /**
     * 倒数日数据.
     */
    private List<Moment> moments;
    /**
     * 上下文.
     */
    private Context context;
    /**
     * 布局加载器.
     */
    private LayoutInflater inflater;

    /**
     * 封装了倒数日列表项中需要显示的元素.
     */
    public class MomentViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept so that bindHolder can tag the row with the moment id and attach its click
         * listener.
         */
        public View itemView;
        public TextView nameView;
        public TextView noteView;
        public TextView dateView;
        public TextView countdownView;

        public MomentViewHolder(View itemView) {

            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.project_name);
            noteView = (TextView) itemView.findViewById(R.id.project_note);
            dateView = (TextView) itemView.findViewById(R.id.moment_date);
            countdownView = (TextView) itemView.findViewById(R.id.project_day);
        }
    }

    public MomentAdapter(Context context) {

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Loads the data during construction, so getItemCount has a list before the RecyclerView
        // first asks for it.
        loadMoments();
    }

    public MomentViewHolder createHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches rows itself.
        View view = inflater.inflate(R.layout.item_moment, parent, false);
        return new MomentViewHolder(view);
    }

    public void bindHolder(MomentViewHolder holder, int position) {

        Moment moment = moments.get(position);
        //显示事件的名称
        holder.nameView.setText(moment.getName());
        //显示事件的日期
        holder.dateView.setText(moment.getDateTimeString());
        //与计数板对应区域的颜色设置保持一致
        holder.countdownView.setBackgroundColor(Constants.themeColor);

        //显示备注
        if (TextUtils.isEmpty(moment.getNote())) {
            // Visibility is set in both branches because holders are reused. A row without a note
            // must hide a view that an earlier moment may have made visible.
            holder.noteView.setVisibility(View.GONE);
        } else {
            holder.noteView.setVisibility(View.VISIBLE);
            holder.noteView.setText(moment.getNote());
        }
        //根据具体的需求对内容进行不同的显示.
        MomentFormatter momentFormatter = new MomentFormatter(context).setMoment(moment)
                .setTodayTemplateRes(R.string.count_list_today)
                .setPastTemplateRes(R.string.count_list_since)
                .setFutureTemplateRes(R.string.count_list_until);
        // Passes the list's own templates for today, past and future, unlike the widget templates
        // that WidgetAdapter gives the same formatter.
        holder.countdownView.setText(momentFormatter.getSpannedText());


        //给倒数日的列表项设定点击事件。设定一个tag，便于在点击消息的响应中知道对应的倒数日id
        holder.itemView.setTag(moment.getId());
        //点击显示倒数日事件的详细信息
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id is read back from the clicked view's tag. Its string form is parsed into
                // a long, because the extra is stored as a long.
                Intent intent = new Intent(context, MomentActivity.class);
                //id用来到数据库中检索相应的事件信息
                intent.putExtra("id", Long.parseLong(v.getTag().toString()));
                context.startActivity(intent);
            }
        });

    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same moment gets a different id if the list order
        // changes.
        return position;
    }

    @Override
    public int getItemCount() {

        return moments.size();
    }

    @Override
    public MomentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MomentViewHolder holder, int position) {

        bindHolder(holder, position);
    }

    public void loadMoments() {

        // Replaces the list reference and redraws every row. No finer-grained change notifications
        // are sent.
        moments = MomentService.getMoments();
        notifyDataSetChanged();
    }

    public void setMoments(List<Moment> moments) {

        // The given list is kept as is. Later changes to it show only after another notify call.
        this.moments = moments;
        notifyDataSetChanged();
    }
}
