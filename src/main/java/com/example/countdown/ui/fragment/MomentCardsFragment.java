/*
 * Shows every stored Moment as a card in a MyMaterialList, together with a dismissible welcome
 * card that appears until the user confirms it. onViewCreated wires the taps: a moment card opens
 * MomentActivity with a shared-element transition, and the floating button plays a circular reveal
 * before opening AddActivity. loadMoments clears and rebuilds the whole list. It runs on every
 * onResume and on refresh or synchronization-end events, while theme events only recolour the
 * button. Whether the welcome card appears depends on the KEY_WELCOME preference, written through
 * BaseFragment's editor.
 */
package com.example.countdown.ui.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dexafree.materialList.card.CardProvider;
import com.example.countdown.Constants;
import com.example.countdown.R;
import com.example.countdown.activity.AddActivity;
import com.example.countdown.activity.MomentActivity;
import com.example.countdown.bean.Event;
import com.example.countdown.bean.Moment;
import com.example.countdown.db.MomentService;
import com.example.countdown.ui.CircularReveal;
import com.example.countdown.ui.material.BigImageCard;
import com.example.countdown.ui.material.MyMaterialList;
import com.example.countdown.util.MomentFormatter;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Moment的卡片视图
 */
public class MomentCardsFragment extends BaseFragment {

    /**
     * Set once in onCreate from getActivity(). The rest of this class calls getActivity()
     * directly.
     */
    public Activity activity;
    private MyMaterialList materialList;
    private FloatingActionButton addButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moment_cards, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        materialList = (MyMaterialList) findView(R.id.material_list);
        addButton = (FloatingActionButton) findView(R.id.fab);

        materialList.addOnItemTouchListener(new com.dexafree.materialList.listeners.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(com.dexafree.materialList.card.Card card, int position) {
                // The card tag is the moment id set in loadMoments, so it must parse as a long.
                // The welcome card's tag is -1, which makes the check below ignore taps on it.
                long momentId = Long.parseLong(card.getTag().toString());
                if (momentId != -1) {
                    BigImageCard bigImageCard = (BigImageCard) card.getProvider();
                    Intent intent = new Intent(getActivity(), MomentActivity.class);
                    intent.putExtra("id", momentId);

                    // Each view is paired with a transition name from resources. The target
                    // activity's views need matching names for the shared-element animation to
                    // connect them.
                    Pair<View, String> imagePair = Pair.create(bigImageCard.getImageView(), MomentCardsFragment.this.getString(R.string.transition_moment_image));
                    Pair<View, String> namePair = Pair.create(bigImageCard.getSubtitleView(), MomentCardsFragment.this.getString(R.string.transition_moment_name));

                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), imagePair, namePair);

                    startActivity(intent, options.toBundle());
                }
            }

            @Override
            public void onItemLongClick(com.dexafree.materialList.card.Card card, int position) {

            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddActivity is started only from the reveal's onRevealed callback, so the
                // theme-coloured reveal plays before the new screen opens.
                CircularReveal.transitionFrom(getActivity(), addButton).setColor(Constants.themeColor).start(new CircularReveal.RevealListener() {
                    @Override
                    public void onRevealed() {
                        Intent intent = new Intent(getActivity(), AddActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });

    }

    /**
     * Runs on the main thread because it changes views. It assumes onViewCreated has already run,
     * since addButton and materialList are used without null checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event event) {
        if (event.getCode() == Event.THEME_CHANGED) {
            addButton.setBackgroundTintList(ColorStateList.valueOf(Constants.themeColor));
        } else if (event.getCode() == Event.REFRESH_MOMENT || event.getCode() == Event.SYNCHRONIZATION_END) {
            loadMoments();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reuses the code-40 path to apply the current theme colour, then rebuilds all cards every
        // time onResume runs.
        onEventMainThread(new Event(Event.THEME_CHANGED, Constants.themeColor));
        loadMoments();

    }

    /**
     * Every call re-adds all cards, so the list is cleared first to avoid duplicates.
     */
    private void loadMoments() {
        materialList.getAdapter().clearAll();
        // The preference defaults to true, so the welcome card shows on first run and keeps
        // showing until its confirm action stores false.
        if (sharedPreferences.getBoolean("KEY_WELCOME", true)) {
            // Tag -1 marks this card so the item click handler ignores it. The colour int -1 is
            // opaque white, used for the title, description, subtitle and divider.
            com.dexafree.materialList.card.Card welcome = new com.dexafree.materialList.card.Card.Builder(getActivity())
                    .setTag(-1)
                    .setDismissible()
                    .withProvider(new CardProvider())
                    .setLayout(R.layout.material_welcome_card_layout)
                    .setTitleColor(-1)
                    .setSubtitle(R.string.welcome_to_use)
                    .setDescription(R.string.welcome_to_use_subtitle)
                    .setBackgroundColor(Constants.themeColor)
                    .setTitleColor(-1)
                    .setDescriptionColor(-1)
                    .setSubtitleColor(-1)
                    .setDividerColor(-1)
                    .addAction(R.id.ok_button, new com.dexafree.materialList.card.action.TextViewAction(getActivity()).setText(R.string.confirm).setTextColor(-1).setListener(new com.dexafree.materialList.card.OnActionClickListener() {
                        @Override
                        public void onActionClicked(View view, com.dexafree.materialList.card.Card card) {
                            // commit() writes synchronously, so the flag is stored before the card
                            // is removed. Only this card is removed; the list is not reloaded.
                            editor.putBoolean("KEY_WELCOME", false).commit();
                            materialList.getAdapter().remove(card, true);
                        }
                    }))
                    .endConfig()
                    .build();
            materialList.getAdapter().add(welcome);
        }

        // Example with stored moments A, B, C: reversing gives C, B, A, and because each card is
        // then inserted at index 0, the cards end up as A, B, C ahead of the welcome card that was
        // added first.
        List<Moment> moments = MomentService.getMoments();
        Collections.reverse(moments);
        if (moments.size() > 0) {
            for (Moment moment : moments) {
                // MomentFormatter builds the subtitle from one of three templates: the until
                // template for a future moment, the today template for a same-day one, and the
                // since template for a past one.
                String digit = new MomentFormatter(getActivity())
                        .setMoment(moment)
                        .setFutureTemplateRes(R.string.count_until)
                        .setTodayTemplateRes(R.string.count_today)
                        .setPastTemplateRes(R.string.count_since)
                        .getText();
                com.dexafree.materialList.card.Card card = new com.dexafree.materialList.card.Card.Builder(getActivity())
                        .setTag(moment.getId())
                        .withProvider(new BigImageCard())
                        .setSubtitle(digit)
                        .setDescription(moment.getNote())
                        .setTitleColor(-1)
                        .setSubtitleResourceColor(R.color.description_color)
                        .setDescriptionResourceColor(R.color.description_color)
                        .setTitle(moment.getName())

                        .setDrawable(moment.getImage(getActivity()))
                        .endConfig()
                        .build();
                materialList.getAdapter().add(0, card, true);
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
