// Stand-in for the old cloud account SDK's query (cn.bmob.v3.BmobQuery): equality conditions on the listener's table.
package cn.bmob.v3;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.listener.FindListener;

public class BmobQuery<T> {
    private final Map<String, Object> where = new HashMap<>();

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    /** Finds the rows of the table named after the listener's type that meet every condition. */
    @SuppressWarnings("unchecked")
    public void findObjects(Context context, final FindListener<T> listener) {
        final Class<T> type = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        String query;
        try {
            query = URLEncoder.encode(Bmob.GSON.toJson(where), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        Bmob.send("/1/classes/" + type.getSimpleName() + "?where=" + query, null, new Bmob.Reply() {
            public void onSuccess(JsonObject body) {
                List<T> list = new ArrayList<>();
                for (JsonElement row : body.getAsJsonArray("results")) list.add(Bmob.GSON.fromJson(row, type));
                listener.onSuccess(list);
            }

            public void onFailure(int code, String message) { listener.onError(code, message); }
        });
    }
}
