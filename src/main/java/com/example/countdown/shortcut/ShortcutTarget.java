package com.example.countdown.shortcut;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.example.countdown.R;
import com.example.countdown.activity.MomentActivity;
import com.example.countdown.bean.Moment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Receives a moment's loaded image and adds the moment's dynamic launcher shortcut with it, which
 * opens MomentActivity for that moment. Without an image the app icon is used.
 */
@TargetApi(Build.VERSION_CODES.N_MR1)
public class ShortcutTarget implements Target {
    /** Picasso holds its targets weakly, so each one is kept here until its image is in. */
    private static final Set<ShortcutTarget> LOADING = new HashSet<>();
    private final Moment moment;
    private final Context context;

    public ShortcutTarget(Moment moment, Context context) {
        this.moment = moment;
        this.context = context;
        LOADING.add(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        addShortcut(Icon.createWithBitmap(bitmap));
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        addShortcut(Icon.createWithResource(context, R.mipmap.ic_launcher));
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    private void addShortcut(Icon icon) {
        LOADING.remove(this);
        Intent intent = new Intent(context, MomentActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("id", moment.getId().longValue());
        ShortcutInfo info = new ShortcutInfo.Builder(context, String.valueOf(moment.getId()))
                .setShortLabel(moment.getName())
                .setLongLabel(moment.getName())
                .setIcon(icon)
                .setIntent(intent)
                .build();
        context.getSystemService(ShortcutManager.class).addDynamicShortcuts(Collections.singletonList(info));
    }
}
