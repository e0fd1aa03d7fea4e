/*
 * Dialog that asks for an email address and has Bmob send a password-reset mail to it. The field
 * is prefilled from the stored KEY_USERNAME preference. Confirm checks the format, then calls
 * BmobUser.resetPasswordByEmail, whose listener either closes the dialog with a snackbar or shows
 * the server error while the dialog stays open. The context must be an Activity, and a
 * BaseActivity for the success message, because both result paths cast it.
 */
package com.example.countdown.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.ResetPasswordByEmailListener;

import com.example.countdown.R;
import com.example.countdown.activity.BaseActivity;
import com.example.countdown.util.ErrorMessages;
import com.example.countdown.util.StringUtils;
import com.rey.material.app.Dialog;

public class FindPasswordDialog extends Dialog {
    private StringCallback callback;
    private EditText emailField;
    private String pendingEmail;
    private TextView errorTextView;

    public FindPasswordDialog(final Context context) {
        super(context);

        View view = getLayoutInflater().inflate(R.layout.dialog_find_password, null);
        SharedPreferences sharedPreferences = context.getSharedPreferences("countdown", Context.MODE_PRIVATE);

        emailField = (EditText) view.findViewById(R.id.find_password_etx_mail);
        errorTextView = (TextView) view.findViewById(R.id.register_txt_err_tip);
        // An empty string is used when nothing is stored, which leaves the field blank.
        emailField.setText(sharedPreferences.getString("KEY_USERNAME", ""));

        contentView(view);
        title(context.getString(R.string.find_password));
        positiveAction(context.getString(R.string.confirm));
        negativeAction(context.getString(R.string.cancel));

        positiveActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmail(emailField.getText().toString())) {
                    // Clears any earlier format error before the request, so a stale message is
                    // not left on screen.
                    errorTextView.setText("");
                    BmobUser.resetPasswordByEmail(context, emailField.getText().toString(), new ResetPasswordByEmailListener() {
                        @Override
                        public void onSuccess() {
                            // The dialog closes only on success, and the message wraps the entered
                            // address between two string resources.
                            dismiss();
                            ((BaseActivity) context).showSnackBar(context.getString(R.string.reset_password_1)
                                    + emailField.getText().toString()
                                    + context.getString(R.string.reset_password_2));
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // On failure the dialog stays open, so the address can be corrected
                            // and the request retried.
                            ErrorMessages.showSnackBar(code, msg, (Activity) context);
                        }
                    });
                } else {
                    // Malformed addresses never reach the server; only the inline error text is
                    // shown.
                    errorTextView.setText(context.getString(R.string.err_mail_format));
                }
            }
        });


        negativeActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setCallback(StringCallback callback) {
        this.callback = callback;
    }

    public interface StringCallback {
        void onText(String text);
    }
}
