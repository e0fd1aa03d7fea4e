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
import com.j.a.af;
import com.j.a.v;
import com.mikepenz.materialdrawer.d.i;
import com.mikepenz.materialdrawer.d.n;
import com.mikepenz.materialdrawer.d.o;
import com.mikepenz.materialdrawer.d.q;
import com.mikepenz.materialdrawer.d_2;
import com.mikepenz.materialdrawer.e_2;

import java.io.File;

/**
 * Builds the navigation drawer and account header. Call the setters first, then initItems, then
 * setupDrawer, then refreshItems: setupDrawer reads the toolbar and listeners only once, so
 * setting them later has no effect.
 */
public class DrawerManager {
    /**
     * These values are the identifiers given to the drawer items and the profile, so listeners can
     * tell entries apart; they must stay distinct.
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

    private d_2.a_2 drawerListener;

    private n moementItem;
    private n widgetItem;
    private n themeItem;
    private n primeItem;
    private q lockItem;
    private q settingsItem;
    private q aboutItem;
    private q feedbackItem;

    //drawer
    private d_2 drawer;
    /**
     * Set only at the end of setupDrawer; the update methods do nothing until then.
     */
    private boolean initialized = false;

    //User account profile
    private com.mikepenz.materialdrawer.d.a.d profile;
    private com.mikepenz.materialdrawer.a_2 accountHeader;
    private com.mikepenz.materialdrawer.a_2.b_2 headerListener;
    private com.mikepenz.materialdrawer.a_2.d profileListener;

    //activity
    private MainActivity activity;


    public DrawerManager setHeaderListener(com.mikepenz.materialdrawer.a_2.b_2 headerListener) {
        this.headerListener = headerListener;
        return this;
    }

    public DrawerManager setProfileListener(com.mikepenz.materialdrawer.a_2.d profileListener) {
        this.profileListener = profileListener;
        return this;
    }

    public DrawerManager setToolbar(Toolbar mToolbar) {
        toolbar = mToolbar;
        return this;
    }

    public DrawerManager setDrawerListener(d_2.a_2 drawerListener){
        this.drawerListener = drawerListener;
        return this;
    }

    /**
     * Only creates the items; they are not shown until refreshItems. The activity is needed to
     * load the icons.
     */
    public DrawerManager initItems(MainActivity activity) {
        this.moementItem = new n().g(R.drawable.ic_home_grey_600_48dp).i(R.string.moment).a((long) ITEM_MOMENT);
        this.widgetItem = new n().g(R.drawable.ic_widgets_grey_600_48dp).i(R.string.widget).a((long) ITEM_WIDGET);
        this.themeItem = new n().g(R.drawable.ic_color_lens_grey_600_48dp).i(R.string.theme_color).a((long) ITEM_THEME);
        this.primeItem = new n().g(R.drawable.ic_stars_yellow_600_24dp).i(R.string.prime_version).a((long) ITEM_PRIME);
        this.lockItem = new q().i(R.string.lock).d(false).a(android.support.v4.b.c.a(activity, R.drawable.ic_lock_grey_600_48dp)).a((long) ITEM_LOCK);
        this.settingsItem = new q().i(R.string.settings).d(false).a(android.support.v4.b.c.a(activity, R.drawable.ic_settings_grey_600_48dp)).a((long) ITEM_SETTINGS);
        // show a badge on the settings item
        if (MyApplication.preferences.getBoolean("ZS31Re5Paj", true))
            this.settingsItem.a("1").a(new com.mikepenz.materialdrawer.a.a_2().f(-1).c(R.color.md_red_700));
        this.aboutItem = new q().i(R.string.about).d(false).a(android.support.v4.b.c.a(activity, R.drawable.ic_info_grey_600_48dp)).a((long) ITEM_ABOUT);
        this.feedbackItem = new q().i(R.string.feedback).d(false).a(android.support.v4.b.c.a(activity, R.drawable.ic_feedback_grey_600_48dp)).a((long) ITEM_FEEDBACK);
        return this;
    }

