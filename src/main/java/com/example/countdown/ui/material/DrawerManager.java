/*
 * Builds the navigation drawer with its account header and later updates that header's profile and
 * background. The setters store the listeners and toolbar, and setupDrawer reads them at build
 * time, so they must be called first. initItems creates the menu items and refreshItems adds them,
 * which needs setupDrawer to have built the drawer. setupDrawer sets the initialized flag, and
 * updateHeaderBackground and updateProfile do nothing until it is set. The profile and account
 * header are shared with the avatar download callback, which changes them once the image arrives.
 */
package com.example.countdown.ui.material;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.example.countdown.MyApplication;
import com.example.countdown.R;
import com.example.countdown.activity.MainActivity;
import com.example.countdown.api.result.User;
import com.example.countdown.util.PathUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;

import java.io.File;

public class DrawerManager {
    /**
     * Each value is passed to withIdentifier on its item, so the click listener can tell items
     * apart by these numbers. ITEM_PROFILE is given to the account profile.
     */
    public static final int ITEM_MOMENT = 1;
    public static final int ITEM_WIDGET = 2;
    public static final int ITEM_THEME = 3;
    public static final int ITEM_LOCK = 4;
    public static final int ITEM_SETTINGS = 6;
    public static final int ITEM_ABOUT = 7;
    public static final int ITEM_PROFILE = 8;
    public static final int ITEM_PRIME = 9;
    public static final int ITEM_FEEDBACK = 10;

    private Toolbar toolbar;

    private Drawer.OnDrawerItemClickListener drawerListener;

    private PrimaryDrawerItem momentItem;
    private PrimaryDrawerItem widgetItem;
    private PrimaryDrawerItem themeItem;
    private PrimaryDrawerItem primeItem;
    private SecondaryDrawerItem lockItem;
    private SecondaryDrawerItem settingsItem;
    private SecondaryDrawerItem aboutItem;
    private SecondaryDrawerItem feedbackItem;

    //drawer
    private Drawer drawer;
    /**
     * Set only at the end of setupDrawer, after the header and drawer exist.
     */
    private boolean initialized = false;

    //User account profile
    private com.mikepenz.materialdrawer.model.interfaces.IProfile profile;
    private com.mikepenz.materialdrawer.AccountHeader accountHeader;
    private com.mikepenz.materialdrawer.AccountHeader.OnAccountHeaderListener headerListener;
    private com.mikepenz.materialdrawer.AccountHeader.OnAccountHeaderSelectionViewClickListener profileListener;
    /** Picasso holds its targets weakly, so the avatar's target is kept here while it loads. */
    private Target avatarTarget;

    //activity
    private MainActivity activity;


    /**
     * Returns this for chaining; the listener takes effect only if it is set before setupDrawer
     * builds the header.
     */
    public DrawerManager setHeaderListener(com.mikepenz.materialdrawer.AccountHeader.OnAccountHeaderListener headerListener) {
        this.headerListener = headerListener;
        return this;
    }

    public DrawerManager setProfileListener(com.mikepenz.materialdrawer.AccountHeader.OnAccountHeaderSelectionViewClickListener profileListener) {
        this.profileListener = profileListener;
        return this;
    }

    public DrawerManager setToolbar(Toolbar mToolbar) {
        toolbar = mToolbar;
        return this;
    }

    public DrawerManager setDrawerListener(Drawer.OnDrawerItemClickListener drawerListener){
        this.drawerListener = drawerListener;
        return this;
    }

