/*
 * Lists the stored moments in a RecyclerView through a MomentAdapter. They are sorted by
 * Moment.SortClass and reversed when ascending is false. onActivityCreated calls refreshView,
 * which binds the views, wires the floating button to a circular reveal that opens AddActivity,
 * and loads the list. Theme, refresh, add-project and synchronization-end events reload it again.
 * listReady becomes true during refreshView; before that, setAscending only stores the flag for
 * the first load.
 */
package com.example.countdown.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.countdown.Constants;
import com.example.countdown.R;
import com.example.countdown.activity.AddActivity;
import com.example.countdown.bean.Event;
import com.example.countdown.bean.Moment;
import com.example.countdown.db.MomentService;
import com.example.countdown.ui.CircularReveal;
import com.example.countdown.ui.adapter.MomentAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentListFragment extends BaseFragment {

    private MomentAdapter adapter;
    private FloatingActionButton addButton;
    private List<Moment> moments = new ArrayList<>();
    /**
     * When true, the list keeps SortClass order; when false, it is reversed after sorting.
     */
    private boolean ascending = true;
    private boolean listReady = false;
    /**
     * Kept from onAttach; the rest of this class uses getContext() and getActivity() instead.
     */
    public Context context;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new MomentAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moment_list, container, false);
    }

    /**
     * Requires refreshView to have run, since addButton and recyclerView are used without null
     * checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event event) {
        if (event.getCode() == Event.THEME_CHANGED) {
            addButton.setBackgroundTintList(ColorStateList.valueOf(Constants.themeColor));
            reloadMoments();
        } else if (event.getCode() == Event.REFRESH_MOMENT || event.getCode() == Event.ADD_PROJECT
                || event.getCode() == Event.SYNCHRONIZATION_END) {
            reloadMoments();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshView();
    }

    @Override
    protected void refreshView() {
        recyclerView = (RecyclerView) findView(R.id.fragment_project_single_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        addButton = (FloatingActionButton) findView(R.id.fab);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircularReveal.transitionFrom(getActivity(), addButton).setColor(Constants.themeColor).start(new CircularReveal.RevealListener() {
                    @Override
                    public void onRevealed() {
                        Intent intent = new Intent(getActivity(), AddActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
        addButton.setBackgroundColor(Constants.themeColor);
        // markDirty passes a THEME_CHANGED event to onEventMainThread, which tints the button and
        // reloads the list, and it marks the list as ready for setAscending.
        markDirty();
        reloadMoments();
        // BaseFragment's refreshView clears pendingRefresh, which this class's markDirty never
        // sets.
        super.refreshView();
    }

    @Override
    protected void markDirty() {
        onEventMainThread(new Event(Event.THEME_CHANGED, Constants.themeColor));
        listReady = true;
    }

    public void reloadMoments() {
        // Example: moments that SortClass orders as A, B, C are shown as C, B, A when ascending is
        // false. The same adapter instance is set on the RecyclerView again on every reload.
        moments = MomentService.getMoments();
        Collections.sort(moments, new Moment.SortClass());
        if (!ascending) {
            Collections.reverse(moments);
        }
        adapter.setMoments(moments);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
        if (listReady) {
            reloadMoments();
        }
    }
}