    /**
     * setToolbar must be called first, because the toolbar is used here without a null check.
     */
    public DrawerManager setupDrawer(MainActivity activity) {
        this.activity = activity;
        this.profile = new o()
                .b(activity.getString(R.string.not_logged_in))
                .c(activity.getString(R.string.tab_here_to_sign_in))
                .a((long) ITEM_PROFILE)
                .a(activity.getDrawable(R.drawable.avatar));

        this.accountHeader = new com.mikepenz.materialdrawer.b_2().a(activity).f(R.drawable.header_bg)
                .a(profile)
                .a(this.headerListener)
                .q(false)
                .a(this.profileListener)
                .a();
        this.drawer = new e_2()
                .a(this.accountHeader)
                .a(activity)
                .a(this.toolbar)
                .a(true)
                .b(false)
                .h(true)
                .a(this.drawerListener)
                .e();
        //重写toolbar的打开抽屉点击事件
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.c();
            }
        });
        // Set last, so the update methods never touch a half-built header.
        initialized = true;
        return this;
    }


    /**
     * drawer is assigned only in setupDrawer, and the items only in initItems, so both must run
     * before this.
     */
    public void refreshItems(){
        drawer.a(this.moementItem, this.widgetItem, this.themeItem, new i(),
                this.lockItem, this.settingsItem, this.aboutItem, this.feedbackItem
        );

    }

    public com.mikepenz.materialdrawer.d.a.d getProfile(){
        return profile;
    }

    public com.mikepenz.materialdrawer.a_2 getAccountHeader() {
        return accountHeader;
    }

    /**
     * Replaces the settings entry with one that has the same id but not the badge added in
     * initItems. The preference is not changed here.
     */
    public void updateSettingsItem() {
        q item = new q().i(R.string.settings).d(false).a(android.support.v4.b.c.a(activity, R.drawable.ic_settings_grey_600_48dp)).a((long) ITEM_SETTINGS);
        drawer.d(item);
    }

    public d_2 getDrawer() {
        return drawer;
    }

    /**
     * The default background is applied in both branches; when a saved file exists, the file image
     * is applied after it.
     */
    public void updateHeaderBackground() {
        if (initialized) {
            File file = new File(PathUtils.HEADER_BG_PATH);
            if (file.exists()) {
                com.mikepenz.materialdrawer.a.d holder = new com.mikepenz.materialdrawer.a.d(R.drawable.header_bg);
                accountHeader.a(holder);
                com.mikepenz.materialdrawer.a.d imageHolder = new com.mikepenz.materialdrawer.a.d(Uri.fromFile(file));
                accountHeader.a(imageHolder);
            } else {
                com.mikepenz.materialdrawer.a.d holder = new com.mikepenz.materialdrawer.a.d(R.drawable.header_bg);
                accountHeader.a(holder);
            }
        }
    }

    // 更新用户信息
    public void updateProfile() {
        if (initialized) {
            User user = MyApplication.currentUser;
            if (user != null) {
                this.profile.f(user.getNick());
                this.profile.e(user.getEmail());
                // Reset to the default avatar first, so a previous picture does not stay while the
                // download runs or if it fails.
                this.profile.b(activity.getDrawable(R.drawable.avatar));

                if (!TextUtils.isEmpty(user.getAvatar())) {
                    // The load finishes asynchronously, and its callback pushes the profile to the
                    // header again. The other two callbacks are empty, so the default avatar
                    // stays.
                    v.a(activity).a(user.getAvatar())
                            .b(R.drawable.avatar)
                            .a(new af() {
                                @Override
                                public void a(Bitmap arg0, v.d arg1) {
                                    profile.b(arg0);
                                    accountHeader.b(profile);
                                }

                                @Override
                                public void a(Drawable arg0) {
                                }

                                @Override
                                public void b(Drawable arg0) {
                                }
                            });
                }

            } else {
                this.profile.f(activity.getString(R.string.not_logined_in));
                this.profile.e(activity.getString(R.string.tab_here_to_sign_in));
                this.profile.b(activity.getDrawable(R.drawable.avatar));
            }
            // Applies the text and default avatar at once; the image callback may update the
            // header again later.
            accountHeader.b(this.profile);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }
}
