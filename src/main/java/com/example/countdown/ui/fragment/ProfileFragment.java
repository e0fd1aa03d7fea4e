/*
 * Shows the user's profile and account actions. refreshView looks up the avatar, the nickname
 * button, the background layout and the auto-sync checkbox, fills them through refreshUserInfo and
 * attaches the click handlers. It runs from onActivityCreated, so these fields are null until
 * then, and both refreshUserInfo and applyBackgroundColor check for that. Nickname edits go
 * through WechatApi and, on success, are written to the cached user, MyApplication and the drawer.
 * showTrash lists soft-deleted moments from MomentService, lets each one be restored locally or
 * deleted on the server, and then rebuilds itself.
 */
package com.example.countdown.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.countdown.MyApplication;
import com.example.countdown.R;
import com.example.countdown.activity.MainActivity;
import com.example.countdown.api.Api;
import com.example.countdown.api.result.ResultError;
import com.example.countdown.api.result.User;
import com.example.countdown.bean.Event;
import com.example.countdown.bean.Moment;
import com.example.countdown.Constants;
import com.example.countdown.db.CalendarEventService;
import com.example.countdown.db.MomentService;
import com.example.countdown.service.MomentApi;
import com.example.countdown.service.WechatApi;
import com.example.countdown.ui.dialog.ListDialog;
import com.example.countdown.util.DimensionUtils;
import com.example.countdown.util.PathUtils;
import com.example.countdown.transform.CircleTransformation;
import com.squareup.picasso.Picasso;
import com.rey.material.app.Dialog;
import com.rey.material.widget.Button;
import com.rey.material.widget.CheckBox;
import com.soundcloud.android.crop.Crop;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人资料
 */
public class ProfileFragment extends BaseFragment {
    private ImageView avatarView;
    private Button nickView;
    private FrameLayout backgroundLayout;
    private CheckBox autoSyncCheckBox;

