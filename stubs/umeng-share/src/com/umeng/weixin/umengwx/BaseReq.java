// Stand-in for the share SDK's own WeChat request (com.umeng.weixin.umengwx.BaseReq).
package com.umeng.weixin.umengwx;

public class BaseReq {
}
