/*
 * Provides a debug screen that drives an IController loaded by reflection. Seek bars set volume
 * (0–100) and brightness (0–255), and buttons trigger reboot, shutdown, timed power off and on,
 * cancelling that timer, screenshot, firmware update and firmware reset. Each action passes this
 * activity and an ICallback adapter that routes the controller's single onFinish(result, msg) to
 * onSuccess or onFailed, which only log. The timed power form is prefilled with the current minute
 * and is checked for equal values, length, parse errors and a gap of more than five minutes before
 * the controller is called.
 */
package com.allezo.boardcard;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.allezo.controller.IController;
import com.allezo.controller.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 主要用于主板卡接口的调试
 */
@Deprecated
public class SimpleActivity extends AppCompatActivity {
    private static final String TAG = "SimpleActivity";
    private IController mController;
    private AppCompatSeekBar volumeSb, brightnessSb;
    private Button rebootBtn, shutdownBtn, timerBtn, cancelTimerBtn, remoteSnapShotBtn, firmwareUpdateBtn, firmwareResetBtn;
    private EditText timerShutDownEt, timerBootEt;
    private EditText snapshot_edit, firm_edit;
    /**
     * Both timer fields are parsed with this pattern, so valid input is 12 digits: year, then
     * zero-padded month, day, hour and minute. SimpleDateFormat is lenient by default, so
     * out-of-range fields such as month 13 roll over instead of failing.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
    /**
     * Both calendars are reused across clicks and handed straight to setPowerOnOff, so they keep
     * the last successfully parsed values.
     */
    private Calendar mShutDownCalendar = Calendar.getInstance();
    private Calendar mBootCalendar = Calendar.getInstance();

    /**
     * The success/failure callback this screen logs with, on the controller's ICallback.
     */
    abstract static class ICallback implements com.allezo.controller.ICallback {
        public abstract void onSuccess();

        public abstract void onFailed(String reason);

        @Override
        public void onFinish(boolean result, String msg) {
            // A false result reaches onFailed together with the controller's message.
            if (result) onSuccess();
            else onFailed(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        volumeSb = (AppCompatSeekBar) findViewById(R.id.activity_volume_sb);
        brightnessSb = (AppCompatSeekBar) findViewById(R.id.activity_brightness_sb);
        rebootBtn = (Button) findViewById(R.id.activity_reboot_btn);
        shutdownBtn = (Button) findViewById(R.id.activity_shutdown_btn);
        timerShutDownEt = (EditText) findViewById(R.id.activity_timershutdown_et);
        timerBootEt = (EditText) findViewById(R.id.activity_timerboot_et);
        timerBtn = (Button) findViewById(R.id.activity_timer_btn);
        cancelTimerBtn = (Button) findViewById(R.id.activity_canceltimer_btn);
        remoteSnapShotBtn = (Button) findViewById(R.id.activity_remotesnapshot_btn);
        firmwareUpdateBtn = (Button) findViewById(R.id.activity_firmwareupdate_btn);
        firmwareResetBtn = (Button) findViewById(R.id.activity_firmwarereset_btn);
        snapshot_edit = findViewById(R.id.snapshot_edit);
        firm_edit = findViewById(R.id.firm_edit);

        // These maximums bound the progress values sent to setVolume and setBrightness.
        volumeSb.setMax(100);
        brightnessSb.setMax(255);
        // Listeners are attached before mController is assigned; they read it only when triggered.
        initViews();
        try {
            // If this fails, finish() does not leave onCreate, so getNowDate still runs on the
            // finishing activity.
            mController = (IController) Class.forName("com.allezo.boardcard.imp.ControllerImp").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            SimpleActivity.this.finish();
        }
        // Both fields receive the same current minute, so the timer button rejects the form until
        // one field is edited.
        getNowDate();
    }

    private void getNowDate() {
        String time = getDateToString(Calendar.getInstance().getTime());
        timerShutDownEt.setText(time);
        timerBootEt.setText(time);
    }

    private String getDateToString(Date date) {
        // Builds a new formatter on each call; it uses the same pattern as mDateFormat, so the
        // prefilled text parses back with it.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        return format.format(date);
    }

    private void initViews() {
        /*音量*/
        volumeSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mController.setVolume(SimpleActivity.this, progress, new ICallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "volumeController success!");
                    }

                    @Override
                    public void onFailed(String reason) {
                        Log.d(TAG, "volumeController fail：" + reason);
                    }
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        /*亮度*/
        brightnessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same pattern as volume: every progress step sends a brightness value between 0
                // and 255.
                mController.setBrightness(SimpleActivity.this, progress, new ICallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "brightnessController success!");
                    }

                    @Override
                    public void onFailed(String reason) {
                        Log.d(TAG, "brightnessController fail：" + reason);
                    }
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        /*重启*/
        rebootBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.reboot(SimpleActivity.this, new ICallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "reboot success!");
                    }

