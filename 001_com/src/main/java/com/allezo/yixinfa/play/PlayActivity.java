/*
 * Runs the player screen. It takes the template list from AdDispatchManager and attaches screen 0
 * to a FrameLayout that becomes this window's content, then shows a DisplayPresentation for each
 * further matching display. A null or empty list shows an error text instead, and a network
 * template request follows five seconds later. Broadcasts drive a power-off countdown dialog and a
 * simulated template reload, and a U-disk mount hands playback to UDiskManager, which finishes
 * this activity through finishPlay. Nested helpers hold the activity only weakly, so a callback
 * arriving after it is gone does nothing.
 */
package com.allezo.yixinfa.play;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allezo.component_widget.signal_strength.SignalStrengthService;
import com.allezo.component_widget.v2.ITemplateData;
import com.allezo.udisk.UDiskManager;
import com.allezo.udisk.external.UPanPlayListener;
import com.allezo.udisk.offline.OfflineDialog;
import com.allezo.yixinfa.R;
import com.allezo.yixinfa.assist.OfflineProgressUpdater;
import com.allezo.yixinfa.assist.PlayFinishListener;
import com.allezo.yixinfa.assist.ScreenRegistrar;
import com.allezo.yixinfa.external.ExternalPlayActivity;
import com.allezo.yixinfa.presentation.DisplayPresentation;
import com.allezo.yixinfa.receiver.FaceTriggerReceiver;
import com.allezo.yxf.bean.Screen;
import com.allezo.yxf.bootstrap.AdDispatchManager;
import com.allezo.yxf.bootstrap.RequestCallback;
import com.allezo.yxf.controller.DeviceFacade;
import com.allezo.yxf.iot.AlarmOnOffManager;
import com.allezo.yxf.store.DeviceStore;
import com.allezo.yxf.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.log.Logger;

/**
 * The player: the main screen's template comes from AdDispatchManager, each extra display gets a
 * DisplayPresentation, and U-disk/offline content comes through UDiskManager.
 */
public class PlayActivity extends LxiMTActivity implements PlayController {
    /**
     * Holds windows for displays after the first only. showScreens creates them, shows them after
     * the main refresh, and onDestroy dismisses and clears them.
     */
    private final List<DisplayPresentation> presentationWindows = new ArrayList<>();
    private ServiceConnection serviceConnection;
    /**
     * Takes bindService's result and is cleared on disconnect, so onDestroy unbinds only while
     * this is true.
     */
    private boolean serviceBound;
    /**
     * Main-thread handler for the retry and reload tasks. onDestroy drops everything posted to it
     * so none of them runs after the activity is gone.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AlarmReceiver alarmReceiver;
    private final FaceTriggerReceiver faceReceiver = new FaceTriggerReceiver();
    private AlertDialog alarmDialog;
    /**
     * Key for this instance's U-disk listener, fixed at construction, so removing it in onDestroy
     * removes only this instance's entry.
     */
    private final String playbackKey = String.valueOf(System.currentTimeMillis());
    /**
     * Static and atomic because AlarmCountdownTask writes it each second on an executor thread
     * while the dialog's cancel listener reads it on the main thread to size its delay.
     */
    static AtomicInteger remainingSeconds = new AtomicInteger();
    /**
     * Stays null until showScreens runs; onNewIntent refreshes each screen listed here.
     */
    private List<Screen> screenViews;

    /**
     * Read and updated by OfflineProgressUpdater while UDiskManager applies an offline package.
     */
    public OfflineDialog offlineDialog;

    /**
     * Receives one slot count per template at the end of showScreens to toggle the offline notice.
     */
    SlotCountHandler slotCountListener = new SlotCountHandler(new WeakReference<>(this));

    public PlayActivity() {
        // The connection is built once so that bindService and unbindService get the same object.
        serviceConnection = new SignalServiceConnection(this);
    }

