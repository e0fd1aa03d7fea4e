/*
 * Supplies a list view with previews of the app's widgets, one view per widget. The constructor
 * removes each widget of type LIST from the given list in place. getView inflates a new mini or
 * normal layout on every call and picks the moment to show. It then builds the countdown text with
 * MomentFormatter at the widget's text sizes and sets the text colour and a background bitmap from
 * WidgetHelper. When the moment box in DBBox is empty, the view shows the app name and version
 * instead.
 */
package com.example.countdown.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.countdown.R;
import com.example.countdown.util.MomentFormatter;
import com.example.countdown.bean.Moment;
import com.example.countdown.bean.Widget;
import com.example.countdown.bean.enumeration.WidgetType;
import com.example.countdown.db.DBBox;
import com.example.countdown.widget.WidgetHelper;

import java.util.List;

/**
 * 倒数日小部件的适配器.
 */
public class WidgetAdapter extends BaseAdapter {

    /**
     * 上下文.
     */
    private Context context;
    /**
     * 倒数日小部件.
     */
    private List<Widget> widgets;
    /**
     * 用来填充布局文件
     */
    private LayoutInflater inflater;

    /**
     * 倒数日widget需要显示的组件.
     */
    private class WidgetViewHolder {

        private TextView textView;
        private ImageView backgroundView;
    }

    public WidgetAdapter(Context context, List<Widget> widgets) {

        this.context = context;
        // The caller's list object is kept and edited below, so the removals are visible to the
        // caller too.
        this.widgets = widgets;

        //移除widgets中表示widget列表的对象
        for (int i = 0; i < widgets.size(); i++) {
            // i is stepped back after each removal, because remove shifts the next element into
            // index i. For example, with [LIST, LIST, MINI], both LIST entries are removed and
            // MINI is kept.
            if (widgets.get(i).getType() == WidgetType.LIST) {
                widgets.remove(i);
                i--;
            }
        }
        inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return widgets.size();
    }

    @Override
    public Widget getItem(int position) {

        return getWidget(position);
    }

    public Widget getWidget(int position) {

        return widgets.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are positions in the filtered list.
        return position;
    }

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {

        // This placeholder is used only when the database holds no moments. Otherwise it is
        // replaced by the widget's linked moment.
        Moment moment = new Moment();
        Widget widget = widgets.get(position);
        // Counted again on every getView call. It decides both which moment is shown and which
        // text is built below.
        long count = DBBox.getMomentBox().count();
        //数据库中还没有倒数日时显示默认内容
        if (count < 1) {
            moment.setName(context.getString(R.string.iTime));
            moment.setNote(context.getString(R.string.version));
        } else {
            // If the widget has no linked moment, the first moment in the box is shown instead.
            moment = widget.getMoment().getTarget();
            if (moment == null)
                moment = DBBox.getMomentBox().query().build().findFirst();
        }

        // oldView is not reused. A layout is inflated on each call: widget_mini for MINI and
        // widget_normal for every other type.
        View momentItemView;
        //根据widget的类型加载倒数日小部件的布局
        if (widget.getType() == WidgetType.MINI)
            momentItemView = inflater.inflate(R.layout.widget_mini, null);
        else
            momentItemView = inflater.inflate(R.layout.widget_normal, null);

        MomentFormatter momentFormatter = new MomentFormatter(context).setMoment(moment);

        SpannableStringBuilder countdownText;
        //如果存在倒数日消息的话，就需要这部分的工作
        if (count > 0) {
            // Mini widgets share one template for past and future moments and have a separate one
            // for today. Normal widgets use distinct since, today and until templates. Both apply
            // the widget's title and description sizes.
            if (widget.getType() == WidgetType.MINI)
                countdownText = new MomentFormatter(context).setMoment(moment)
                        .setPastTemplateRes(R.string.count_widget_mini)
                        .setTodayTemplateRes(R.string.count_widget_mini_today)
                        .setFutureTemplateRes(R.string.count_widget_mini)
                        .setTitleSize(widget.getTitleSize())
                        .setDescriptionSize(widget.getDescriptionSize())
                        .getSpannedText();
            else
                countdownText = new MomentFormatter(context).setMoment(moment)
                        .setFutureTemplateRes(R.string.count_widget_normal_until)
                        .setTodayTemplateRes(R.string.count_widget_normal_today)
                        .setPastTemplateRes(R.string.count_widget_normal_since)
                        .setTitleSize(widget.getTitleSize())
                        .setDescriptionSize(widget.getDescriptionSize())
                        .getSpannedText();
        } else {
            // With no moments, the text is the app name and version on two lines. The whole text
            // takes the widget's title size, and the true flag of AbsoluteSizeSpan means that size
            // is in dip.
            countdownText = new SpannableStringBuilder(context.getString(R.string.iTime) + "\n" +
                    context.getString(R.string.version));
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(widget.getTitleSize(), true);
            countdownText.setSpan(sizeSpan, 0, countdownText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //将widget的所有组件收归到一个对象里面，便于操作
        WidgetViewHolder holder = new WidgetViewHolder();
        holder.textView = (TextView) momentItemView.findViewById(R.id.widget_text);
        holder.backgroundView = (ImageView) momentItemView.findViewById(R.id.background);
        holder.textView.setText(countdownText);
        holder.textView.setTextColor(widget.getTextColor());
        // WidgetHelper builds the background bitmap from the widget id on every call.
        holder.backgroundView.setImageBitmap(
                WidgetHelper.createWidgetBitmap(widget.getWidgetId(), context));

        return momentItemView;
    }
}
