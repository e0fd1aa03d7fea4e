// Stand-in for the old cloud account SDK's user (cn.bmob.v3.BmobUser): login, current user, password reset.
package cn.bmob.v3;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Collections;

import cn.bmob.v3.listener.ResetPasswordByEmailListener;
import cn.bmob.v3.listener.SaveListener;

public class BmobUser extends BmobObject {
    private String username, email;
    private transient String password;

    public void setUsername(String username) { this.username = username; }

    public void setEmail(String email) { this.email = email; }

    public void setPassword(String password) { this.password = password; }

    /** Signs in with username and password; the signed-in user is kept as the current user. */
    public void login(final Context context, final SaveListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("password", password);
        Bmob.send("/1/login", body, new Bmob.Reply() {
            public void onSuccess(JsonObject user) {
                setObjectId(user.get("objectId").getAsString());
                if (user.has("email")) email = user.get("email").getAsString();
                context.getSharedPreferences("bmob", Context.MODE_PRIVATE).edit().putString("user", user.toString()).apply();
                listener.onSuccess();
            }

            public void onFailure(int code, String message) { listener.onFailure(code, message); }
        });
    }

    public static <T> T getCurrentUser(Context context, Class<T> userClass) {
        String json = context.getSharedPreferences("bmob", Context.MODE_PRIVATE).getString("user", null);
        return json == null ? null : Bmob.GSON.fromJson(json, userClass);
    }

    public static void resetPasswordByEmail(Context context, String email, final ResetPasswordByEmailListener listener) {
        Bmob.send("/1/requestPasswordReset", Collections.singletonMap("email", email), new Bmob.Reply() {
            public void onSuccess(JsonObject body) { listener.onSuccess(); }

            public void onFailure(int code, String message) { listener.onFailure(code, message); }
        });
    }
}
