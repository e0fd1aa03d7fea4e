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

import com.dexafree.materialList.card.c_2;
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

    public Activity activity;
    private MyMaterialList materialList;
    private FloatingActionButton addButton;

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        this.activity = t();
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

        materialList.a(new com.dexafree.materialList.a.b_2.a_2() {
            @Override
            public void a(com.dexafree.materialList.card.b_2 card, int position) {
                // The card tag holds the moment id as text. The welcome card is tagged -1, so
                // tapping it opens nothing. A non-numeric tag throws NumberFormatException.
                long momentId = Long.parseLong(card.b().toString());
                if (momentId != -1) {
                    BigImageCard bigImageCard = (BigImageCard) card.a();
                    Intent intent = new Intent(t(), MomentActivity.class);
                    intent.putExtra("id", momentId);

                    // The image and subtitle views are paired with transition names for the
                    // shared-element animation into MomentActivity. These names must match the
                    // ones used by the target views.
                    Pair<View, String> imagePair = Pair.create(bigImageCard.getImageView(), MomentCardsFragment.this.b(R.string.transition_moment_image));
                    Pair<View, String> namePair = Pair.create(bigImageCard.getSubtitleView(), MomentCardsFragment.this.b(R.string.transition_moment_name));

                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(t(), imagePair, namePair);

                    startActivity(intent, options.toBundle());
                }
            }

            @Override
            public void b(com.dexafree.materialList.card.b_2 card, int position) {

            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddActivity starts only once the reveal animation reports it has finished.
                CircularReveal.transitionFrom(t(), addButton).setColor(Constants.themeColor).start(new CircularReveal.RevealListener() {
                    @Override
                    public void onRevealed() {
                        Intent intent = new Intent(t(), AddActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event event) {
        // Code 40 recolours the add button with the theme colour. Codes 30 and 201 rebuild the
        // cards.
        if (event.getCode() == 40) {
            addButton.setBackgroundTintList(ColorStateList.valueOf(Constants.themeColor));
        } else if (event.getCode() == 30 || event.getCode() == 201) {
            loadMoments();

        }
    }

    @Override
    public void O() {
        super.O();
        // Reuses the code-40 path to apply the current theme colour, then rebuilds all cards every
        // time O() runs.
        onEventMainThread(new Event(40, Constants.themeColor));
        loadMoments();

    }

    private void loadMoments() {
        materialList.getAdapter().b();
        // The welcome card appears until its confirm button is tapped. commit writes the flag
        // synchronously, so the next load already sees false.
        if (sharedPreferences.getBoolean("KEY_WELCOME", true)) {
            com.dexafree.materialList.card.b_2 welcome = new com.dexafree.materialList.card.b_2.a_2(t())
                    .a(Integer.valueOf(-1))
                    .a()
                    .a(new c_2())
                    .a(R.layout.material_welcome_card_layout)
                    .m(-1)
                    .f(R.string.welcome_to_use)
                    .h(R.string.welcome_to_use_subtitle)
                    .b(Constants.themeColor)
                    .m(-1)
                    .q(-1)
                    .p(-1)
                    .k(-1)
                    .a(R.id.ok_button, new com.dexafree.materialList.card.a.b_2(t()).c(R.string.confirm).a(-1).a(new com.dexafree.materialList.card.d() {
                        @Override
                        public void a(View view, com.dexafree.materialList.card.b_2 card) {
                            editor.putBoolean("KEY_WELCOME", false).commit();
                            materialList.getAdapter().a(card, true);
                        }
                    }))
                    .c()
                    .b();
            materialList.getAdapter().b(welcome);
        }

        List<Moment> moments = MomentService.getMoments();
        // Reversed in place, so the list returned by MomentService must be modifiable.
        Collections.reverse(moments);
        // With no moments, no moment cards are added, though the welcome card may still be.
        if (moments.size() > 0) {
            for (Moment moment : moments) {
                // MomentFormatter picks the until, today or since template for each moment.
                String digit = new MomentFormatter(t())
                        .setMoment(moment)
                        .setFutureTemplateRes(R.string.count_until)
                        .setTodayTemplateRes(R.string.count_today)
                        .setPastTemplateRes(R.string.count_since)
                        .getText();
                com.dexafree.materialList.card.b_2 card = new com.dexafree.materialList.card.b_2.a_2(t())
                        .a(moment.getId())
                        .a(new BigImageCard())
                        .b(digit)
                        .c(moment.getNote())
                        .m(-1)
                        .o(R.color.description_color)
                        .r(R.color.description_color)
                        .a(moment.getName())

                        .d(moment.getImage(t()))
                        .c()
                        .b();
                materialList.getAdapter().a(0, card, true);
            }
        }

    }

    @Override
    public void Q() {
        super.Q();
    }
}
