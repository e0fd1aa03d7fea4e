/*
 * Sign-in dialog that imports a user's countdown moments from the Bmob backend into the local
 * database. Confirm validates the email and password fields, shows a GoogleProgressDialog and
 * hands the credentials to BmobApi. Its ImportListener either maps the error onto the form or a
 * snackbar, or converts each WebProject into a Moment, stores it through MomentService, posts a
 * REFRESH_MOMENT event on the default EventBus and shows a toast. Both listener paths dismiss the
 * progress dialog. The forgot-password link replaces this dialog with FindPasswordDialog.
 */
package com.example.countdown.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.countdown.R;
import com.example.countdown.api.BmobApi;
import com.example.countdown.api.result.WebProject;
import com.example.countdown.bean.Event;
import com.example.countdown.bean.Moment;
import com.example.countdown.bean.enumeration.DateType;
import com.example.countdown.db.MomentService;
import com.example.countdown.util.DateParser;
import com.example.countdown.util.ErrorMessages;
import com.example.countdown.util.StringUtils;
import com.rey.material.app.Dialog;

import java.text.ParseException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class SignInDialog extends Dialog {
    private GoogleProgressDialog progressDialog;
    private EditText emailInput;
    private EditText passwordInput;
    private TextInputLayout usernameLayout;
    private TextInputLayout passwordLayout;
    /**
     * Kept so the listeners can reach strings, the snackbar and the Bmob context after
     * construction.
     */
    private Activity activity;


    public SignInDialog(final Activity activity) {
        super(activity);
        // Created once up front and reused for every import attempt.
        progressDialog = GoogleProgressDialog.create(activity);
        this.activity = activity;

        View view = getLayoutInflater().inflate(R.layout.dialog_sign_in, null);
        SharedPreferences sharedPreferences = activity.getSharedPreferences("countdown", Context.MODE_PRIVATE);

        usernameLayout = (TextInputLayout) view.findViewById(R.id.dialog_login_input_username);
        passwordLayout = (TextInputLayout) view.findViewById(R.id.dialog_login_input_password);
        usernameLayout.setHint(activity.getString(R.string.email));
        passwordLayout.setHint(activity.getString(R.string.password));

        passwordLayout.setCounterEnabled(true);
        // The counter only shows the length against 15; nothing here rejects longer passwords.
        passwordLayout.setCounterMaxLength(15);

        emailInput = usernameLayout.getEditText();
        passwordInput = passwordLayout.getEditText();
        // Prefilled from KEY_USER_EMAIL, or left empty when nothing is stored.
        emailInput.setText(sharedPreferences.getString("KEY_USER_EMAIL", ""));

        positiveAction(activity.getString(R.string.confirm));
        title(activity.getString(R.string.data_import));
        negativeAction(activity.getString(R.string.cancel));
        cancelable(true);
        view.findViewById(R.id.login_txt_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed before the reset dialog opens, so only one of them is
                // on screen.
                SignInDialog.this.dismiss();
                new FindPasswordDialog(SignInDialog.this.activity).show();
            }
        });

        contentView(view);


        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked on every edit: an empty or malformed address shows the format error, and
                // a valid one clears it with an empty string.
                if (TextUtils.isEmpty(s) || !StringUtils.isEmail(s)) {
                    usernameLayout.setError(activity.getString(R.string.err_mail_format));
                } else {
                    usernameLayout.setError("");
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked here; whether the password is correct is left to the
                // server.
                if (TextUtils.isEmpty(s)) {
                    passwordLayout.setError(SignInDialog.this.activity.getString(R.string.err_incorrect_password));
                } else {
                    passwordLayout.setError("");
                }
            }
        });

        negativeActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignInDialog.this.dismiss();
            }
        });

        positiveActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email check runs first and the password is checked only for a well-formed
                // address, so one tap sets at most one of the two errors.
                if (!TextUtils.isEmpty(emailInput.getText()) && StringUtils.isEmail(emailInput.getText().toString())) {
                    if (TextUtils.isEmpty(passwordInput.getText())) {
                        passwordLayout.setError(activity.getString(R.string.err_incorrect_password));
                    } else {
                        // Records a DATA_IMPORT analytics event before the request starts.
                        com.umeng.analytics.MobclickAgent.onEvent(getContext(), "DATA_IMPORT");
                        progressDialog.show();
                        // The address is trimmed and lowercased, so surrounding spaces and
                        // capitals do not change the account used. The password is passed
                        // unchanged, spaces included.
                        String userName = emailInput.getText().toString().trim().toLowerCase();
                        String password = passwordInput.getText().toString();

                        BmobApi bmobApi = new BmobApi(activity);
                        bmobApi.execute(userName, password, new BmobApi.ImportListener() {
                            @Override
                            public void onFailure(int code, String msg) {
                                switch (code) {
                                    // Code 101 is shown beside the password field as the incorrect
                                    // email or password message; any other code goes to the shared
                                    // snackbar handler.
                                    case 101: { // 邮箱或密码错误
                                        passwordLayout.setError(SignInDialog.this.activity.getString(R.string.err_incorrect_email_or_password));
                                        break;
                                    }
                                    default:
                                        ErrorMessages.showSnackBar(code, msg, SignInDialog.this.activity);
                                        break;
                                }
                                // The sign-in dialog stays open on failure, so the user can retry.
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(List<WebProject> projectList) {
                                for (WebProject webProject : projectList) {
                                    // Looks up an existing moment with the same id; a match is
                                    // updated in place and keeps its uuid.
                                    Moment localDateEvent = MomentService.get(webProject.getId());
                                    // id 不存在
                                    if (localDateEvent == null) {
                                        // New moments take the remote id and get a freshly
                                        // generated uuid.
                                        localDateEvent = new Moment();
                                        localDateEvent.setId(webProject.getId());
                                        localDateEvent.setUuid(StringUtils.generateUuid());
                                    }
                                    // newDate is preferred and parsed flexibly; if it cannot be
                                    // parsed, the moment falls back to the current time rather
                                    // than aborting the import.
                                    if (webProject.getNewDate() != null) {
                                        try {
                                            localDateEvent.setDateTime(DateParser.parseDateFlexible(webProject.getNewDate()));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                            localDateEvent.setDateTime(new DateTime());
                                        }
                                    } else {
                                        // Without newDate, the date text is split on '-' into
                                        // year, month and day parts, in that order, and the time
                                        // is set to midnight.
                                        String[] dateParts = webProject.getDate().split("-");
                                        int y = Integer.parseInt(dateParts[0]);
                                        int m = Integer.parseInt(dateParts[1]);
                                        int d = Integer.parseInt(dateParts[2]);
                                        localDateEvent.setDateTime(new DateTime(y, m, d, 0, 0));
                                    }
                                    // A dateType of 0 means solar; every other value is treated as
                                    // lunar.
                                    localDateEvent.setDateType(webProject.getDateType() == 0 ? DateType.SOLAR : DateType.LUNAR);
                                    localDateEvent.setImage(webProject.getImage());
                                    localDateEvent.setName(webProject.getName());
                                    localDateEvent.setNote(webProject.getNote());
                                    // Creation and update times are reset to now, even for moments
                                    // that already existed.
                                    localDateEvent.setCreateAt(new DateTime());
                                    localDateEvent.setUpdateAt(new DateTime());
                                    localDateEvent.setPeriodType(webProject.getCycleType());
                                    // A hidden project is stored soft-deleted, with deleteAt set
                                    // to now; a visible one has deleteAt cleared.
                                    localDateEvent.setDeleteAt(webProject.getVisible() ? null : new DateTime());
                                    // needUpdate is cleared, since the data has just been taken
                                    // from the server.
                                    localDateEvent.setNeedUpdate(false);
                                    MomentService.put(localDateEvent);
                                }
                                Toast.makeText(activity, R.string.data_imported_success, Toast.LENGTH_SHORT).show();
                                // Signals on the default EventBus once every project has been
                                // stored.
                                EventBus.getDefault().post(new Event(Event.REFRESH_MOMENT));
                                progressDialog.dismiss();
                            }
                        });
                    }
                } else {
                    usernameLayout.setError(activity.getString(R.string.err_mail_format));
                }
            }
        });

        // -1 and -2 are Android's MATCH_PARENT and WRAP_CONTENT, so the dialog spans the width and
        // wraps its content height.
        layoutParams(-1, -2);
    }
}
