package com.allezo.yixinfa.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allezo.common.CommonUtils;
import com.allezo.common.log.LogUtils;
import com.allezo.component.ComponentManager;
import com.allezo.component.OnSlotCountListener;
import com.allezo.component.ScreenView;
import com.allezo.component.beans.Data;
import com.allezo.controller.PowerController;
import com.allezo.network.ESReply;
import com.allezo.network.protocols.TemplatePackage;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yixinfa.R;
import com.allezo.yixinfa.alarm.AlarmOnOffManager;
import com.allezo.yixinfa.core.PresentationWindow;
import com.allezo.yixinfa.core.TemplateRepository;
import com.allezo.yixinfa.tracker.ActivityTracker;
import com.allezo.yixinfa.bean.compat.ScreenData;
import com.allezo.yixinfa.device.DeviceInfo;
import com.allezo.yixinfa.device.DisplayStateListener;
import com.allezo.yixinfa.helper.OfflineDialog;
import com.allezo.yixinfa.helper.OfflineMonitor;
import com.allezo.yixinfa.helper.StatusMonitor;
import com.allezo.yixinfa.helper.StorageManager;
import com.allezo.yixinfa.helper.SyncTask;
import com.allezo.yixinfa.helper.TemplateLoader;
import com.allezo.yixinfa.receivers.FaceTriggerReceiver;
import com.allezo.yixinfa.signalStrength.SignalStrengthService;
import com.allezo.yixinfa.utils.SerializableParser2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PlayActivity extends LxiMTActivity implements PlayCallbacks {
    private PresenterContract presenter;
    private final List<PresentationWindow> presentationWindows = new ArrayList<>();
    private ServiceConnection serviceConnection;
    private boolean serviceBound;
    private TemplateLoader templateLoader;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private StatusMonitor lifecycleHelper;
    private AlarmReceiver alarmReceiver;
    private AlertDialog alarmDialog;
    private MediaMountReceiver mediaReceiver;
    private FaceTriggerReceiver faceReceiver;
    static AtomicInteger remainingSeconds = new AtomicInteger();
    private List<ScreenView> screenViews;
    private OfflineMonitor offlineMonitor;

    private OfflineDialog offlineDialog;

    SlotCountHandler slotCountListener = new SlotCountHandler(new WeakReference<>(this));

    public PlayActivity() {
        serviceConnection = new SignalServiceConnection(this);
    }

    private void bindSignalService() {
        Intent serviceIntent = new Intent(this, SignalStrengthService.class);
        serviceBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void dismissAlarmDialog() {
        if (alarmDialog != null && alarmDialog.isShowing()) {
            alarmDialog.dismiss();
            alarmDialog = null;
        }
    }

    private void loadTemplates() {
        //加载设备和模板映射信息
        ESReply templateReply = TemplateRepository.getInstance().getTemplateReply();
        if(templateReply == null)  {
            showErrorView("templateReply == null");
            return ;
        }

        List<TemplatePackage> templateReplyBody = (List<TemplatePackage>) templateReply.getBody();
        if(templateReplyBody == null)  {
            showErrorView("templateReplyBody == null");
            return ;
        }

        if(templateReplyBody.isEmpty()) {
            showErrorView("templateReplyBody isEmpty");
            return ;
        }

        setStatusVisible(false);

        List<Data> screenData = new ArrayList<>();

        for (Data data : TemplateRepository.getInstance().dataMap.values()) {
            if(data == null) {
                continue;
            }

            screenData.add(data);
        }

        showScreens(templateReplyBody, screenData);
    }

    private void startTemplateLoader() {
        if(templateLoader == null) {
            templateLoader = new TemplateLoader(this);
        }

        templateLoader.start();
    }

    private void stopTemplateLoader() {
        if(templateLoader != null) {
            templateLoader.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityTracker.getInstance().add(this);
        lifecycleHelper = new StatusMonitor(this);
        lifecycleHelper.start();

        alarmReceiver = new AlarmReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AlarmReceiver.ACTION_ALARM_ON_OFF_REMIND);
        intentFilter.addAction(AlarmReceiver.ACTION_CANCEL);
        intentFilter.addAction("ACTION_SIMULATE_TEMPLATE_UPDATE");
        registerReceiver(alarmReceiver, intentFilter);

        PlayModel playModel = new PlayModel();
        presenter = new PlayPresenter(this, playModel);
        presenter.onCreate(savedInstanceState);

        startTemplateLoader();

        scheduleAfterDraw(getWindow().getDecorView(), 30000L);

        bindSignalService();

        com.allezo.component.utils.LogUtils.addLogInterceptor((level, tag, msg) -> {
            LogUtils.println(level, tag, msg, null);
            return true;
        });

        ComponentManager componentManager = ComponentManager.getInstance();
        componentManager.whichVideo(2);
        componentManager.setOnInterClickListener(presenter);
        componentManager.cleanOnDisplayListeners();
        componentManager.addOnDisplayListener(presenter);
        componentManager.addOnDisplayListener(new DisplayStateListener());
        componentManager.setOnBackClickListener(presenter);

        componentManager.setImageDisplay(EsApplication.getInstance().imageDisplay);
        componentManager.setSerializableParser(new SerializableParser2());
        componentManager.setOnSlotCountListener(slotCountListener);
        componentManager.dependence(new WeakReference<>(this));
        loadTemplates();

        //离线管理与提示
        if(offlineMonitor == null) {
            offlineMonitor = new OfflineMonitor(this);
        }
        offlineMonitor.start();

        offlineDialog = new OfflineDialog(this);

        StorageManager.getInstance().setSyncCallback(new OfflineStatusCallback(this));

        // 注册广播接收器，用于监听U盘插拔事件
        mediaReceiver = new MediaMountReceiver(this);
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addDataScheme("file");
        StorageManager.getInstance().startSync();
        registerReceiver(mediaReceiver, mediaFilter);

        // 注册人脸识别广播接收器
        faceReceiver = new FaceTriggerReceiver();
        IntentFilter faceFilter = new IntentFilter();
        faceFilter.addAction("com.allezo.yixinfa.FACE_TRIGGER");
        registerReceiver(faceReceiver, faceFilter);
    }

    @Override
    protected void onDestroy() {
        for (PresentationWindow presentationWindow : presentationWindows) {
            presentationWindow.dismiss();
        }
        presentationWindows.clear();

        if(lifecycleHelper != null) {
            lifecycleHelper.stop();
        }

        try {
            unregisterReceiver(mediaReceiver);
            if (faceReceiver != null) {
                unregisterReceiver(faceReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (alarmDialog != null) {
            alarmDialog.dismiss();
            alarmDialog = null;
        }

        super.onDestroy();

        if(presenter != null) {
            presenter.onDestroy();
        }

        ComponentManager.getInstance().onDestroy();

        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }

        if(alarmReceiver != null) {
            try {
                unregisterReceiver(alarmReceiver);
            } catch (Exception e) {}
        }

        stopTemplateLoader();

        if(offlineMonitor != null) {
            offlineMonitor.stop();
        }

        mHandler.removeCallbacksAndMessages(null);

        ActivityTracker.getInstance().remove(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(screenViews == null) {
            return;
        }

        if(screenViews.size() <= 0){
            return;
        }

        for (ScreenView screenView : screenViews) {
            TemplateRepository.getInstance().refreshScreen(screenView.getScreenId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ComponentManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ComponentManager.getInstance().onResume();
    }

    public static class AlarmReceiver extends BroadcastReceiver {

        public static String ACTION_ALARM_ON_OFF_REMIND  = "com.allezo.yixinfa.ACTION.ALARM_ON_OFF_REMIND";
        public static String ACTION_CANCEL = "com.allezo.yixinfa.ACTION.CANCEL";

        private final WeakReference<PlayActivity> activityRef;

        public AlarmReceiver(PlayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            PlayActivity activity = activityRef.get();
            if (activity == null) {
                LogUtils.w("收到关机提醒 页面被关闭");
                return ;
            }

            if ("ACTION_SIMULATE_TEMPLATE_UPDATE".equals(action)) {
                activity.presenter.onTemplateUpdate();
                activity.mHandler.postDelayed(new RefreshTemplateTask(activityRef), 1000);
            } else {
                if (ACTION_ALARM_ON_OFF_REMIND.equals(action)) {
                    long off = intent.getLongExtra("off", -1);
                    if (off > 0) {
                        int count = (int) ((off - System.currentTimeMillis()) / 1000);
                        activity.showPowerOffDialog(count);
                    } else {
                        LogUtils.w("收到关机提醒off <=0");
                    }
                }else if (ACTION_CANCEL.equals(action)){
                    activity.dismissAlarmDialog();
                }
            }
        }
    }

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

    private void showScreens(List<TemplatePackage> templateReplyBody, List<Data> screenData) {

        ComponentManager componentManager = ComponentManager.getInstance();
        screenViews = componentManager.init(ScreenData.asScreenDataList(templateReplyBody), screenData);
        componentManager.onCreate();

        boolean isEnableMultiScreen = EsApplication.getInstance().isMultiScreenEnabled();
        //Android 4.2 之前的系统不支持Presentation
        if (isEnableMultiScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayManager mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = mDisplayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);

            if (displays != null && displays.length > 0 && !screenViews.isEmpty()) {
                LogUtils.i("设备支持多屏异显");

                for (Display display : displays) {
                    int displayId = display.getDisplayId();
                    ScreenView screenViewFrom = ScreenView.findScreenViewFrom(getApplicationContext(), screenViews, displayId);
                    if(screenViewFrom == null) {
                        LogUtils.e("获取多屏视图 screenViewFrom == null displayId : " + displayId + ",screens : " + Arrays.toString(screenViews.toArray()));
                        continue;
                    }
                    PresentationWindow presentationWindow = new PresentationWindow(this, display, screenViewFrom);
                    presentationWindows.add(presentationWindow);
                }
            }
        }
        ScreenView mainView = ScreenView.findScreenViewFrom(getApplicationContext(), screenViews, 0);
        if(mainView == null) {
            showErrorView("mainView == null");
            return;
        }
        setContentView(mainView);
        for (PresentationWindow presentationWindow : presentationWindows) {
            presentationWindow.show();
        }
    }

    //显示离线节目提示语
    @NonNull
    private TextView createCountView(Context context) {
        TextView noticeView = new TextView(context);
        noticeView.setId(R.id.notice_count);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        noticeView.setLayoutParams(params);
        noticeView.setPadding(10, 5, 10, 5);
        noticeView.setTextColor(Color.WHITE);
        noticeView.setText(context.getString(R.string.offline_scheduling));
        noticeView.setBackgroundColor(Color.argb((int)(255 * 0.73), 0, 0, 0));
        return noticeView;
    }

    @NonNull
    private TextView createInfoView(Context context) {
        TextView infoView = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.setMargins(0, 0, 10, 10);
        infoView.setLayoutParams(params);
        infoView.setPadding(10, 5, 10, 5);
        infoView.setTextColor(Color.WHITE);
        infoView.setText(getResources().getString(R.string.template_tips) + DeviceInfo.getInstance().getDeviceId());
        infoView.setBackgroundColor(Color.argb((int)(255 * 0.73), 0, 0, 0));
        return infoView;
    }

    /**
     * 当 View绘制完成以后 等待一段时间
     * @param delay 延迟时间
     */
    private void scheduleAfterDraw(@NonNull View view, long delay) {
        /*
         * A view tree observer used to register listeners that may be notified of changes in the view tree.
         * 用于注册可通知视图树更改的侦听器的视图树观察者。
         */
        // Register a callback to be invoked when the view tree is about to be drawn.
        view.getViewTreeObserver().addOnPreDrawListener(new PreDrawWaiter(this, delay, view));
    }

    public void showPowerOffDialog(final int count) {
        if(alarmDialog != null) {
            alarmDialog.dismiss();
            LogUtils.w("多窗口 取消上次提醒");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
        builder.setMessage(String.format("%02d秒后关机,注意 : 可能会有延迟关机.\r\n\n关闭弹窗取消定时开关机", count));
        builder.setOnCancelListener(dialog -> {
            //取消定时开关机 并在剩余秒数加5秒之后 重新设置定时开关机
            PowerController powerController = EsApplication.getInstance().powerController;

            final AlarmOnOffManager alarmOnOffManager = AlarmOnOffManager.getInstance();

            int delay = (remainingSeconds.get() + 5);
            LogUtils.d("定时开关机 关机提醒取消 取消定时开关机 " + delay + "秒后重新设置定时开关机");
            alarmOnOffManager.cancelPowerOnOff(powerController);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> alarmOnOffManager.set(powerController), delay * 1000);
        });

        alarmDialog = builder.create();
        alarmDialog.show();

        LogUtils.d("关机提醒 提示 count : " + count);

        CommonUtils.executor.execute(new AlarmCountdownTask(new WeakReference<>(alarmDialog), new WeakReference<Activity>(this), count));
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
            remainingSeconds.set(0);
        }

        @Override
        public void run() {
            while (totalSeconds - elapsed > 0 ) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                elapsed += 1;

                AlertDialog second = dialogRef.get();
                Activity activity = activityRef.get();
                remainingSeconds.set(totalSeconds - elapsed);
                if (activity == null || activity.isFinishing() || second == null || !second.isShowing()) {
                    LogUtils.w("break AlarmRemindTask");
                    break;
                }
                activity.runOnUiThread(() -> second.setMessage(String.format("%02d秒后关机,注意 : 可能会有延迟关机.\r\n\n关闭弹窗取消定时开关机", remainingSeconds.get())));
            }
            AlertDialog second = dialogRef.get();
            if(second != null && second.isShowing()) {
                second.dismiss();
            }
        }
    }

    static class SlotCountHandler implements OnSlotCountListener {
        private WeakReference<PlayActivity> activityRef;

        public SlotCountHandler(WeakReference<PlayActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void onSlotCount(ScreenView screen, int count) {
            //显示离线提醒字样
            LogUtils.d("getScreenId : " + screen.getScreenId() + " count : " + count);;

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

            View vRoot = activity.getWindow().getDecorView();
            View vNoticeShow = vRoot.findViewById(R.id.notice_count);
            if(vNoticeShow == null) {
                if(vRoot != null && vRoot instanceof ViewGroup) {
                    vNoticeShow = activity.createCountView(activity.getApplicationContext());
                    ((ViewGroup) vRoot).addView(vNoticeShow);
                }
            }

            if(screen.getScreenId() == 0){
                vNoticeShow.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
            }

        }
    }

    static class OfflineStatusCallback implements SyncTask.SyncCallback, Runnable {
        private int status = 0;
        private final WeakReference<PlayActivity> activityRef;

        private int progress;
        private String message;

        public OfflineStatusCallback(PlayActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onProgress(int percentage, String filename) {
            this.progress = percentage;
            this.message = filename;
            this.status = 0;
            PlayActivity activity = activityRef.get();
            if(activity != null && activity.offlineDialog != null) {
                activity.runOnUiThread(this);
            }
        }

        @Override
        public void onFinish(boolean isSuccess, String summary) {
            this.status = isSuccess ? 1 : -1;
            this.message = summary;
            PlayActivity activity = activityRef.get();
            if(activity != null && activity.offlineDialog != null) {
                activity.runOnUiThread(this);
            }
        }

        @Override
        public void run() {
            PlayActivity activity = activityRef.get();
            if(activity != null && activity.offlineDialog != null) {
                activity.offlineDialog.update(status, progress, message);
            }
        }
    }

    static class MediaMountReceiver extends BroadcastReceiver {

        private final WeakReference<Activity> activityRef;

        public MediaMountReceiver(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action == null) {
                return;
            }

            WeakReference<Activity> activityWeakReference = this.activityRef;
            if(activityWeakReference == null) {
                return ;
            }

            Activity activity = activityWeakReference.get();
            if(activity == null) {
                return;
            }

            // 当U盘插入时，开始同步
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                LogUtils.d("ACTION_MEDIA_MOUNTED");
                StorageManager.getInstance().startSync();
            } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                // U盘拔出时，取消同步任务
                LogUtils.d("ACTION_MEDIA_UNMOUNTED");
                StorageManager.getInstance().stopSync();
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

            if(progressBar != null && tvContent != null) {
                tvContent.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

            // 触发模板更新
            TemplateRepository.getInstance().requestTemplates(new RefreshTemplateTask(activityRef), false);
        }
    }

    static class RefreshTemplateTask implements Runnable {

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
    }

}
