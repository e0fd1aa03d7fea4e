// Stand-in for the old cloud account SDK's save/login callback (cn.bmob.v3.listener.SaveListener).
package cn.bmob.v3.listener;

public abstract class SaveListener {
    public abstract void onSuccess();

    public abstract void onFailure(int code, String msg);
}
