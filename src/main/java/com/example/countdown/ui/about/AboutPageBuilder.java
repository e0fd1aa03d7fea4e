/*
 * Builds the About page view step by step. The constructor inflates the about_page layout once.
 * Each addGroupTitle, addProvider or addEmail call appends views to that layout's about_providers
 * container at once, in call order. setTypeface and setAlignEnd only store state, which is read as
 * each view is created, so they must be called before the rows they should affect are added.
 * setIconRes and setDescription are applied only in build, which fills the logo and description
 * and returns the root view.
 */
package com.example.countdown.ui.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.countdown.R;

/**
 * 用来创建关于页面.
 */
public class AboutPageBuilder {

    private String description;
    /**
     * Zero means no logo. build applies only values above zero and otherwise leaves the layout's
     * own image.
     */
    private int iconRes = 0;
    /**
     * Read when each row or group title is created, so changing it later does not move views
     * already added.
     */
    private boolean alignEnd = false;
    /**
     * Null until setTypeface is called. Titles and rows created before that call keep the default
     * font.
     */
    private Typeface typeface;
    private final View rootView;
    private final Context context;
    private final LayoutInflater inflater;

    public AboutPageBuilder(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(this.context);

        // Inflated with no parent, so the caller places the view returned by build into its own
        // container.
        rootView = inflater.inflate(R.layout.about_page, null);
    }

    /**
     * 设置字体
     * @param path 字体文件位于assets目录下的路径
     */
    public AboutPageBuilder setTypeface(String path) {
        // Applied to titles and rows added after this call, and to the description when build
        // runs.
        typeface = Typeface.createFromAsset(this.context.getAssets(), path);
        return this;
    }

    public AboutPageBuilder addEmail(String email) {
        AboutItem aboutItem = new AboutItem();
        aboutItem.setText(this.context.getString(R.string.send_email_to_us));
        aboutItem.setIconRes(R.drawable.ic_email_black_48dp);
        aboutItem.setIconTint(android.support.v4.content.ContextCompat.getColor(this.context, R.color.about_item_icon_color));
        // ACTION_SEND with type message/rfc822 asks for apps that handle e-mail. The address goes
        // into EXTRA_EMAIL as a one-element array because that extra takes a list of recipients.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                email});
        aboutItem.setIntent(intent);

        // No click listener is set on this item, so the row built from it starts the intent when
        // tapped.
        addProvider(aboutItem);

        return this;
    }

    public AboutPageBuilder addProvider(AboutItem aboutItem) {

        // Looked up on each call. Every row and group title goes into this one container, in the
        // order the methods are called.
        LinearLayout providersLayout = (LinearLayout) rootView.findViewById(R.id.about_providers);

        providersLayout.addView(createItemRow(aboutItem));
        // Every row is followed by a separator, including the last one. The separator is full
        // width and about_separator_height pixels tall.
        providersLayout.addView(createSeparator(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.about_separator_height)));

