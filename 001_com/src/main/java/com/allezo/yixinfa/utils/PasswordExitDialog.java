package com.allezo.yixinfa.utils;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.allezo.yixinfa.R;

/**
 * Asks for the lock password. The right one finishes the activity that shows the dialog; a wrong
 * one only closes the dialog, so the activity stays.
 */
public class PasswordExitDialog extends AlertDialog {

    private final EditText passwordInput;

    public PasswordExitDialog(@NonNull Context context, String password) {
        super(context);
        passwordInput = new EditText(context);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTitle(R.string.lock_password);
        setView(passwordInput);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            if (context instanceof Activity && TextUtils.equals(password, passwordInput.getText())) {
                ((Activity) context).finish();
            }
        });
    }
}
