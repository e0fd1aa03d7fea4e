package com.example.countdown.ui.material;

import android.net.Uri;
import android.support.annotation.ae;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.card.c_2;
import com.example.countdown.R;
import com.j.a.v;

import java.io.File;

/**
 * Card with a title, an optional subtitle and supporting text, and an image taken from a local
 * file or from a string passed to the loader as is.
 */
public class BigImageCard extends c_2{
    private TextView titleView;
    private TextView subtitleView;
    private TextView supportingTextView;
    private ImageView imageView;

    @Override
    protected void a() {
        super.a();
    }

    @Override
    public int e(){
        return R.layout.material_big_image_card_layout;
    }

    @Override
    public void a(@ae View parent, @ae com.dexafree.materialList.card.b_2 card) {
        this.titleView = (TextView) a(parent, R.id.title, TextView.class);
        if (titleView != null) {
            titleView.setText(this.g());
            titleView.setTextColor(this.m());
        }
        this.subtitleView = (TextView) a(parent, R.id.subtitle, TextView.class);
        if(subtitleView != null){
            subtitleView.setText(h());
            subtitleView.setTextColor(o());
            // The subtitle is hidden when it is null or empty.
            if (h() != null && !h().isEmpty()){
                subtitleView.setVisibility(View.VISIBLE);
            } else{
                subtitleView.setVisibility(View.GONE);
            }

        }
        this.supportingTextView = (TextView) a(parent, R.id.supportingText, TextView.class);
        if (this.supportingTextView != null) {
            // Empty supporting text is hidden, and its text and color are left unset.
            if (TextUtils.isEmpty(i())) {
                this.supportingTextView.setVisibility(View.GONE);
            } else {
                this.supportingTextView.setText(i());
                this.supportingTextView.setTextColor(q());
            }
        }
        this.imageView = (ImageView) a(parent, R.id.image, ImageView.class);
        if(this.imageView != null){
            // l() must not be null, because new File(null) throws NullPointerException. An
            // existing file becomes a file URI; any other value is used unchanged.
            File file = new File(l());
            String imagePath;
            if (file.exists())
                imagePath = Uri.fromFile(file).toString();
            else imagePath = l();
            // An empty path skips loading, so the view keeps whatever image it had.
            if (!TextUtils.isEmpty(imagePath)) {
                v.a(b()).a(imagePath)
                        .a(R.drawable.default_picture)
                        .a(imageView);
            }
        }
    }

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
