/*
 * Shows the upgrade screen. Once the host activity exists, it asks for permission to write to
 * storage and wires the upgrade button to a confirmation dialog. Choosing the pay action shows
 * progress, requests an order through WeChatApi.unifiedOrder, and on success passes the returned
 * WxPayAppOrderResult to WeChatApi.pay; both success and failure hide the progress indicator
 * again. Theme-change events that arrive on the main thread are routed to applyBackgroundColor,
 * and resume and pause bracket an analytics page session.
 */
package com.example.countdown.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.countdown.Constants;
import com.example.countdown.R;
import com.example.countdown.api.Api;
import com.example.countdown.api.WeChatApi;
import com.example.countdown.api.result.ResultError;
import com.example.countdown.api.result.WxPayAppOrderResult;
import com.example.countdown.bean.Event;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrimeFragment extends BaseFragment {
    @Override
    protected void refreshView() {
        super.refreshView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // refreshView only defers to the base class here. The starting colour is read from the
        // shared Constants.themeColor, and later changes arrive through onEventMainThread.
        refreshView();
        applyBackgroundColor(Constants.themeColor);

        getHostActivity().requestPermissions(getHostActivity(), 1, "android.permission.WRITE_EXTERNAL_STORAGE");

        findView(R.id.btn_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.prime_order_detail)
                        .setMessage(R.string.prime_order_description)
                        .setPositiveButton(R.string.we_chat_pay, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgress();
                                // The callback delivers an untyped Object, so onSuccess relies on
                                // it being a WxPayAppOrderResult before the payment can start.
                                WeChatApi.getInstance().unifiedOrder(getHostActivity(), new Api.ResultCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        startWeChatPay((WxPayAppOrderResult)o);
                                    }

                                    @Override
                                    public void onFailure(ResultError e) {
                                        // Failure only dismisses the progress indicator and shows
                                        // no message. The AlertDialog has already closed itself
                                        // when its positive button was pressed.
                                        hideProgress();
                                    }

                                    public void startWeChatPay(WxPayAppOrderResult result) {
                                        // Progress is hidden before the order is handed to pay, so
                                        // the indicator does not stay up while the payment flow
                                        // takes over.
                                        hideProgress();
                                        WeChatApi.pay(result);
                                    }
                                });
                            }
                        })
                        .setNegativeButton(R.string.cancel, null).show();
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the colour can be applied to views
     * directly. Any code other than THEME_CHANGED matches no case and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event e) {
        switch (e.getCode()) {
            case Event.THEME_CHANGED:
                applyBackgroundColor(e.getInt());
        }
    }

    @Override
    protected void onReady() {
        super.onReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prime, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is recorded as one page session
        // under the same name.
        MobclickAgent.onPageStart( "FRAGMENT_PROFILE" );
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( "FRAGMENT_PROFILE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void applyBackgroundColor(int color) {
    }
}
