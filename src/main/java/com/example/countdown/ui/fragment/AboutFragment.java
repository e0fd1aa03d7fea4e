/*
 * Builds the about screen from four AboutItem entries (version, email, changelog, share) and
 * returns the view AboutPageBuilder makes from them as the fragment's content. Each entry except
 * the version line carries its own icon and action: the email entry holds a send intent, the
 * changelog entry opens a dialog, and the share entry calls ShareUtils. The version entry gets
 * only its text here.
 */
package com.example.countdown.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.countdown.R;
import com.example.countdown.ui.about.AboutItem;
import com.example.countdown.ui.about.AboutPageBuilder;
import com.example.countdown.util.ShareUtils;

public class AboutFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AboutItem version = new AboutItem();
        version.setText(getString(R.string.version_code));

        // One colour, resolved once from resources, tints the icons of the three entries that have
        // icons so that they match.
        int iconColor = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.about_item_icon_color);
        AboutItem email = new AboutItem();
        email.setText(getString(R.string.send_email_to_us));
        email.setIconRes(R.drawable.ic_email_black_48dp);
        email.setIconTint(iconColor);

        AboutItem changelog = new AboutItem();
        changelog.setText(getString(R.string.changelog));
        changelog.setIconRes(R.drawable.ic_assignment_black_48dp);
        changelog.setIconTint(iconColor);
        changelog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button has a null listener, so pressing it only closes the dialog.
                new AlertDialog.Builder(getActivity())
                   .setTitle(R.string.changelog)
                   .setMessage(R.string.changelog_content)
                   .setPositiveButton(R.string.confirm, null).show();
            }
        });
        // ACTION_SEND with the message/rfc822 type targets apps that declare they handle email
        // messages. The recipient goes into EXTRA_EMAIL as a one-element array because that extra
        // expects a String array.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"devuser@mail.example"});
        email.setIntent(intent);

        AboutItem share = new AboutItem();
        share.setText(getString(R.string.share_app));
        share.setIconRes(R.drawable.ic_share_black_48dp);
        share.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareApp(getActivity());
            }
        });
        share.setIconTint(iconColor);

        // The inflater is not used: the whole layout comes from AboutPageBuilder, with the
        // launcher icon as the header image and the entries added in the order version, email,
        // changelog, share.
        return new AboutPageBuilder(getContext()).setAlignEnd(false)
                .setIconRes(R.mipmap.ic_launcher)
                .addProvider(version)
                .addProvider(email)
                .addProvider(changelog)
                .addProvider(share)
                .build();


    }

    @Override
    protected void markDirty() {
        super.markDirty();
    }
}
