// Stand-in for com.dexafree.materialList.card.CardProvider: a card's layout, texts, colours, image and actions, and how they are drawn.
package com.dexafree.materialList.card;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.R;
import com.squareup.picasso.Picasso;

public class CardProvider {
    private Context context;
    private Card.Builder builder;
    private int layoutId, backgroundColor = Color.WHITE, titleColor, subtitleColor, descriptionColor, dividerColor;
    private String title, subtitle, description, imageUrl;
    private final SparseArray<Action> actions = new SparseArray<>();

    void setup(Context context, Card.Builder builder) {
        this.context = context;
        this.builder = builder;
        onCreated();
    }

    protected void onCreated() {
        titleColor = 0xFF424242;
        subtitleColor = 0xFF757575;
        descriptionColor = 0xFF757575;
        dividerColor = 0x1F000000;
    }

    protected Context getContext() {
        return context;
    }

    public Card.Builder endConfig() {
        return builder;
    }

    public CardProvider setLayout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public int getLayout() {
        return layoutId;
    }

    public CardProvider setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public CardProvider setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public CardProvider setSubtitle(int resId) {
        return setSubtitle(context.getString(resId));
    }

    public CardProvider setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public CardProvider setDescription(int resId) {
        return setDescription(context.getString(resId));
    }

    public CardProvider setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public CardProvider setDividerColor(int color) {
        dividerColor = color;
        return this;
    }

    public CardProvider setDrawable(String urlImage) {
        imageUrl = urlImage;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public CardProvider setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public CardProvider setSubtitleColor(int color) {
        subtitleColor = color;
        return this;
    }

    public CardProvider setSubtitleResourceColor(int colorRes) {
        return setSubtitleColor(context.getResources().getColor(colorRes));
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public CardProvider setDescriptionColor(int color) {
        descriptionColor = color;
        return this;
    }

    public CardProvider setDescriptionResourceColor(int colorRes) {
        return setDescriptionColor(context.getResources().getColor(colorRes));
    }

    public int getDescriptionColor() {
        return descriptionColor;
    }

    public CardProvider addAction(int actionViewId, Action action) {
        actions.put(actionViewId, action);
        return this;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(View view, int id, Class<T> type) {
        View found = view.findViewById(id);
        return type.isInstance(found) ? (T) found : null;
    }

    /** Fills the card view: background, the title/subtitle/supportingText texts, the image, the divider, then the actions. */
    public void render(View view, Card card) {
        if (view instanceof CardView)
            ((CardView) view).setCardBackgroundColor(backgroundColor);
        else
            view.setBackgroundColor(backgroundColor);
        text(findViewById(view, R.id.title, TextView.class), title, titleColor);
        text(findViewById(view, R.id.subtitle, TextView.class), subtitle, subtitleColor);
        text(findViewById(view, R.id.supportingText, TextView.class), description, descriptionColor);
        ImageView image = findViewById(view, R.id.image, ImageView.class);
        if (image != null && !TextUtils.isEmpty(imageUrl))
            Picasso.with(context).load(imageUrl).into(image);
        View divider = view.findViewById(R.id.divider);
        if (divider != null)
            divider.setBackgroundColor(dividerColor);
        for (int i = 0; i < actions.size(); i++) {
            View actionView = view.findViewById(actions.keyAt(i));
            if (actionView != null)
                actions.valueAt(i).onRender(actionView, card);
        }
    }

    private static void text(TextView view, String text, int color) {
        if (view == null)
            return;
        view.setText(text);
        view.setTextColor(color);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