        return this;
    }

    /**
     * 设置图标
     * @param iconRes 资源id
     */
    public AboutPageBuilder setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /**
     * 添加一个新分组
     * @param title 该分组的标题
     */
    public AboutPageBuilder addGroupTitle(String title) {

        TextView groupTextView = new TextView(context);
        groupTextView.setText(title);
        // The style is applied before the typeface, so the custom font set below replaces any font
        // the style brings.
        TextViewCompat.setTextAppearance(groupTextView, R.style.about_groupTextAppearance);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (typeface != null) {
            groupTextView.setTypeface(typeface);
        }

        int padding = context.getResources().getDimensionPixelSize(R.dimen.about_group_text_padding);
        groupTextView.setPadding(padding, padding, padding, padding);

        // Both the text gravity and the layout gravity are set. Because the label only wraps its
        // content, the layout gravity is what moves it to the chosen edge.
        if (alignEnd) {
            groupTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            //default is start gravity
            groupTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }

        groupTextView.setLayoutParams(params);


        LinearLayout providersLayout = (LinearLayout) rootView.findViewById(R.id.about_providers);
        providersLayout.addView(groupTextView);

        return this;
    }

    /**
     * 文字和图标是否反向
     * @param alignEnd 文本在前
     */
    public AboutPageBuilder setAlignEnd(boolean alignEnd) {
        this.alignEnd = alignEnd;
        return this;
    }

    public AboutPageBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public View build() {

        TextView descriptionTextView = (TextView) rootView.findViewById(R.id.description);
        ImageView logoImageView = (ImageView) rootView.findViewById(R.id.image);

        // The default 0 fails this test, so the layout's image stays unchanged.
        if (iconRes > 0) {
            logoImageView.setImageResource(iconRes);
        }

        // A null or empty description leaves the text defined in the layout.
        if (!TextUtils.isEmpty(description)) {
            descriptionTextView.setText(description);
        }

        descriptionTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        if (typeface != null) {
            descriptionTextView.setTypeface(typeface);
        }

        // Returns the view inflated in the constructor rather than a new one, so repeated calls
        // hand back the same instance.
        return rootView;
    }

    private View createItemRow(final AboutItem aboutItem) {

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Set clickable even when the item has neither a listener nor an intent.
        layout.setClickable(true);

        // The item's listener wins. The intent is wrapped in a listener only when no listener is
        // set, and with neither the row gets no click action.
        if (aboutItem.getClickListener() != null) {
            layout.setOnClickListener(aboutItem.getClickListener());
        } else {
            if (aboutItem.getIntent() != null) {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Any exception from startActivity, such as no app handling the
                            // intent, is caught and ignored, so the tap does nothing.
                            context.startActivity(aboutItem.getIntent());
                        } catch (Exception e) {
                            //not found
                        }
                    }
                });
            }
        }

        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectableItemBackground attribute to a drawable resource id. That
        // id is then used as the row background to show touch feedback.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
        layout.setBackgroundResource(outValue.resourceId);

        int padding = context.getResources().getDimensionPixelSize(R.dimen.about_text_padding);
        layout.setPadding(padding, padding, padding, padding);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(context);
        TextViewCompat.setTextAppearance(textView, R.style.about_elementTextAppearance);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);

        if (typeface != null) {
            textView.setTypeface(typeface);
        }

        /*
        Add icon
        or set padding if no icon exists
         */
        ImageView icon = null;
        // An icon view is created only when the item has an icon resource. Without one, the text
        // view gets about_icon_padding on all four sides, so the text keeps a gap from the row
        // edge.
        if (aboutItem.getIconRes() != null) {

            icon = new ImageView(context);
            int size = context.getResources().getDimensionPixelSize(R.dimen.about_icon_size);
            icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));

            int iconPadding = context.getResources().getDimensionPixelSize(R.dimen.about_icon_padding);
            icon.setPadding(iconPadding, 0, iconPadding, 0);

            // Below Lollipop the resource is loaded through VectorDrawableCompat, because
            // setImageResource there cannot inflate vector drawables. Newer versions load it
            // directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Drawable drawable = VectorDrawableCompat.create(icon.getResources(), aboutItem.getIconRes(), icon.getContext().getTheme());
                icon.setImageDrawable(drawable);
            } else {
                icon.setImageResource(aboutItem.getIconRes());
            }

            // mutate keeps the tint from being shared with other drawables loaded from the same
            // resource.
            Drawable drawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(icon.getDrawable()).mutate();
            // With tinting on, the item's own colour is used when set, otherwise
            // about_item_icon_color. With tinting off, the drawable keeps its own colours.
            if (aboutItem.getTintIcon()) {
                if (aboutItem.getIconTint() != null) {
                    android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, aboutItem.getIconTint());
                } else {
                    android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, android.support.v4.content.ContextCompat.getColor(this.context, R.color.about_item_icon_color));
                }
            }

        } else {
            //padding between edge and item if there's no icon
            int iconPadding = context.getResources().getDimensionPixelSize(R.dimen.about_icon_padding);
            textView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        }

        textView.setText(aboutItem.getText());

        // With alignEnd, the text is added before the icon and the default gravity is END.
        // Otherwise the icon comes first and the default is START. An item gravity replaces the
        // default in both cases and is ORed with CENTER_VERTICAL; for example,
        // Gravity.CENTER_HORIZONTAL becomes CENTER_HORIZONTAL | CENTER_VERTICAL.
        if (alignEnd) {
            //gravity end
            if (aboutItem.getGravity() != null) {
                layout.setGravity(aboutItem.getGravity() | Gravity.CENTER_VERTICAL);
                // params is the same object already set on the text view, so changing its gravity
                // here still affects that view.
                params.gravity = aboutItem.getGravity() | Gravity.CENTER_VERTICAL;
            } else {
                layout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            }

            layout.addView(textView);

            if (aboutItem.getIconRes() != null) {
                layout.addView(icon);
            }

        } else {
            //gravity start
            if (aboutItem.getGravity() != null) {
                layout.setGravity(aboutItem.getGravity() | Gravity.CENTER_VERTICAL);
                params.gravity = aboutItem.getGravity() | Gravity.CENTER_VERTICAL;
            } else {
                //default is start gravity
                layout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            }


            if (aboutItem.getIconRes() != null) {
                layout.addView(icon);
            }
            layout.addView(textView);
        }

        return layout;
    }

    private View createSeparator() {

        // Inflated without a parent. addProvider supplies the layout params when it adds the
        // separator.
        return inflater.inflate(R.layout.about_page_separator, null);
    }
}