    private void bindSignalService() {
        Intent serviceIntent = new Intent(this, SignalStrengthService.class);
        // bindService returns false when nothing could be bound, and then onDestroy skips
        // unbinding.
        serviceBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void dismissAlarmDialog() {
        if (alarmDialog != null && alarmDialog.isShowing()) {
            alarmDialog.dismiss();
            // Nulled after dismissing so a repeat call does nothing.
            alarmDialog = null;
        }
    }

    /**
     * Called from onCreate and from RefreshTemplateTask. A null and an empty list both end in the
     * error view, which schedules its own retry, so only a non-empty list reaches showScreens.
     */
    private void loadTemplates() {
        //加载设备和模板映射信息
        List<ITemplateData> templateReplyBody = AdDispatchManager.getInstance().getTemplateList();
        if(templateReplyBody == null)  {
            showErrorView("templateReplyBody == null");
            return ;
        }

        if(templateReplyBody.isEmpty()) {
            showErrorView("templateReplyBody isEmpty");
            return ;
        }

        setStatusVisible(false);

        showScreens(templateReplyBody);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver keeps only a weak reference, so a broadcast arriving after the activity is
        // gone just logs and returns.
        alarmReceiver = new AlarmReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AlarmReceiver.ACTION_ALARM_ON_OFF_REMIND);
        intentFilter.addAction(AlarmReceiver.ACTION_CANCEL);
        // Requests templates and reloads them one second later, handled in AlarmReceiver.
        intentFilter.addAction("ACTION_SIMULATE_TEMPLATE_UPDATE");
        registerReceiver(alarmReceiver, intentFilter);

        bindSignalService();

        loadTemplates();

        //离线管理与提示
        offlineDialog = new OfflineDialog(this);

        // OfflineProgressUpdater updates offlineDialog, so the dialog must exist before this
        // callback is set.
        UDiskManager.INITIALIZE.setCallback(new OfflineProgressUpdater(this));
        // 离线同步完成后刷新模板: the cached templates and ads, now the package's, go on the screens
        UDiskManager.INITIALIZE.setOnOfflineFinishListener(() -> new Handler(Looper.getMainLooper()).post(() -> AdDispatchManager.getInstance().refresh(true)));

        // 监听U盘插拔事件 (UDiskManager registers the U-disk receiver for the whole app)
        UDiskManager.INITIALIZE.addUPanPlayListener(playbackKey, new MediaMountListener(this));

        // 注册人脸识别广播接收器
        registerReceiver(faceReceiver, new IntentFilter("com.allezo.yixinfa.FACE_TRIGGER"));
    }

    /**
     * Called by PlayFinishListener once UDiskManager has opened the U-disk or offline player.
     */
    @Override
    public void finishPlay() {
        // Closes this player after UDiskManager has opened the other one.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Presentations belong to other displays and would outlive the activity if they were not
        // dismissed here.
        for (DisplayPresentation presentationWindow : presentationWindows) {
            presentationWindow.dismiss();
        }
        presentationWindows.clear();

        UDiskManager.INITIALIZE.removeUPanPlayListener(playbackKey);
        unregisterReceiver(faceReceiver);

        if (alarmDialog != null) {
            alarmDialog.dismiss();
            alarmDialog = null;
        }

        super.onDestroy();

        // Stops AdDispatchManager after the window is torn down; onResume starts it again on the
        // next instance.
        AdDispatchManager.getInstance().stop();

        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }

        if(alarmReceiver != null) {
            // Any exception from unregistering is ignored, so destruction continues to the unbind
            // and handler cleanup.
            try {
                unregisterReceiver(alarmReceiver);
            } catch (Exception e) {}
        }

        // A null token removes every pending ShowContentTask and RefreshTemplateTask post.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Before any screens are loaded there is nothing to refresh; otherwise each known screen
        // is refreshed by its id.
        if(screenViews == null) {
            return;
        }

        if(screenViews.size() <= 0){
            return;
        }

