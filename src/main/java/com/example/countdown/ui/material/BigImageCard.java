/*
 * Fills a card layout with the provider's title, subtitle, description and image. render looks up
 * each view by id, skips any the layout lacks, hides the subtitle and supporting text when they
 * are empty, and hands the image path to Picasso with a placeholder. The views it finds are kept
 * in fields so the getters can return them, but only after render has run; before that they are
 * null.
 */
package com.example.countdown.ui.material;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.card.CardProvider;
import com.example.countdown.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class BigImageCard extends CardProvider{
    private TextView titleView;
    private TextView subtitleView;
    private TextView supportingTextView;
    private ImageView imageView;

    @Override
    protected void onCreated() {
        super.onCreated();
    }

    @Override
    public int getLayout(){
        return R.layout.material_big_image_card_layout;
    }

    @Override
    public void render(@NonNull View parent, @NonNull com.dexafree.materialList.card.Card card) {
        this.titleView = (TextView) findViewById(parent, R.id.title, TextView.class);
        if (titleView != null) {
            titleView.setText(this.getTitle());
            titleView.setTextColor(this.getTitleColor());
        }
        this.subtitleView = (TextView) findViewById(parent, R.id.subtitle, TextView.class);
        if(subtitleView != null){
            subtitleView.setText(getSubtitle());
            subtitleView.setTextColor(getSubtitleColor());
            // An empty subtitle would still take up a line, so it is removed from the layout with
            // GONE rather than shown blank.
            if (getSubtitle() != null && !getSubtitle().isEmpty()){
                subtitleView.setVisibility(View.VISIBLE);
            } else{
                subtitleView.setVisibility(View.GONE);
            }

        }
        this.supportingTextView = (TextView) findViewById(parent, R.id.supportingText, TextView.class);
        if (this.supportingTextView != null) {
            // TextUtils.isEmpty covers both null and "", so either hides the supporting text
            // without setting its text or colour.
            if (TextUtils.isEmpty(getDescription())) {
                this.supportingTextView.setVisibility(View.GONE);
            } else {
                this.supportingTextView.setVisibility(View.VISIBLE);
                this.supportingTextView.setText(getDescription());
                this.supportingTextView.setTextColor(getDescriptionColor());
            }
        }
        this.imageView = (ImageView) findViewById(parent, R.id.image, ImageView.class);
        if(this.imageView != null){
            // getImageUrl() must not be null, because new File(null) throws NullPointerException. An
            // existing file becomes a file URI; any other value is used unchanged.
            File file = new File(getImageUrl());
            String imagePath;
            if (file.exists())
                imagePath = Uri.fromFile(file).toString();
            else imagePath = getImageUrl();
            // An empty path skips loading, so the image view keeps whatever it showed before.
            if (!TextUtils.isEmpty(imagePath)) {
                Picasso.with(getContext()).load(imagePath)
                        .placeholder(R.drawable.default_picture)
                        .into(imageView);
            }
        }
    }

    /**
     * Returns null until render has found the view.
     */
    public ImageView getImageView() {
        return imageView;
    }
    public TextView getSupportingTextView() {
        return supportingTextView;
    }
    public TextView getSubtitleView() {
        return subtitleView;
    }
}