                    @Override
                    public void onFailed(String reason) {
                        Log.d(TAG, "reboot fail：" + reason);
                    }
                });
            }
        });

        /*关机*/
        shutdownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.shutdown(SimpleActivity.this, new ICallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "shutDown success!");
                    }

                    @Override
                    public void onFailed(String reason) {
                        Log.d(TAG, "shutDown fail：" + reason);
                    }
                });
            }
        });

        /*定时关机定时开机*/
        timerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String timerShutDownStr = timerShutDownEt.getText().toString();
                String timerBootStr = timerBootEt.getText().toString();
                // Runs before the format checks, so two identical strings, even two empty ones,
                // show the same-time message.
                if (TextUtils.equals(timerShutDownStr, timerBootStr)) {
                    Toast.makeText(SimpleActivity.this, "时间不能一样", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A length of 12 matches the yyyyMMddHHmm pattern; the parse below still rejects
                // non-numeric text of that length.
                if (TextUtils.isEmpty(timerShutDownStr) || timerShutDownStr.length() != 12) {
                    Toast.makeText(SimpleActivity.this, "定时关机格式设置有误，请重新设置!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(timerBootStr) || timerBootStr.length() != 12) {
                    Toast.makeText(SimpleActivity.this, "定时开机格式设置有误，请重新设置!", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // On a parse failure, the error is logged, a message is shown and nothing is
                    // sent to the controller.
                    mShutDownCalendar.setTime(mDateFormat.parse(timerShutDownStr));
                    mBootCalendar.setTime(mDateFormat.parse(timerBootStr));
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(SimpleActivity.this, "时间格式设置有误，请重新设置!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i(TAG, "定时关机时间：" + mShutDownCalendar.get(Calendar.YEAR) + "/" + (mShutDownCalendar.get(Calendar.MONTH) + 1) + "/" + mShutDownCalendar.get(Calendar.DAY_OF_MONTH) + ","
                        + mShutDownCalendar.get(Calendar.HOUR_OF_DAY) + ":" + mShutDownCalendar.get(Calendar.MINUTE) + " 定时开机时间："
                        + mBootCalendar.get(Calendar.YEAR) + "/" + (mBootCalendar.get(Calendar.MONTH) + 1) + "/" + mBootCalendar.get(Calendar.DAY_OF_MONTH) + ","
                        + mBootCalendar.get(Calendar.HOUR_OF_DAY) + ":" + mBootCalendar.get(Calendar.MINUTE));
                // The absolute value makes the order of shutdown and boot irrelevant. For example,
                // shutdown at 18:00 and boot at 18:05 on the same day differ by 300000 ms, which
                // equals 1000*60*5 and is rejected; 18:06 gives 360000 ms and passes.
                long interval = Math.abs(mShutDownCalendar.getTimeInMillis() - mBootCalendar.getTimeInMillis());
                if (interval <= 1000 * 60 * 5) {
                    /*判断开关机时间间隔是否大于5分钟*/
                    Toast.makeText(SimpleActivity.this, "定时开关机时间间隔必须大于5分钟以上，请重新设置!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The shared calendar fields are passed, so a later click that reparses them
                // changes the objects this call received.
                mController.setPowerOnOff(SimpleActivity.this, 1, mShutDownCalendar, mBootCalendar, new ICallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "remoteController success!");
                    }

                    @Override
                    public void onFailed(String reason) {
                        Log.d(TAG, "remoteController fail：" + reason);
                    }
                });
            }
        });

        /*取消定时开关机*/
        cancelTimerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.cancelPowerOnOff(SimpleActivity.this, new ICallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "cancelRemoteController success!");
                    }

                    @Override
                    public void onFailed(String reason) {
                        Log.d(TAG, "cancelRemoteController fail：" + reason);
                    }
                });
            }
        });

        remoteSnapShotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot text is passed unchanged and may be empty.
                mController.screenshot(SimpleActivity.this, snapshot_edit.getText().toString(), new ICallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "remoteSnapShot success!");
                    }

                    @Override
                    public void onFailed(String reason) {
                        Log.d(TAG, "remoteSnapShot fail：" + reason);
                    }
                });
            }
        });

        /*固件升级*/
        firmwareUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The firmware text is passed unchanged and may be empty; any checking is left to
                // the controller.
                mController.firmwareUpdate(SimpleActivity.this, firm_edit.getText().toString(), new ICallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "firmwareUpdate success!");
                    }

                    @Override
                    public void onFailed(String reason) {
                        Log.d(TAG, "firmwareUpdate fail：" + reason);
                    }
                });
            }
        });
        /*固件复位*/
        firmwareResetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Firmware reset takes no input besides the activity and the callback.
                mController.firmwareReset(SimpleActivity.this, new ICallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "firmwareReset success!");
                    }

                    @Override
                    public void onFailed(String reason) {
                        Log.d(TAG, "firmwareReset fail：" + reason);
                    }
                });
            }
        });
    }
}
