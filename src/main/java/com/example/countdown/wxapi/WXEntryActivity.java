package com.example.countdown.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.af;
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
import com.g.a.j;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.b.d;
import com.umeng.weixin.a.b_2;
import com.umeng.weixin.a.f;
import com.umeng.weixin.handler.UmengWXHandler;

import java.util.List;

import org.a.a.c_2;
import org.greenrobot.eventbus.c;

/**
 * Login responses arrive through onResp; share responses are forwarded to umengHandler by the two
 * a overloads. Every path ends in finish().
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, f {
    private static final String TAG = "WX ENTRY";
    private final String respStateKey = "_wxapi_sendauth_resp_state";
    private final String respTokenKey = "_wxapi_sendauth_resp_token";
    private final String commandTypeKey = "_wxapi_command_type";
    private final String transactionKey = "_wxapi_baseresp_transaction";
    /**
     * Stays -1 when the launch intent has no command-type extra, and then onCreate hands the
     * intent to neither handler.
     */
    private int commandType = -1;
    public static final int LOGIN_COMMAND = 1;
    public static final int SHARE_COMMAND = 2;
    protected UmengWXHandler umengHandler = null;

    @Override
    public void onCreate(@af Bundle savedInstanceState) {
        j.c("WX onCreate");
        super.onCreate(savedInstanceState);
        // The extra decides which handler reads this intent. Any value other than 1 or 2 leaves it
        // unhandled.
        commandType = getIntent().getExtras().getInt(commandTypeKey, -1);
        j.c("WX Command Type:%d", commandType);
        if (commandType == SHARE_COMMAND){
            // umengHandler must be fetched and initialized before handleShareIntent, which
            // dereferences it.
            umengHandler = (UmengWXHandler) UMShareAPI.get(getApplicationContext()).getHandler(d.WEIXIN);
            umengHandler.a(getApplicationContext(), PlatformConfig.getPlatform(d.WEIXIN));
            handleShareIntent(getIntent());
        }else if(commandType == LOGIN_COMMAND){
            WeChatApi.api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResp reads the state and code from getIntent(), so the stored intent must be the
        // newest one.
        setIntent(intent);
        // A re-delivered intent always takes the share path, whatever command type started the
        // activity.
        umengHandler = (UmengWXHandler) UMShareAPI.get(getApplicationContext()).getHandler(d.WEIXIN);
        j.c("Handle ID:%s", umengHandler);
        umengHandler.a(getApplicationContext(), PlatformConfig.getPlatform(d.WEIXIN));
        handleShareIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseres) {
        j.c("WX onReq");
    }

    @Override
    public void onResp(BaseResp baseresp) {
        Log.d(TAG,"WX onResp");
        if (baseresp.getType() == 5){ // 支付回调
            Log.d(TAG, "onPayFinish,errCode=" + baseresp.errCode);
            // Only a cancelled payment shows a message. Other payment codes just close the
            // activity.
            switch (baseresp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, R.string.cancel_pay, Toast.LENGTH_SHORT).show();
                    break;
            }
        }else { // 登录或者分享回调
            switch (baseresp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Intent intent = getIntent();
                    j.c(intent.getExtras().toString());
                    // The OAuth state and code come from this activity's intent extras, not from
                    // baseresp.
                    String wxState = intent.getExtras().getString(respStateKey);
                    String wxCode = intent.getExtras().getString(respTokenKey);
                    j.a("WeChat OAuth:state-%s,code-%s", wxState, wxCode);
                    WechatApi.getInstance().login(this, wxCode, new Api.ResultsCallback<User>() {
                        @Override
                        public void onFailure(ResultError resultError) {
                            // This callback can run after finish() below, so toasts and storage
                            // use the application, not this activity.
                            Toast.makeText(WXEntryActivity.this.getApplication(), resultError.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(List<User> users) {
                            // An empty list stores nothing and posts no event.
                            if (users.size() != 0) {
                                User user = users.get(0);
                                com.umeng.a.d.c(WXEntryActivity.this.getApplication(),"USER_SIGN_IN");
                                MyApplication.updateUser(WXEntryActivity.this.getApplication(), user);
                                MyApplication.secureStore.b().putLong("qF7RaBem", new c_2().n_()).apply();
                                // Posted last, after the user has been stored.
                                c.a().d(new Event(101));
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
                    Toast.makeText(this, baseresp.errStr, Toast.LENGTH_SHORT).show();
                    break;
            }
            j.a("WechatLogin:openId-%s,type-%s,errStr-%s,code-%s",baseresp.openId,baseresp.getType(),baseresp.errStr,baseresp.errCode);
        }
        finish();
    }

    @Override
    public void a(b_2 response) {
        if (umengHandler!=null && response!=null){
            // Any exception from forwarding is ignored, and finish() still runs.
            try{
                umengHandler.g().a(response);
            }catch (Exception e){
            }
        }
        finish();
    }

    /**
     * Callers must assign umengHandler first. Both callers do.
     */
    protected void handleShareIntent(Intent intent){
        umengHandler.h().a(intent,this);
    }

    @Override
    public void a(com.umeng.weixin.a.c response) {
        if (umengHandler!=null){
            umengHandler.g().a(response);
        }
        finish();
    }
}