        for (Screen screenView : screenViews) {
            AdDispatchManager.getInstance().refresh(false, screenView.getId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases AdDispatchManager's resources while paused; onResume calls start to bring them
        // back.
        AdDispatchManager.getInstance().releaseResources();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdDispatchManager.getInstance().start();
    }

    /**
     * Dispatches three actions: the power-off reminder, its cancellation, and the simulated
     * template update.
     */
    public static class AlarmReceiver extends BroadcastReceiver {

        // Sent by AlarmOnOffManager one minute before a timed power-off, and by DeviceFacade when
        // the timed power on/off is cancelled.
        public static String ACTION_ALARM_ON_OFF_REMIND  = "com.allezo.action.ACTION_POWER_ON_OFF_REMIND";
        public static String ACTION_CANCEL = "com.allezo.action.ACTION_CANCEL_POWER_ON_OFF";

        private final WeakReference<PlayActivity> activityRef;

        public AlarmReceiver(PlayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            PlayActivity activity = activityRef.get();
            if (activity == null) {
                Logger.warn("收到关机提醒 页面被关闭");
                return ;
            }

            if ("ACTION_SIMULATE_TEMPLATE_UPDATE".equals(action)) {
                AdDispatchManager.getInstance().requestTemplates();
                // The reload runs a fixed second after the request, whether or not the request has
                // finished by then.
                activity.mHandler.postDelayed(new RefreshTemplateTask(activityRef), 1000);
            } else {
                if (ACTION_ALARM_ON_OFF_REMIND.equals(action)) {
                    long off = intent.getLongExtra("offTime", -1);
                    if (off > 0) {
                        // Counts whole seconds left until offTime; for example, an offTime 60,500
                        // ms ahead gives 60. An offTime already past gives a negative count, so
                        // the countdown loop never runs and the dialog closes at once.
                        int count = (int) ((off - System.currentTimeMillis()) / 1000);
                        activity.showPowerOffDialog(count);
                    } else {
                        Logger.warn("收到关机提醒off <=0");
                    }
                }else if (ACTION_CANCEL.equals(action)){
                    activity.dismissAlarmDialog();
                }
            }
        }
    }

    /**
     * Replaces the content with the message layout, shows the reason plus a retry tip naming 5
     * seconds, and posts ShowContentTask after 5000 ms to match that tip.
     */
    private void showErrorView(String content) {
        setContentView(R.layout.layout_message_content_mt);
        View contentView = findViewById(R.id.progressBar);
        contentView.setVisibility(View.INVISIBLE);
        TextView tvContent = findViewById(R.id.content);
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(content + "\r\n" + getString(R.string.tip_retry_after_seconds, 5));

        checkNetwork();

        mHandler.postDelayed(new ShowContentTask(new WeakReference<>(this)), 5000);
    }

    /**
     * Display 0 is this window, so presentations start at index 1; with three matching displays,
     * presentations are made for indexes 1 and 2. They are created only when AdDispatchManager
     * reports at least one screen.
     */
    private void showScreens(List<ITemplateData> templateReplyBody) {

        AdDispatchManager componentManager = AdDispatchManager.getInstance();
        screenViews = componentManager.getScreens();

        // The registered screens that match the displays (the first is this window's)
        List<Display> displays = ScreenRegistrar.getMatchingDisplays(this);
        if (displays != null && screenViews != null && !screenViews.isEmpty()) {
            Logger.info("设备支持多屏异显");

            for (int screenIndex = 1; screenIndex < displays.size(); screenIndex++) {
                DisplayPresentation presentationWindow = new DisplayPresentation(this, displays.get(screenIndex), screenIndex);
                presentationWindows.add(presentationWindow);
            }
        }
        FrameLayout mainView = new FrameLayout(this);
        setContentView(mainView);
        // Screen 0 needs its container attached before refresh puts templates and ads on it.
        componentManager.attachTo(0, mainView);
        // Puts the cached templates and their ads on the screens
        componentManager.refresh(true);
        for (DisplayPresentation presentationWindow : presentationWindows) {
            presentationWindow.show();
        }
        for (ITemplateData templateData : templateReplyBody) {
            // Passes each template's screen id and slot count so the offline notice can follow
            // screen 0.
            slotCountListener.onSlotCount(templateData.getScreenId(), templateData.getSlotDataList().size());
        }
    }

    //显示离线节目提示语
    @NonNull
    private TextView createCountView(Context context) {
        TextView noticeView = new TextView(context);
        // The fixed id lets SlotCountHandler find this view and add it only once.
        noticeView.setId(R.id.notice_count);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        noticeView.setLayoutParams(params);
        noticeView.setPadding(10, 5, 10, 5);
        noticeView.setTextColor(Color.WHITE);
        noticeView.setText(context.getString(R.string.offline_scheduling));
        // Alpha 255 × 0.73 = 186.15, truncated to 186, gives black at about 73% opacity.
        noticeView.setBackgroundColor(Color.argb((int)(255 * 0.73), 0, 0, 0));
        return noticeView;
    }

    @NonNull
    private TextView createInfoView(Context context) {
        TextView infoView = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Places the tip with the device UUID at the bottom-right corner, 10 px in from the edges.
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.setMargins(0, 0, 10, 10);
        infoView.setLayoutParams(params);
        infoView.setPadding(10, 5, 10, 5);
        infoView.setTextColor(Color.WHITE);
        infoView.setText(getResources().getString(R.string.template_tips) + DeviceStore.getInstance().getUuid());
        infoView.setBackgroundColor(Color.argb((int)(255 * 0.73), 0, 0, 0));
        return infoView;
    }

    public void showPowerOffDialog(final int count) {
        // Only one reminder shows at a time; a newer reminder replaces the older one and restarts
        // the countdown.
        if(alarmDialog != null) {
            alarmDialog.dismiss();
            Logger.warn("多窗口 取消上次提醒");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
        builder.setMessage(String.format("%02d秒后关机,注意 : 可能会有延迟关机.\r\n\n关闭弹窗取消定时开关机", count));
        // Fires only when the user cancels the dialog, because dismiss() does not call cancel
        // listeners. It cancels power on/off and re-checks the local alarm after the remaining
        // seconds plus 5; cancelling with 20 seconds left re-checks after 25.
        builder.setOnCancelListener(dialog -> {
            //取消定时开关机 并在剩余秒数加5秒之后 重新设置定时开关机
            final AlarmOnOffManager alarmOnOffManager = AlarmOnOffManager.getInstance(getApplicationContext());

            int delay = (remainingSeconds.get() + 5);
            Logger.debug("定时开关机 关机提醒取消 取消定时开关机 " + delay + "秒后重新设置定时开关机");
            DeviceFacade.cancelPowerOnOff(getApplicationContext());
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> alarmOnOffManager.checkLocalAlarm(), delay * 1000);
        });

        alarmDialog = builder.create();
        alarmDialog.show();

        Logger.debug("关机提醒 提示 count : " + count);

        // The countdown sleeps, so it runs on AppUtils.EXECUTOR rather than the main thread, and
        // holds the dialog and activity weakly.
        AppUtils.EXECUTOR.execute(new AlarmCountdownTask(new WeakReference<>(alarmDialog), new WeakReference<Activity>(this), count));
    }

    static class AlarmCountdownTask implements Runnable {
        private WeakReference<AlertDialog> dialogRef;
        private WeakReference<Activity> activityRef;
        private int totalSeconds;
        private int elapsed = 0;

        public AlarmCountdownTask(WeakReference<AlertDialog> second, WeakReference<Activity> activityRef, int count) {
            this.dialogRef = second;
            this.activityRef = activityRef;
            this.totalSeconds = count;
            // Resets the shared counter so that cancelling before the first tick gives a delay of
            // 5 seconds.
            remainingSeconds.set(0);
        }

        @Override
        public void run() {
            // With a count of 3, the message shows 2, then 1, then 0, and the loop ends when
            // elapsed reaches 3.
            while (totalSeconds - elapsed > 0 ) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the tick still counts, and the loop carries
                    // on.
                    e.printStackTrace();
                }
                elapsed += 1;

                AlertDialog second = dialogRef.get();
                Activity activity = activityRef.get();
                remainingSeconds.set(totalSeconds - elapsed);
                // Stops early once the activity is finishing or gone, or once the dialog was
                // cancelled or replaced.
                if (activity == null || activity.isFinishing() || second == null || !second.isShowing()) {
                    Logger.warn("break AlarmRemindTask");
                    break;
                }
                activity.runOnUiThread(() -> second.setMessage(String.format("%02d秒后关机,注意 : 可能会有延迟关机.\r\n\n关闭弹窗取消定时开关机", remainingSeconds.get())));
            }
            // Closing the dialog here when time runs out does not call the cancel listener, so the
            // timed power-off stays set.
            AlertDialog second = dialogRef.get();
            if(second != null && second.isShowing()) {
                second.dismiss();
            }
        }
    }

    static class SlotCountHandler {
        private WeakReference<PlayActivity> activityRef;

        public SlotCountHandler(WeakReference<PlayActivity> activityRef) {
            this.activityRef = activityRef;
        }

        public void onSlotCount(int screenId, int count) {
            //显示离线提醒字样
            Logger.debug("getScreenId : " + screenId + " count : " + count);;

            WeakReference<PlayActivity> activityWeakReference = this.activityRef;
            if(activityWeakReference == null) {
                return ;
            }

            PlayActivity activity = activityWeakReference.get();
            if (activity == null) {
                return ;
            }
            if(activity.isFinishing()) {
                return ;
            }

            // The notice is added to the decor view on first use, so it sits over whatever content
            // is showing.
            View vRoot = activity.getWindow().getDecorView();
            View vNoticeShow = vRoot.findViewById(R.id.notice_count);
            if(vNoticeShow == null) {
                if(vRoot != null && vRoot instanceof ViewGroup) {
                    vNoticeShow = activity.createCountView(activity.getApplicationContext());
                    ((ViewGroup) vRoot).addView(vNoticeShow);
                }
            }

            // Only screen 0 decides visibility: the notice shows when screen 0 has no slots and
            // hides otherwise. Other screen ids only make sure the notice exists.
            if(screenId == 0){
                vNoticeShow.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
            }

        }
    }

    /**
     * When a U-disk is mounted in a U-disk mode, UDiskManager opens the U-disk player (or, with
     * nothing to copy, this player again) and then finishes this one.
     */
    static class MediaMountListener implements UPanPlayListener {

        private final WeakReference<PlayActivity> activityRef;

        public MediaMountListener(PlayActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onMediaMounted() {
            PlayActivity activity = activityRef.get();
            if(activity == null) {
                return;
            }

            // 当U盘插入时，开始同步
            Logger.debug("ACTION_MEDIA_MOUNTED");
            // Passes this player and the U-disk player classes; PlayFinishListener calls
            // finishPlay once the new one is open.
            UDiskManager.INITIALIZE.startActivity(PlayActivity.class, ExternalPlayActivity.class, new PlayFinishListener(activity));
        }

        @Override
        public void onMediaUnMounted() {
            // U盘拔出时，ExternalPlayActivity 回到本页面
            Logger.debug("ACTION_MEDIA_UNMOUNTED");
        }
    }

    static class SignalServiceConnection implements ServiceConnection {
        private final WeakReference<PlayActivity> activityRef;

        public SignalServiceConnection(PlayActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The bound service keeps measuring the signal for the signal widgets.
            Logger.debug("SignalStrengthService connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the flag makes onDestroy skip unbinding after the service has disconnected.
            PlayActivity activity = activityRef.get();
            if (activity != null) {
                activity.serviceBound = false;
            }
        }
    }

    static class ShowContentTask implements Runnable {
        WeakReference<PlayActivity> activityRef;
        public ShowContentTask(WeakReference<PlayActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void run() {
            PlayActivity activity = activityRef.get();
            if(activity == null) {
                return;
            }

            View tvContent = activity.findViewById(R.id.content);
            View progressBar = activity.findViewById(R.id.progressBar);

            // Both views exist only while the message layout is still the content; then the text
            // gives way to the progress bar.
            if(progressBar != null && tvContent != null) {
                tvContent.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

            // 触发模板更新
            AdDispatchManager.getInstance().requestMainTemplateListByNet(new RefreshTemplateTask(activityRef));
        }
    }

    /**
     * Reloads the templates on the main thread, also as the callback of a template request, which
     * reloads whether it succeeded or not (on failure the cached ones are shown, or the error).
     */
    static class RefreshTemplateTask implements Runnable, RequestCallback<List<ITemplateData>> {

        WeakReference<PlayActivity> activityRef;

        public RefreshTemplateTask(WeakReference<PlayActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void run() {
            PlayActivity activity = activityRef.get();
            if(activity == null) {
                return;
            }

            activity.loadTemplates();
        }

        @Override
        public void onSuccess(List<ITemplateData> res) {
            // Posts itself so that loadTemplates runs on the main thread whichever thread delivers
            // the result.
            new Handler(Looper.getMainLooper()).post(this);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            // Failure also reloads: the cached templates show if there are any, and the error view
            // with its retry if there are none.
            new Handler(Looper.getMainLooper()).post(this);
        }
    }

}
