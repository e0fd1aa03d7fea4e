/*
 * Dialog that lists strings as buttons in a ListView; tapping one reports its index to the
 * OnItemClickListener and closes the dialog. The inner ListAdapter turns the items array into
 * rows. Each row's button carries its position in its tag, so the click handler knows which item
 * was chosen. The listener must be set before any row is tapped.
 */
package com.example.countdown.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.countdown.R;
import com.rey.material.app.Dialog;

public class ListDialog extends Dialog {
    private ListView listView;

    public AdapterView.OnItemClickListener itemClickListener;

    public ListDialog(Context context, String title, String[] items) {
        super(context);

        listView = new ListView(context);
        // A transparent divider removes the lines between rows.
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setAdapter(new ListAdapter(context, items));
        contentView(listView);
        title(title);
        // Being cancelable lets the user close the dialog without choosing an item.
        cancelable(true);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class ListAdapter extends BaseAdapter {
        private String[] items;
        private Context context;
        private TextView titleView;

        public ListAdapter(Context context, String[] items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        public String getItemText(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so with three items they are 0, 1 and 2.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                convertView = mInflater.inflate(R.layout.dialog_list_item, null);
                com.rey.material.widget.Button button = (com.rey.material.widget.Button) convertView.findViewById(R.id.dialog_list_item_txt);
                button.setText(items[position]);
                button.setTag(position);
                // The tag holds the item position reported to the listener
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets a null parent and id 0, so it must rely on the
                        // position taken from the tag.
                        itemClickListener.onItemClick(null, v, Integer.parseInt(v.getTag().toString()), 0);
                        dismiss();
                    }
                });
            } else {
                // A recycled row keeps the click listener attached when it was inflated;
                // refreshing the text and tag here makes that listener report this row's position.
                com.rey.material.widget.Button button = (com.rey.material.widget.Button) convertView.findViewById(R.id.dialog_list_item_txt);
                button.setText(items[position]);
                button.setTag(position);
            }
            return convertView;
        }
    }
}
