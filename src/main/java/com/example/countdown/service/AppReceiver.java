/*
 * Advances the moment shown in the countdown notification to the next one in list order when the
 * notification's next arrow is tapped. The current id is kept under "N_I" in the "countdown"
 * preferences that AppService reads. After the last moment it wraps round to the first, and
 * AppService is then started again to redraw.
 */
package com.example.countdown.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.countdown.bean.Moment;
import com.example.countdown.db.MomentService;

import java.util.List;

public class AppReceiver extends BroadcastReceiver {
    public static final String ACTION_NEXT_MOMENT = "ACTION_NOTIFICATION_NEXT_MOMENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NEXT_MOMENT.equalsIgnoreCase(intent.getAction())) {
            SharedPreferences preferences = context.getSharedPreferences("countdown", Context.MODE_PRIVATE);
            long momentId = preferences.getLong("N_I", -1);
            List<Moment> moments = MomentService.getMoments();

            // With no moments or only one there is nothing to cycle to, so the stored id is left
            // as it is.
            if (moments.size() == 0 || moments.size() == 1) {
                return;
            }

            // With no id stored, the first moment is stored but AppService is not started, so the
            // notification is not redrawn by this tap.
            if (momentId == -1) {
                momentId = moments.get(0).getId();
                preferences.edit().putLong("N_I", momentId).apply();
            } else {
                int idx = 0;

                // A linear scan by id; if the stored id is no longer listed, idx ends at size, and
                // the increment and wrap below pick index 0.
                while (idx < moments.size() && moments.get(idx).getId() != momentId) {
                    idx += 1;
                }

                // Example with three moments: a stored id at index 2 gives idx 3, which wraps to
                // 0.
                idx += 1;

                if (idx >= moments.size()) {
                    idx = 0;
                }

                momentId = moments.get(idx).getId();
                preferences.edit().putLong("N_I", momentId).apply();
                context.startService(new Intent(context, AppService.class));
            }
        }
    }
}
