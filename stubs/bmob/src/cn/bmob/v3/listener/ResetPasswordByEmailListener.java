// Stand-in for the old cloud account SDK's password-reset callback (cn.bmob.v3.listener.ResetPasswordByEmailListener).
package cn.bmob.v3.listener;

public abstract class ResetPasswordByEmailListener {
    public abstract void onSuccess();

    public abstract void onFailure(int code, String msg);
}
