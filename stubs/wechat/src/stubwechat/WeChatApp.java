// Stand-in for the WeChat app: answers the open SDK's sign-in, share and pay requests as that app replies to them.
package stubwechat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";
    /** The certificate the open SDK expects the WeChat app to be signed with. */
    private static final String CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    /** The WeChat account that signs in; its auth codes carry it, so the server knows the account. */
    public static String account = "wx-account";
    /** How a sign-in request is answered: ERR_OK with a code, or ERR_AUTH_DENIED, ERR_USER_CANCEL... */
    public static int authAnswer = BaseResp.ErrCode.ERR_OK;
    private static int codes;

    /** This app as the package manager lists it: its certificate and the pay entry the SDK looks up. */
    public static PackageInfo packageInfo() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature(CERTIFICATE)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PACKAGE + ".PayEntry");
        return info;
    }

    /**
     * Answers a request that the SDK sent to this app: sign-in with authAnswer (and a fresh code),
     * share with success, pay with a cancel (nothing is paid). The reply goes, as the SDK's channel
     * sends it, to the requesting package's .wxapi.WXEntryActivity. Returns false for other requests.
     */
    public static boolean answer(Context context, Intent request) {
        Bundle in = request.getExtras();
        BaseResp resp;
        switch (in.getInt("_wxapi_command_type")) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.state = new SendAuth.Req(in).state;
                auth.errCode = authAnswer;
                if (authAnswer == BaseResp.ErrCode.ERR_OK) auth.code = account + "." + (++codes) + "." + System.nanoTime();
                resp = auth;
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                PayReq order = new PayReq();
                order.fromBundle(in);
                PayResp pay = new PayResp();
                pay.prepayId = order.prepayId;
                pay.extData = order.extData;
                pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                resp = pay;
                break;
            default:
                return false;
        }
        resp.transaction = in.getString("_wxapi_basereq_transaction");
        Bundle out = new Bundle();
        resp.toBundle(out);
        out.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = in.getString(ConstantsAPI.APP_PACKAGE);
        args.content = "weixin://sendresp";
        args.bundle = out;
        return MMessageActV2.send(context, args);
    }
}