    @Override
    protected void refreshView() {
        super.refreshView();
        avatarView = (ImageView) findView(R.id.profile_img_avatar);
        nickView = (Button) findView(R.id.profile_txt_nick);
        backgroundLayout = (FrameLayout) findView(R.id.profile_bg);
        autoSyncCheckBox = (CheckBox) findView(R.id.profile_switch_auto_synchronization);

        refreshUserInfo();

        // An unset AUTO_SYNCHRONIZATION preference reads as true, so sync starts enabled. The
        // listener is attached after setChecked, so setting this initial value does not trigger a
        // write back.
        autoSyncCheckBox.setChecked(sharedPreferences.getBoolean("AUTO_SYNCHRONIZATION", true));
        autoSyncCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously and returns a success flag, which is ignored here.
                editor.putBoolean("AUTO_SYNCHRONIZATION", isChecked).commit();
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a current user the tap does nothing. Otherwise Crop.pickImage starts the
                // picker from the host activity, so the picked image is returned to that activity
                // and not to this fragment.
                if (null != getCurrentUser()) {
                    MobclickAgent.onEvent(getContext(), "CHANGE_AVATAR");
                    Crop.pickImage(getActivity());
                }
            }
        });

        findView(R.id.profile_rlt_trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "USER_TRASH_CAN");
                showTrash();
            }
        });

        findView(R.id.profile_btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout offers two paths. The positive action only ends the session. The negative
                // action also wipes moments, calendar events and the temp directory before signing
                // out.
                final Dialog dialog = new Dialog(getActivity());
                dialog.title(getActivity().getString(R.string.is_save_data))
                        .positiveAction(getString(R.string.yes))
                        .negativeAction(getString(R.string.no))
                        .positiveActionClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Local moments and calendar events are kept on this path. Only
                                // the session ends, and other components learn of it through
                                // USER_SIGN_OUT.
                                WechatApi.getInstance().logout();
                                ((MainActivity) getActivity()).showListFragment();
                                EventBus.getDefault().post(new Event(Event.USER_SIGN_OUT));
                                dialog.dismiss();
                            }
                        })
                        .negativeActionClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MainActivity) getActivity()).showListFragment();
                                // Both stores are emptied before REFRESH_MOMENT is posted, so
                                // subscribers reload from already cleared data.
                                MomentService.removeAll();
                                CalendarEventService.removeAll();
                                EventBus.getDefault().post(new Event(Event.REFRESH_MOMENT));
                                File dir = new File(PathUtils.TEMP_DIR);
                                // The exists check skips the recursive delete when the temp
                                // directory was never created.
                                if (dir.exists()) {
                                    PathUtils.deleteRecursively(dir);
                                }
                                WechatApi.getInstance().logout();
                                EventBus.getDefault().post(new Event(Event.USER_SIGN_OUT));
                                // As part of discarding local data, the long stored under this key
                                // is reset to 0.
                                editor.putLong("Rdar7nhcbssj7", 0).commit();
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        nickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the avatar, the nickname can only be changed by a signed-in user.
                if (null == getCurrentUser()) {
                    return;
                }
                // The layout is inflated with a null parent because the Dialog supplies the
                // container, so layout params on the XML root are not applied.
                View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_nick, null);
                final EditText editText = (EditText) dialogLayout.findViewById(R.id.dialog_edit_nick_etx_nick);
                editText.setText(getCurrentUser().getNick());
                // Puts the cursor after the current nickname; for example, a four-letter nick
                // places it at index 4.
                editText.setSelection(editText.getText().toString().length());
                final Dialog dialog = new Dialog(getActivity());
                dialog.title(getString(R.string.nick)).contentView(dialogLayout)
                        .positiveAction(getString(R.string.confirm)).negativeAction(getString(R.string.cancel)).positiveActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String nick = editText.getText().toString();
                        // Only an empty string is rejected. Input made only of spaces passes this
                        // check and is sent unchanged.
                        if (nick.length() == 0) {
                            showMessage(getString(R.string.error_nick_null));
                        } else {
                            showProgress();
                            // The dialog stays open while the request runs and is closed only on
                            // success, so after a failure the user can edit the nick and retry.
                            WechatApi.getInstance().updateNickname(getHostActivity(), nick, new Api.ResultsCallback<User>() {
                                @Override
                                public void onFailure(ResultError e) {
                                    hideProgress();
                                    showMessage(e.getMessage());
                                }

                                @Override
                                public void onSuccess(List<User> user) {
                                    // The returned user list is not read. The nick the user typed
                                    // is applied to the cached user, saved through
                                    // MyApplication.updateUser, and pushed to the drawer and to
                                    // this button.
                                    getCurrentUser().setNick(nick);
                                    MyApplication.updateUser(getContext(), getCurrentUser());
                                    ((MainActivity) getActivity()).getDrawer().updateProfile();
                                    nickView.setText(getCurrentUser().getNick());
                                    dialog.dismiss();
                                    hideProgress();
                                }
                            });
                        }
                    }
                }).negativeActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    private void applyBackgroundColor(int color) {
        // Theme events can arrive before refreshView has assigned the layout, which is why the
        // null check is needed.
        if (null != backgroundLayout) {
            backgroundLayout.setBackgroundColor(color);
        }
    }

    public void refreshUserInfo() {
        // Returns early before the views exist or when nobody is signed in, so the sign-in event
        // may call this at any point in the lifecycle.
        if (avatarView == null || getCurrentUser() == null) {
            // 未初始化
            return;
        }
        nickView.setText(getCurrentUser().getNick());
        // A null or empty avatar URL leaves the current image as it is. Otherwise Picasso loads
        // the image through CircleTransformation and shows the bundled avatar drawable while
        // loading or if loading fails.
        if (!TextUtils.isEmpty(getCurrentUser().getAvatar())) {
            Picasso.with(getContext()).load(getCurrentUser().getAvatar())
                    .transform(new CircleTransformation(-1, DimensionUtils.dpToPx(getContext(), 2.0F)))
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar)
                    .into(avatarView);
        }
    }

    @Override
    protected void onReady() {
        super.onReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    private void showTrash() {
        // The dialog rows are built in the same order as this list, so a clicked position indexes
        // directly back into moments.
        final List<Moment> moments = MomentService.getDeletedMoments();
        // With nothing in the trash only a message is shown and no dialog opens. This also ends
        // the reopen cycle once the last item has been restored or deleted.
        if (moments.size() == 0) {
            showMessageRes(R.string.trash_is_empty);
        } else {

            List<String> data = new ArrayList<>();
            for (Moment moment : moments) {
                data.add(moment.getName());
            }
            final ListDialog listDialog = new ListDialog(getActivity(), getActivity().getString(R.string.trash),
                    data.toArray(new String[data.size()]));
            listDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.title(getString(R.string.operate))
                            .positiveAction(getActivity().getString(R.string.restore))
                            .negativeAction(getActivity().getString(R.string.delete))
                            .positiveActionClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clearing deleteAt undeletes the moment, and needUpdate marks
                                    // it for a later upload. The list dialog is then closed and
                                    // reopened through showTrash so that it shows the new contents
                                    // of the trash.
                                    Moment moment = moments.get(position);
                                    moment.setDeleteAt(null);
                                    moment.setNeedUpdate(true);
                                    MomentService.put(moment);
                                    EventBus.getDefault().post(new Event(Event.REFRESH_MOMENT));
                                    listDialog.dismiss();
                                    showTrash();
                                    dialog.dismiss();
                                }
                            }).negativeActionClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Captured as a final local so the asynchronous callback removes
                            // exactly this moment, even if the list is rebuilt before the response
                            // arrives.
                            final Moment momentObject = moments.get(position);
                            showProgress();

                            MomentApi.getInstance().deleteMoment(getHostActivity(), momentObject.getUuid(), new Api.ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    // The result is cast to Moment but is not otherwise used; the
                                    // local removal relies on the captured uuid.
                                    onDeleteSuccess((Moment) o);
                                }

                                @Override
                                public void onFailure(ResultError e) {
                                    // On failure nothing is removed locally, and both dialogs stay
                                    // open so the user can choose again.
                                    showMessage(e.getMessage());
                                    hideProgress();
                                }

                                public void onDeleteSuccess(Moment result) {
                                    // The local copy is dropped only after the server delete
                                    // succeeds. Both dialogs then close and the trash list is
                                    // rebuilt from the remaining deleted moments.
                                    MomentService.remove(momentObject.getUuid());
                                    hideProgress();
                                    dialog.dismiss();
                                    listDialog.dismiss();
                                    showTrash();
                                }
                            });

                        }
                    });
                    dialog.show();
                }
            });
            listDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event e) {
        // Code 40 carries the new background colour as an int; 101 (user changed) refreshes the user info.
        switch (e.getCode()) {
            case Event.THEME_CHANGED:
                applyBackgroundColor(e.getInt());
                break;
            // USER_SIGN_IN is the last case. Any other code matches neither case and is ignored.
            case Event.USER_SIGN_IN:
                refreshUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period counts as one analytics page
        // session.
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

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshView();
        // Runs after refreshView, so applyBackgroundColor finds backgroundLayout assigned and the
        // initial colour from Constants.themeColor takes effect.
        applyBackgroundColor(Constants.themeColor);

        getHostActivity().requestPermissions(getHostActivity(), 1, "android.permission.WRITE_EXTERNAL_STORAGE");
    }
}
