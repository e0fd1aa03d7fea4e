/*
 * Receives WeChat callbacks for login, pay and share, and closes itself once each is handled.
 * onCreate reads a command-type extra from the launch intent and routes on it: share intents go to
 * the share SDK's handler, while login and pay intents go to WeChatApi.api, which calls back into
 * onResp(BaseResp). A successful login sends the returned auth code to WechatApi, then stores the
 * user, records a sign-in time and posts a sign-in event. The umengHandler field is set only on
 * the share path, and the share-SDK overloads check it before forwarding.
 */
package com.example.countdown.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.example.countdown.MyApplication;
import com.example.countdown.R;
import com.example.countdown.api.Api;
import com.example.countdown.api.WeChatApi;
import com.example.countdown.api.result.ResultError;
import com.example.countdown.api.result.User;
import com.example.countdown.bean.Event;
import com.example.countdown.service.WechatApi;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.weixin.handler.UmengWXHandler;

import java.util.List;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

/**
 * Login and pay responses arrive through onResp; share responses are forwarded to umengHandler by
 * the share SDK's onResp and onReq overloads. Every path ends in finish().
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, com.umeng.weixin.umengwx.IWXAPIEventHandler {
    private static final String TAG = "WX ENTRY";
    /**
     * Extras keys for the auth state and code; onResp reads the code straight from the intent
     * rather than from the response object.
     */
    private final String respStateKey = "_wxapi_sendauth_resp_state";
    private final String respTokenKey = "_wxapi_sendauth_resp_token";
    private final String commandTypeKey = "_wxapi_command_type";
    private final String transactionKey = "_wxapi_baseresp_transaction";
    /**
     * Stays -1 when the launch intent has no command-type extra, and then onCreate hands the
     * intent to neither handler and finishes.
     */
    private int commandType = -1;
    public static final int LOGIN_COMMAND = 1;
    public static final int SHARE_COMMAND = 2;
    /**
     * Null until a share intent arrives, so the share-SDK callbacks below must check it before
     * use.
     */
    protected UmengWXHandler umengHandler = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.d("WX onCreate");
        super.onCreate(savedInstanceState);
        // The extra decides which handler reads this intent. Any value other than 1, 2 or 5 (pay)
        // leaves it unhandled, and the activity finishes.
        commandType = getIntent().getIntExtra(commandTypeKey, -1);
        Logger.d("WX Command Type:%d", commandType);
        if (commandType == SHARE_COMMAND){
            // The handler is fetched and initialised before handleShareIntent because that method
            // dereferences it without a check.
            umengHandler = (UmengWXHandler) UMShareAPI.get(getApplicationContext()).getHandler(SHARE_MEDIA.WEIXIN);
            umengHandler.onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
            handleShareIntent(getIntent());
        }else if(commandType == LOGIN_COMMAND || commandType == ConstantsAPI.COMMAND_PAY_BY_WX){
            WeChatApi.api.handleIntent(getIntent(), this);
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Every new intent delivered to a running instance is handled as a share, whatever its
        // command-type extra says.
        umengHandler = (UmengWXHandler) UMShareAPI.get(getApplicationContext()).getHandler(SHARE_MEDIA.WEIXIN);
        Logger.d("Handle ID:%s", umengHandler);
        umengHandler.onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
        handleShareIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        Logger.d("WX onReq");
    }

    @Override
    public void onResp(BaseResp baseresp) {
        Log.d(TAG,"WX onResp");
        // Pay results show a toast only when the user cancels; success and every other error code
        // fall through silently to finish().
        if (baseresp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){ // 支付回调
            Log.d(TAG, "onPayFinish,errCode=" + baseresp.errCode);
            switch (baseresp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, R.string.cancel_pay, Toast.LENGTH_SHORT).show();
                    break;
            }
        }else { // 登录或者分享回调
            // Login result: only ERR_OK starts a network login, and every other code just shows a
            // toast.
            switch (baseresp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Intent intent = getIntent();
                    // Throws if the intent has no extras, so the ERR_OK path relies on the SDK
                    // having filled them.
                    Logger.d(intent.getExtras().toString());
                    String wxState = intent.getExtras().getString(respStateKey);
                    String wxCode = intent.getExtras().getString(respTokenKey);
                    Logger.i("WeChat OAuth:state-%s,code-%s", wxState, wxCode);
                    WechatApi.getInstance().login(this, wxCode, new Api.ResultsCallback<User>() {
                        @Override
                        public void onFailure(ResultError resultError) {
                            // The application context is used because the request may complete
                            // after this activity has already called finish().
                            Toast.makeText(WXEntryActivity.this.getApplication(), resultError.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(List<User> users) {
                            // An empty user list is treated as no result, so no sign-in event is
                            // posted and nothing is stored.
                            if (users.size() != 0) {
                                User user = users.get(0);
                                com.umeng.analytics.MobclickAgent.onEvent(WXEntryActivity.this.getApplication(),"USER_SIGN_IN");
                                MyApplication.updateUser(WXEntryActivity.this.getApplication(), user);
                                // Saves the current time in epoch milliseconds, for example
                                // 1700000000000, under that key in secureStore.
                                MyApplication.secureStore.edit().putLong("qF7RaBem", new DateTime().getMillis()).apply();
                                // Posted after updateUser so that subscribers reacting to the
                                // event can read the new user.
                                EventBus.getDefault().post(new Event(Event.USER_SIGN_IN));
                            }
                        }
                    });
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, R.string.denied_auth, Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, R.string.cancel_login, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    // Any other error code shows the SDK's own error string.
                    Toast.makeText(this, baseresp.errStr, Toast.LENGTH_SHORT).show();
                    break;
            }
            Logger.i("WechatLogin:openId-%s,type-%s,errStr-%s,code-%s",baseresp.openId,baseresp.getType(),baseresp.errStr,baseresp.errCode);
        }
        // Runs on both branches, so the activity closes without waiting for the login request to
        // return.
        finish();
    }

    @Override
    public void onResp(com.umeng.weixin.umengwx.BaseResp response) {
        // Any exception from the share handler is swallowed, so finish() is still reached.
        if (umengHandler!=null && response!=null){
            try{
                umengHandler.getWXEventHandler().onResp(response);
            }catch (Exception e){
            }
        }
        finish();
    }

    protected void handleShareIntent(Intent intent){
        // Passing this makes the share SDK call back the umengwx onReq and onResp overloads, not
        // the opensdk ones.
        umengHandler.getWXApi().handleIntent(intent,this);
    }

    @Override
    public void onReq(com.umeng.weixin.umengwx.BaseReq req) {
        // Without a share handler the request is dropped, but the activity still finishes.
        if (umengHandler!=null){
            umengHandler.getWXEventHandler().onReq(req);
        }
        finish();
    }
}