    /**
     * The activity is used only to load icons. Secondary items are built with
     * withSelectable(false), so tapping them does not move the selection highlight.
     */
    public DrawerManager initItems(MainActivity activity) {
        this.momentItem = new PrimaryDrawerItem().withIcon(R.drawable.ic_home_grey_600_48dp).withName(R.string.moment).withIdentifier((long) ITEM_MOMENT);
        this.widgetItem = new PrimaryDrawerItem().withIcon(R.drawable.ic_widgets_grey_600_48dp).withName(R.string.widget).withIdentifier((long) ITEM_WIDGET);
        this.themeItem = new PrimaryDrawerItem().withIcon(R.drawable.ic_color_lens_grey_600_48dp).withName(R.string.theme_color).withIdentifier((long) ITEM_THEME);
        this.primeItem = new PrimaryDrawerItem().withIcon(R.drawable.ic_stars_yellow_600_24dp).withName(R.string.prime_version).withIdentifier((long) ITEM_PRIME);
        this.lockItem = new SecondaryDrawerItem().withName(R.string.lock).withSelectable(false).withIcon(android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.ic_lock_grey_600_48dp)).withIdentifier((long) ITEM_LOCK);
        this.settingsItem = new SecondaryDrawerItem().withName(R.string.settings).withSelectable(false).withIcon(android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.ic_settings_grey_600_48dp)).withIdentifier((long) ITEM_SETTINGS);
        // show a badge on the settings item
        if (MyApplication.preferences.getBoolean("ZS31Re5Paj", true))
            this.settingsItem.withBadge("1").withBadgeStyle(new com.mikepenz.materialdrawer.holder.BadgeStyle().withTextColor(-1).withColorRes(R.color.md_red_700));
        this.aboutItem = new SecondaryDrawerItem().withName(R.string.about).withSelectable(false).withIcon(android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.ic_info_grey_600_48dp)).withIdentifier((long) ITEM_ABOUT);
        this.feedbackItem = new SecondaryDrawerItem().withName(R.string.feedback).withSelectable(false).withIcon(android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.ic_feedback_grey_600_48dp)).withIdentifier((long) ITEM_FEEDBACK);
        return this;
    }

    /**
     * Keeps the activity for updateProfile and updateSettingsItem. The header holds one profile,
     * and its selection list is turned off because there is only one.
     */
    public DrawerManager setupDrawer(MainActivity activity) {
        this.activity = activity;
        this.profile = new ProfileDrawerItem()
                .withName(activity.getString(R.string.not_logged_in))
                .withEmail(activity.getString(R.string.tab_here_to_sign_in))
                .withIdentifier((long) ITEM_PROFILE)
                .withIcon(activity.getDrawable(R.drawable.avatar));

        this.accountHeader = new com.mikepenz.materialdrawer.AccountHeaderBuilder().withActivity(activity).withHeaderBackground(R.drawable.header_bg)
                .addProfiles(profile)
                .withOnAccountHeaderListener(this.headerListener)
                .withSelectionListEnabledForSingleProfile(false)
                .withOnAccountHeaderSelectionViewClickListener(this.profileListener)
                .build();
        this.drawer = new DrawerBuilder()
                .withAccountHeader(this.accountHeader)
                .withActivity(activity)
                .withToolbar(this.toolbar)
                .withTranslucentStatusBar(true)
                .withDisplayBelowStatusBar(false)
                .withActionBarDrawerToggleAnimated(true)
                .withOnDrawerItemClickListener(this.drawerListener)
                .build();
        //重写toolbar的打开抽屉点击事件
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer();
            }
        });
        initialized = true;
        return this;
    }


    /**
     * Adds the items in a fixed order: four primary items, a divider, then four secondary items.
     * Both initItems and setupDrawer must have run first, or the fields are null.
     */
    public void refreshItems(){
        drawer.addItems(this.momentItem, this.widgetItem, this.themeItem, this.primeItem, new DividerDrawerItem(),
                this.lockItem, this.settingsItem, this.aboutItem, this.feedbackItem
        );

    }

    public com.mikepenz.materialdrawer.model.interfaces.IProfile getProfile(){
        return profile;
    }

    public com.mikepenz.materialdrawer.AccountHeader getAccountHeader() {
        return accountHeader;
    }

    /**
     * Builds a fresh settings item with the same identifier and no badge, and the drawer swaps it
     * in for the item carrying ITEM_SETTINGS, which drops the badge.
     */
    public void updateSettingsItem() {
        SecondaryDrawerItem item = new SecondaryDrawerItem().withName(R.string.settings).withSelectable(false).withIcon(android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.ic_settings_grey_600_48dp)).withIdentifier((long) ITEM_SETTINGS);
        drawer.updateItem(item);
    }

    public Drawer getDrawer() {
        return drawer;
    }

    public void updateHeaderBackground() {
        if (initialized) {
            // A custom background file, when present, replaces the bundled header_bg image;
            // otherwise the bundled image is shown.
            File file = new File(PathUtils.HEADER_BG_PATH);
            if (file.exists()) {
                com.mikepenz.materialdrawer.holder.ImageHolder holder = new com.mikepenz.materialdrawer.holder.ImageHolder(R.drawable.header_bg);
                accountHeader.setHeaderBackground(holder);
                com.mikepenz.materialdrawer.holder.ImageHolder imageHolder = new com.mikepenz.materialdrawer.holder.ImageHolder(Uri.fromFile(file));
                accountHeader.setHeaderBackground(imageHolder);
            } else {
                com.mikepenz.materialdrawer.holder.ImageHolder holder = new com.mikepenz.materialdrawer.holder.ImageHolder(R.drawable.header_bg);
                accountHeader.setHeaderBackground(holder);
            }
        }
    }

    // 更新用户信息
    public void updateProfile() {
        if (initialized) {
            // A null current user means no one is signed in, so the header falls back to the
            // sign-in prompt.
            User user = MyApplication.currentUser;
            if (user != null) {
                this.profile.withName(user.getNick());
                this.profile.withEmail(user.getEmail());
                // The bundled avatar is shown right away and stays there unless the download below
                // succeeds.
                this.profile.withIcon(activity.getDrawable(R.drawable.avatar));

                if (!TextUtils.isEmpty(user.getAvatar())) {
                    // On failure Picasso passes the error drawable to onBitmapFailed, which
                    // ignores it, so the bundled avatar from above remains. The target is stored
                    // in avatarTarget so it stays referenced while the image loads.
                    Picasso.with(activity).load(user.getAvatar())
                            .error(R.drawable.avatar)
                            .into(avatarTarget = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    // Picasso delivers the bitmap on the main thread, so the
                                    // header can be refreshed here directly.
                                    profile.withIcon(bitmap);
                                    accountHeader.updateProfile(profile);
                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                }
                            });
                }

            } else {
                this.profile.withName(activity.getString(R.string.not_logined_in));
                this.profile.withEmail(activity.getString(R.string.tab_here_to_sign_in));
                this.profile.withIcon(activity.getDrawable(R.drawable.avatar));
            }
            // Runs before any download finishes, so the header first shows the name, email and
            // default avatar.
            accountHeader.updateProfile(this.profile);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }
}
