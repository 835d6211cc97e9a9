/*
 * Progress dialog for the offline import that can't be cancelled and is shown full screen in
 * immersive mode. updateUI drives it: an unknown status shows it and puts each new message above
 * the earlier ones along with the percentage, and any other status dismisses it.
 */
package com.allezo.udisk.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.allezo.udisk.R;

public class OfflineDialog extends AlertDialog {

    private final TextView offlineTextView;
    private final ProgressBar offlineProgressBar;

    private final TextView offlinePercent;

    /**
     * Any status other than STATUS_UNKNOWN dismisses the dialog; success and failure are not told
     * apart here.
     */
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_UNKNOWN = 0;

    public OfflineDialog(@NonNull Context context) {
        super(context);
        // Neither back nor an outside touch closes it; in this class only updateUI with a final
        // status dismisses it.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setTitle(context.getString(R.string.offline_mode));
        final View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_offline, null);
        setView(inflate);
        offlineProgressBar = inflate.findViewById(R.id.offlineProgressBar);
        offlinePercent = inflate.findViewById(R.id.offlinePercent);
        offlineTextView = inflate.findViewById(R.id.offlineTextView);
    }



    /**
     * full-screen immersive mode
     */
    private void fullScreenImmersive(View view) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // The leading AND term evaluates to zero, so the mask is the OR of the remaining
            // layout, hide and sticky immersive flags.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    & ~View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Last message passed to updateUI, used to skip repeats.
     */
    private String msg;

    @Override
    public void show() {
        // The window is made non-focusable while it is shown and the immersive flags are applied,
        // and can take focus again afterwards.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        fullScreenImmersive(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @SuppressLint("SetTextI18n")
    public void updateUI(int offlineStatus, int percent, String msg) {
        if (offlineStatus == STATUS_UNKNOWN) {
            if (!isShowing()) {
                show();
            }
            // The old text is read first so the new message can go on top, followed by CRLF and
            // the earlier log.
            final CharSequence text = offlineTextView.getText();
            if(this.msg == null || !this.msg.equals(msg)){
                offlineTextView.setText(msg);
                offlineTextView.append("\r\n");
                offlineTextView.append(text);
            }
            this.msg = msg;
            // The progress bar and percent label update on every call, even when the message
            // repeats.
            offlineProgressBar.setProgress(percent);
            offlinePercent.setText(percent + "%");
        } else {
            dismiss();
        }
    }
}
