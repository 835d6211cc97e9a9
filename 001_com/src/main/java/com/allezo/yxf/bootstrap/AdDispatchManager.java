/*
 * Registers the device with the server, starts the IoT client and feeds cached templates and ad
 * lists into DispatchManager, which renders and plays them. register() fills a RegisterRequest
 * with device identifiers. It then either reuses a stored activation or posts to the register
 * endpoint, and in both cases ends in onRegisterSuccess, which starts the IoT client. When the IoT
 * client reports init done, onActivated stores the uuid, schedules periodic device reports and
 * loads templates and ads from cache or the network. Ad lists are requested per screen; a latch
 * waits on the executor, then refresh() on the main handler pushes the cached results into
 * DispatchManager. Playback callbacks from DispatchManager keep a slot-to-ad-type map that drives
 * background music, report playing status over IoT and show or hide operation slots. init() must
 * run first, because it creates the main handler that these paths post to.
 */
package com.allezo.yxf.bootstrap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.collection.ArrayMap;
import androidx.collection.SparseArrayCompat;
import androidx.work.Constraints;
import androidx.work.NetworkType;

import com.allezo.component_dispatch.DispatchManager;
import com.allezo.component_dispatch.PlaybackListener;
import com.allezo.component_dispatch.PlaybackState;
import com.allezo.component_dispatch.TemplateCallback;
import com.allezo.component_widget.newOperating.OperatingManager;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.ISlotData;
import com.allezo.component_widget.v2.ITemplateData;
import com.allezo.component_widget.v2.TemplateView;
import com.allezo.yxf.bean.AdListResponse;
import com.allezo.yxf.bean.AdRequest;
import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.ChangeTemplateRequest;
import com.allezo.yxf.bean.FirstTemplateRequest;
import com.allezo.yxf.bean.RegisterBean;
import com.allezo.yxf.bean.RegisterRequest;
import com.allezo.yxf.bean.RegisterResponse;
import com.allezo.yxf.bean.Screen;
import com.allezo.yxf.bean.SystemKeyObj;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.ReportCommand;
import com.allezo.yxf.bean.iot.RequestDownloadAD;
import com.allezo.yxf.bean.iot.ResponseLxiMT;
import com.allezo.yxf.bean.legacy.TemplatePackage;
import com.allezo.yxf.bean.widget.TemplateData;
import com.allezo.yxf.bgm.BgmManager;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.cache.legacy.CacheFacade;
import com.allezo.yxf.controller.ConditionTriggeredManager;
import com.allezo.yxf.controller.ElectricVehicleDetector;
import com.allezo.yxf.iot.IotClient;
import com.allezo.yxf.receiver.ConditionTriggerReceiver;
import com.allezo.yxf.report.AliAdReporter;
import com.allezo.yxf.report.DeviceDataInfoWorker;
import com.allezo.yxf.report.ReportManager;
import com.allezo.yxf.state.AdStateTracker;
import com.allezo.yxf.store.AdCache;
import com.allezo.yxf.store.DeviceStore;
import com.allezo.yxf.utils.AdDataConverter;
import com.allezo.yxf.utils.AppUtils;
import com.allezo.yxf.utils.MacUtils;
import com.allezo.component_mqtt.OnSendListener;
import com.google.gson.Gson;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import app.log.Logger;
import app.concurrent.Clock;
import app.concurrent.DeviceUtils;
import app.concurrent.ExecutorFactory;
import app.location.core.LocationManager2;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDispatchManager {
  /**
   * Checked by register(); if any of these is not granted, register reports the PERMISSION failure
   * and stops before any network call. It is the same set that the annotation on register()
   * declares.
   */
  public static final String[] REQUIRED_PERMISSIONS = new String[]{
      Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.READ_PHONE_STATE
  };

  /**
   * Set by init() and again by register(); the cache, receiver, background music and location
   * calls all read it, so it must be set before they run.
   */
  public Application application;

  /**
   * Created lazily in showTemplate the first time a template with a background music URL and no
   * video slot is shown, so every use checks it for null.
   */
  private BgmManager bgmPlayer;

  /**
   * Bound to the main looper only in init(); refreshAds, refreshAdsByScreens, scheduleAutoPlay and
   * RegisterCallbackTask post to it and would fail before init.
   */
  Handler mainHandler;
  /**
   * Time of the last navigation key that onKeyDown acted on; it is updated only through
   * scheduleAutoPlay, so ignored keys do not extend the 2000 ms lockout.
   */
  private long lastKeyTime;

  /**
   * Used only to wait on the latch in refreshAdsByScreens, so that wait happens off the main
   * thread.
   */
  final ExecutorService executor = ExecutorFactory.newExecutor("yxf");

  /**
   * Notified of every result or failure of requestDisplayListByNet, before the callback passed to
   * that call.
   */
  protected final Set<RequestCallback<Map<Integer, List<IDisplayData>>>> displayListeners = new HashSet<>();
  /**
   * Notified of every result or failure of requestMainTemplateListByNet, before the callback
   * passed to that call.
   */
  protected final Set<RequestCallback<List<ITemplateData>>> templateListeners = new HashSet<>();

  protected StateListener dataListener;

  /**
   * Receives every playback event that dispatchListener gets, before this class does its own
   * reporting for it.
   */
  private final Set<PlaybackListener> adEventListeners = new HashSet<>();

  /**
   * Told after each template is shown whether that template has at least one operation slot.
   */
  private BooleanCallback screenListener;

  private static final AdDispatchManager instance = new AdDispatchManager();

  /**
   * Maps slot id to the ad type now playing in it; onDisplayStart adds an entry, onDisplayEnd
   * removes one, and onIdle, a template change and stop() clear it all; hasVideoAd reads it.
   */
  private final Map<Integer, String> slotAdTypes = new ConcurrentHashMap<>();

  /**
   * Registered in init() for the condition-triggered broadcast action.
   */
  ConditionTriggerReceiver conditionReceiver = new ConditionTriggerReceiver();

  private AdDispatchManager() {
  }

  /**
   * Any exception from clearing is printed and swallowed, so playback callbacks and stop() carry
   * on regardless.
   */
  private void clearAdTypes() {
    try {
      slotAdTypes.clear();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public static AdDispatchManager getInstance() {
    return instance;
  }

  /**
   * Prefers the MAC entry; if there is none, falls back to the serial under the key "SERIAL";
   * returns null when the serial is empty or equals Build.UNKNOWN. For a MAC entry (k, v), the
   * result is the JSON from generateSystemKey(k, v).
   */
  private String buildSystemKey() {
    AbstractMap.SimpleEntry<String, String> macEntry = MacUtils.getMacEntry(application);
    if (macEntry == null) {
      Logger.warn("获取mac地址失败,唯一标识使用 Build.SERIAL");
      String serial = DeviceUtils.getSerialNumber();
      if (!TextUtils.isEmpty(serial) && !Build.UNKNOWN.equals(serial)) {
        return generateSystemKey("SERIAL", serial);
      } else {
        Logger.warn("唯一标识 serial isEmpty ");
        return null;
      }
    } else {
      return generateSystemKey(macEntry.getKey(), macEntry.getValue());
    }
  }

  /**
   * True as soon as one slot is playing an ad of type "VDO"; an empty map gives false without
   * iterating.
   */
  private boolean hasVideoAd() {
    if (slotAdTypes.isEmpty()) {
      return false;
    }
    for (String value : slotAdTypes.values()) {
      if (TextUtils.equals(value, "VDO")) {
        return true;
      }
    }
    return false;
  }

  /**
   * Used when no templates are cached: it gives DispatchManager a null template list plus each
   * registered screen's cached ads, then always asks the server for templates, even when no
   * screens are registered.
   */
  private void refreshScreens() {
    List<Screen> screens = getScreens();
    if (screens != null) {
      SparseArrayCompat<List<IDisplayData>> dataArray = new SparseArrayCompat<>();
      for (Screen screen : screens) {
        List<IDisplayData> displayDataList = getDisplayData(screen.getId());
        dataArray.put(screen.getId(), displayDataList);
      }
      DispatchManager.getInstance().setupTemplates(null, dataArray);
    }
    requestTemplates();
  }


  /**
   * Failures are only logged, so init() continues even if the receiver cannot be registered.
   */
  private void registerConditionReceiver() {
    try {
      IntentFilter dynamic_filter = new IntentFilter();
      dynamic_filter.addAction("com.yxf.action.conditionTriggered");
      application.registerReceiver(conditionReceiver, dynamic_filter);
    } catch (Exception e) {
      e.printStackTrace();
      Logger.debug("注册触发事件广告消费： " + e);
    }
  }

  /**
   * Collects every registered screen id (screens 0 and 1 give {0, 1}) and asks DispatchManager to
   * refresh them on the main thread; with no registered screens it does nothing.
   */
  public void refreshAds() {
    List<Screen> screens = getScreens();
    Logger.debug("refreshAdv 是否为空 : " + (screens == null));
    if (screens != null) {
      int[] screenIds = new int[screens.size()];
      for (int i = 0; i < screens.size(); i++) {
        screenIds[i] = screens.get(i).getId();
      }
      Logger.debug("刷新广告执行....");
      mainHandler.post(() -> DispatchManager.getInstance().refreshScreens(screenIds));
    }
  }

  /**
   * The ad lists are refreshed either way. On success, true makes the final refresh reinstall
   * templates from the template cache; on failure, false makes it only update each screen's
   * display list.
   */
  public void requestTemplates() {
    requestMainTemplateListByNet(new RequestCallback<List<ITemplateData>>() {
      @Override
      public void onSuccess(List<ITemplateData> responses) {
        refreshAdList(true);
      }

      @Override
      public void onFailure(int errorCode, String errorMsg) {
        refreshAdList(false);
      }
    });
  }

  /**
   * Reads the stored register response. It activates at once when the stored uuid already matches
   * or the response carries an app id, then starts the IoT client, whose init-done callback
   * activates again through DeviceActivateRunnable.
   */
  private void onRegisterSuccess(Application application, @NonNull OnRegisterListener listener) {
    RegisterResponse registerResponse = DeviceStore.getInstance().getRegisterResponse();

    // 1.更新设备状态
    if (isActivated() || !TextUtils.isEmpty(getAppId(registerResponse))) {
      onActivated(registerResponse);
    }
    // 2.初始化iot
    RegisterCallbackTask callback = new RegisterCallbackTask(this, listener, registerResponse);
    // Set before start() so that the init outcome is delivered to this registration's listener and
    // response.
    IotClient.getInstance().setListener(callback);
    JSONObject serverJson = AppUtils.toDeviceJson(registerResponse);
    // The device-form JSON is the default; the server-form JSON is used only when the response's
    // iot field equals this one value.
    if (TextUtils.equals(registerResponse.getIot(), "huaweiyun")) {
      serverJson = AppUtils.toServerJson(registerResponse);
    }
    IotClient.getInstance().start(application, serverJson);
  }

  public void releaseResources() {
    DispatchManager.getInstance().pausePlay();
    if (bgmPlayer != null) {
      bgmPlayer.startAll();
    }
  }

  /**
   * Reads only the local cache for that screen and converts it; it makes no network request.
   */
  public List<IDisplayData> getDisplayData(int screenId) {
    return AdDataConverter.toDisplayData(CacheManager.getInstance().getAdList(application, screenId));
  }

  /**
   * Clears every screen, releases background music with exceptions swallowed, and empties the
   * ad-type map, so hasVideoAd returns false afterwards.
   */
  public void stop() {
    DispatchManager.getInstance().clearAllScreens();
    try {
      if (bgmPlayer != null) {
        bgmPlayer.releaseAll();
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    clearAdTypes();
  }

  /**
   * Migrates once from the older cache: if that cache still holds a response, it is cleared there
   * and saved into DeviceStore. The result is always read from DeviceStore.
   */
  public RegisterResponse getRegisterResponse() {
    RegisterResponse registerResponse = CacheManager.getInstance().getRegisterResponse(application);
    if (registerResponse != null) {
      CacheManager.getInstance().saveRegisterResponse(null);
      Logger.debug("兼容旧版本的缓存  do save setRegisterResponse");
      DeviceStore.getInstance().saveRegisterResponse(registerResponse);
    }
    return DeviceStore.getInstance().getRegisterResponse();
  }

  public List<ITemplateData> getTemplateList() {
    List<TemplatePackage> data = CacheManager.getInstance().getTemplates(application);
    return AdDataConverter.toTemplateData(data);
  }

  /**
   * Goes through getRegisterResponse(), so this call also performs the legacy migration.
   */
  public boolean isRegistered() {
    return getRegisterResponse() != null;
  }

  /**
   * Moves a legacy uuid into DeviceStore first. The device counts as activated only if the stored
   * uuid is non-empty, a register response exists, and its device uuid equals the stored one;
   * stored "A" against a response with "B" gives false.
   */
  public boolean isActivated() {
    String deviceUUid = DeviceStore.getInstance().getUuid();
    String oldDeviceUUid = CacheManager.getInstance().getDeviceUuid();
    Logger.debug("isActivate deviceUUid:" + deviceUUid + ",oldDeviceUUid:" + oldDeviceUUid);
    if (oldDeviceUUid != null && oldDeviceUUid.length() > 0) {
      CacheManager.getInstance().saveDeviceUuid(null);
      DeviceStore.getInstance().saveUuid(oldDeviceUUid);
      deviceUUid = oldDeviceUUid;
    }
    if (TextUtils.isEmpty(deviceUUid)) {
      Logger.warn("isActivate getDeviceUUid isEmpty");
      return false;
    }
    if (!isRegistered()) {
      Logger.warn("isActivate registerResponse is null");
      return false;
    }
    String deviceRegUUid = getRegisterResponse().getDeviceUuid();
    if (!deviceUUid.equals(deviceRegUUid)) {
      Logger.warn("数据被更改 isActivate deviceUUid not match : ");
      return false;
    }
    return true;
  }

  public void start() {
    DispatchManager.getInstance().resumePlay();
    if (bgmPlayer != null) {
      bgmPlayer.pauseAll();
    }
  }

  /**
   * Called when a template is shown on a screen. It resets slot types, rebuilds operation views,
   * then sets background music: when paused it only tells the player whether there is video; with
   * no music URL or with a video slot it releases the screen's music; otherwise it plays the URL.
   */
  final TemplateCallback templateViewListener = new TemplateCallback() {
    @Override
    public void showTemplate(int screenId, TemplateView templateView, boolean isPause) {
      if (application == null) {
        return;
      }
      if (templateView == null) {
        return;
      }
      // Entries for the previous template's slots are dropped; the new slots add their own entries
      // as each display starts.
      clearAdTypes();
      updateOperatingViews(screenId, templateView);
      ITemplateData templateData = templateView.getTemplateData();
      if (templateData == null) {
        return;
      }
      // While paused, the player only learns whether this screen has video, and nothing is started
      // or released.
      if (isPause) {
        if (bgmPlayer != null) {
          bgmPlayer.setPlaying(screenId, hasVideoSlot(templateData));
        }
        return;
      }
      // A template with a music URL but any "video" slot still releases the music, so music plays
      // only for templates without video.
      if (TextUtils.isEmpty(templateData.getBgmUrl()) || hasVideoSlot(templateData)) {
        if (bgmPlayer != null) {
          bgmPlayer.release(screenId);
        }
        return;
      }
      if (bgmPlayer == null) {
        bgmPlayer = new BgmManager(application);
      }
      bgmPlayer.play(screenId, templateData.getBgmUrl());
    }

    // Scans the slot data for type "video"; an empty list gives false.
    private boolean hasVideoSlot(ITemplateData itd) {
      List<ISlotData> slotDataList = itd.getSlotDataList();
      if (slotDataList.isEmpty()) {
        return false;
      }
      for (ISlotData slotData : slotDataList) {
        if (TextUtils.equals(slotData.getType(), "video")) {
          return true;
        }
      }
      return false;
    }

    // Clears the screen's old operation views, registers each "operation" slot view, and, whenever
    // a manager exists, also registers the ids of "slot" views. With 2 operation views and 3 slot
    // views, the count is 2 and the screen listener gets true.
    private void updateOperatingViews(int screenId, TemplateView templateView) {
      if (operatingManager != null) {
        operatingManager.clearAllByScreen(screenId);
      }
      int operatingViewCount = 0;
      List<BasicSlotView> slotViewList = templateView.getSlotViewList();
      if (slotViewList != null) {
        for (BasicSlotView slotView : slotViewList) {
          if (TextUtils.equals(slotView.slotType, "operation")) {
            if (operatingManager == null) {
              operatingManager = new OperatingManager();
            }
            operatingManager.addOperatingView(screenId, slotView);
            operatingViewCount++;
          }
        }
        // The manager may already exist from an earlier template, so slot ids are registered even
        // when this template has no operation view.
        if (operatingManager != null) {
          for (BasicSlotView slotView : slotViewList) {
            if (TextUtils.equals(slotView.slotType, "slot")) {
              operatingManager.addAdId(screenId, slotView.getSlotId());
            }
          }
        }
      }
      if (screenListener != null) {
        screenListener.onChanged(operatingViewCount > 0);
      }
    }
  };

  /**
   * Receives playback events from DispatchManager; each handler forwards to adEventListeners
   * first, then updates reports, slot types and background music.
   */
  final PlaybackListener dispatchListener = new PlaybackListener() {
    @Override
    public void onPlayCountChanged(int size) {
      Logger.debug("onScreenViewPreDraw : " + size);
      for (PlaybackListener listener : adEventListeners) {
        listener.onPlayCountChanged(size);
      }
    }

    @Override
    public void onDisplayEnd(BasicSlotView slotView, IDisplayData displayData) {
      Logger.debug("onDisplayEnd screenId :" + slotView.getScreenId()
          + ",templateId : " + slotView.getTemplateId()
          + ",slotId : " + slotView.getSlotId()
          + ",id : " + displayData.getId());
      // Clears the active flag that onDisplayStart sets for condition-triggered items.
      PlaybackState.getInstance().setActive(false);
      for (PlaybackListener listener : adEventListeners) {
        listener.onDisplayEnd(slotView, displayData);
      }

      // The report carries the item's own start and end times plus the moment of reporting.
      long startTime = displayData.getDisplayStartTimeMillis();
      long endTime = displayData.getDisplayEndTimeMillis();
      long reportedTime = Clock.now();
      ReportManager.getInstance().recordReport(
          displayData.getId(),
          displayData.getSlotId(),
          displayData.getTrackUrl(),
          startTime,
          endTime,
          reportedTime
      );
      reportPlayingStatus(displayData);
      int slotId = slotView.getSlotId();
      // Removed before updateAdvertState, so hasVideoAd counts only the ads still playing.
      slotAdTypes.remove(slotId);

      // The type comes from whatever the slot holds now, not from the ended item; it is null when
      // the slot holds nothing.
      String adType = null;
      IDisplayData current = slotView.getDisplayData();
      if (current != null) {
        adType = current.getAdType();
      }
      updateAdvertState(displayData.getScreenId(), adType);

      AliAdReporter.getInstance().reportDisplay(100, displayData);
    }

    // Forwarded on every progress tick; reportPlayingStatus stops publishing once the ad id is
    // marked as playing.
    @Override
    public void onDisplayIng(BasicSlotView slotView, IDisplayData displayData, int progress) {
      for (PlaybackListener listener : adEventListeners) {
        listener.onDisplayIng(slotView, displayData, progress);
      }
      reportPlayingStatus(displayData);
    }

    @Override
    public void onDisplayStart(BasicSlotView slotView, IDisplayData displayData) {
      Logger.debug("onDisplayStart screenId : " + slotView.getScreenId()
          + ",slotId : " + slotView.getSlotId()
          + ",id : " + displayData.getId()
          + ",limitType: " + displayData.getLimitType());
      // The item is active when its limit type matches the current trigger; when such a trigger
      // has also expired, the trigger is stopped.
      boolean isCurrent = PlaybackState.getInstance().isCurrent(displayData.getLimitType());
      PlaybackState.getInstance().setActive(isCurrent);
      if (isCurrent) {
        if (PlaybackState.getInstance().isExpired()) {
          ConditionTriggeredManager.getInstance().stopCurrentTrigger();
        }
      }
      for (PlaybackListener listener : adEventListeners) {
        listener.onDisplayStart(slotView, displayData);
      }
      reportPlayingStatus(displayData);
      // Put before updateAdvertState, so the video check already includes this ad.
      slotAdTypes.put(slotView.getSlotId(), displayData.getAdType());
      String adType = null;
      IDisplayData current = slotView.getDisplayData();
      if (current != null) {
        adType = current.getAdType();
      }
      updateAdvertState(displayData.getScreenId(), adType);
      // The slot's operation view is hidden while an ad plays; onIdle shows it again.
      if (operatingManager != null) {
        operatingManager.hide(displayData.getScreenId(), displayData.getSlotId());
      }
    }

    @Override
    public void onIdle(BasicSlotView slotView) {
      Logger.debug("onIdle screenId : " + slotView.getScreenId() + ",slotId : " + slotView.getSlotId());
      for (PlaybackListener listener : adEventListeners) {
        listener.onIdle(slotView);
      }
      // Clears the whole map, not just this slot's entry, so hasVideoAd reports no video on any
      // slot.
      clearAdTypes();
      String adType = null;
      IDisplayData current = slotView.getDisplayData();
      if (current != null) {
        adType = current.getAdType();
      }
      updateAdvertState(slotView.getScreenId(), adType);
      if (operatingManager != null) {
        operatingManager.show(slotView.getScreenId(), slotView.getSlotId());
      }
    }
  };

  /**
   * Created on the first operation slot in updateOperatingViews and reused for every screen
   * afterwards.
   */
  private OperatingManager operatingManager;

  /**
   * Set only by enableRefresh() and never reset; it makes refreshAdList consider the single-screen
   * configuration.
   */
  private boolean screensChanged = false;

  /**
   * With screens {0, 1}, screensChanged set and a configuration without multiple-screen support
   * whose display screen is 1, only screen 1 is requested. If the display screen is not
   * registered, all screens are requested.
   */
  void refreshAdList(boolean requestTemplate) {
    List<Screen> screensList = getScreens();
    if (screensList == null) {
      Logger.error("刷新广告refreshAdList() withTemplateRequest: " + requestTemplate + ",失败原因：screens == nul");
      return;
    }

    int[] screens = new int[screensList.size()];
    for (int i = 0; i < screensList.size(); i++) {
      screens[i] = screensList.get(i).getId();
    }
    if (screensChanged) {
      AppConfig appConfig = CacheManager.getInstance().getAppConfig();
      if (!appConfig.isSupportMultiple()) {
        int displayScreenId = appConfig.getDisplayScreenId();
        boolean containScreenId = false;
        for (int screen : screens) {
          if (screen == displayScreenId) {
            containScreenId = true;
            break;
          }
        }
        if (containScreenId) {
          refreshAdsByScreens(requestTemplate, displayScreenId);
          return;
        }
      }
    }
    refreshAdsByScreens(requestTemplate, screens);
  }

  public void setScreenListener(BooleanCallback screenListener) {
    this.screenListener = screenListener;
  }

  /**
   * Runs the process-specific bootstrap only when the process name is known, and registers the
   * condition receiver.
   */
  public void init(Application application) {
    this.application = application;
    mainHandler = new Handler(application.getMainLooper());
    String processName = AppUtils.getCurrentProcessName(application);
    if (!TextUtils.isEmpty(processName)) {
      AppBootstrap.initProcess(application, processName);
    }
    registerConditionReceiver();
  }

  /**
   * Checks permissions, schedules background work and completes the request. An activated device
   * reports completion and goes straight to IoT startup; otherwise the device registers with the
   * server. When both coordinates are zero, it first gets a location and posts the registration
   * back to the main thread.
   */
  @RequiresPermission(allOf = {Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.READ_PHONE_STATE})
  public void register(@NonNull Application application, @NonNull RegisterBean registerBean, @NonNull OnRegisterListener listener) {
    this.application = application;
    if (AppUtils.hasMissingPermissions(application, REQUIRED_PERMISSIONS)) {
      listener.onRegisterFailed(OnRegisterListener.FAILED.PERMISSION.code, OnRegisterListener.FAILED.PERMISSION.message);
      return;
    }
    AppBootstrap.scheduleBackgroundWork(application);
    RegisterRequest registerRequest;
    if (registerBean instanceof RegisterRequest) {
      registerRequest = (RegisterRequest) registerBean;
    } else {
      registerRequest = new RegisterRequest(registerBean);
    }
    // 填充注册对象信息
    fillRegisterRequest(application, registerRequest);

    if (isActivated()) {
      listener.onRegisterComplete();
      onRegisterSuccess(application, listener);
    } else {
      Logger.debug("register() 未下发设备信息，重新下发信息。 清空DeviceUUid");
      double latitude = registerRequest.getLatitude();
      double longitude = registerRequest.getLongitude();
      // Exactly zero for both coordinates is treated as no location supplied.
      if (latitude == 0 && longitude == 0) {
        final RegisterRequest registerRequestFinal = registerRequest;
        LocationManager2.getInstance().locate(application, 5, (lng, lat, describe) -> {
          registerRequestFinal.setLatitude(lat);
          registerRequestFinal.setLongitude(lng);
          new Handler(application.getMainLooper()).post(() -> {
            registerInternal(application, registerRequestFinal, listener);
          });
        });
      } else {
        registerInternal(application, registerRequest, listener);
      }
    }
  }

  /**
   * Returns early without registered screens. With requestTemplate it installs the cached
   * templates with each template screen's cached ads, ignores screenIds, and does nothing if no
   * templates are cached; otherwise it sets the cached display list for each given screen id.
   */
  public void refresh(boolean requestTemplate, int... screenIds) {
    List<Screen> screens = getScreens();
    if (screens == null) {
      Logger.error("onRefresh screens == null ");
      return;
    }
    AliAdReporter.getInstance().init(application);
    if (requestTemplate) {
      List<ITemplateData> templateList = getTemplateList();
      if (templateList != null && !templateList.isEmpty()) {
        SparseArrayCompat<List<IDisplayData>> data = new SparseArrayCompat<>();
        for (ITemplateData templateData : templateList) {
          List<IDisplayData> displayList = getDisplayData(templateData.getScreenId());
          data.put(templateData.getScreenId(), displayList);
        }
        DispatchManager.getInstance().setupTemplates(templateList, data);
      }
    } else {
      for (int screenId : screenIds) {
        List<IDisplayData> displayList = getDisplayData(screenId);
        DispatchManager.getInstance().setDisplayDataList(screenId, displayList);
      }
    }
  }

  /**
   * The wait grows with the screen count: 2 screens give 60000 ms. Each callback counts down on
   * success or failure, and refresh runs after all of them finish, or on timeout or interrupt,
   * using whatever the cache then holds.
   */
  void refreshAdsByScreens(boolean requestTemplate, int... screenIds) {
    final int SINGLE_REQUEST_TIMEOUT = 30000;
    int screenLength = screenIds.length;
    int countLatchTimeout = screenLength * SINGLE_REQUEST_TIMEOUT;
    final CountDownLatch latch = new CountDownLatch(screenLength);
    for (int screenId : screenIds) {
      RequestCallback<Map<Integer, List<IDisplayData>>> callback =
          new RequestCallback<Map<Integer, List<IDisplayData>>>() {
            @Override
            public void onSuccess(Map<Integer, List<IDisplayData>> data) {
              latch.countDown();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
              Logger.error("刷新广告列表onFailed code:" + errorCode + ",describe:" + errorMsg);
              latch.countDown();
            }
          };
      requestDisplayListByNet(screenId, callback);
    }
    executor.execute(() -> {
      long time = countLatchTimeout;
      try {
        latch.await(time, TimeUnit.MILLISECONDS);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      mainHandler.post(() -> refresh(requestTemplate, screenIds));
    });
  }

  /**
   * Returns the screens of the stored register request, or null; it never returns an empty list.
   */
  public List<Screen> getScreens() {
    RegisterResponse registerResponse = DeviceStore.getInstance().getRegisterResponse();
    return checkRegisterScreens(registerResponse);
  }

  /**
   * Acts only when the LxiMT config exists and is open, and ignores keys within 2000 ms of the
   * last handled one: a key at 1000 blocks one at 2500 but not one at 3000. Up or left plays the
   * previous item, down or right the next, center toggles auto play. It always returns false.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    ResponseLxiMT lxiMT = CacheManager.getInstance().getByClass(ResponseLxiMT.class);
    if (lxiMT == null || !lxiMT.getOpen()) {
      return false;
    }
    long currentTime = System.currentTimeMillis();
    if (currentTime - lastKeyTime < 2000) {
      return false;
    }
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_UP:
      case KeyEvent.KEYCODE_DPAD_LEFT:
        DispatchManager.getInstance().playPrevious();
        scheduleAutoPlay(lxiMT, currentTime);
        break;
      case KeyEvent.KEYCODE_DPAD_DOWN:
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        DispatchManager.getInstance().playNext();
        scheduleAutoPlay(lxiMT, currentTime);
        break;
      case KeyEvent.KEYCODE_DPAD_CENTER:
        DispatchManager.getInstance().toggleAutoPlay();
        scheduleAutoPlay(lxiMT, currentTime);
        break;
    }
    return false;
  }

  /**
   * Two specific key codes are routed to the vehicle detector as leave and enter; the method
   * always returns false.
   */
  public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
    boolean isConsumed = false;
    Logger.debug("onKeyDown keyCode:" + keyCode);
    switch (keyCode) {
      case 131: {
        ElectricVehicleDetector.getInstance().onVehicleLeave();
        break;
      }
      case 132: {
        ElectricVehicleDetector.getInstance().onVehicleEnter();
        break;
      }
    }
    return isConsumed;
  }

  /**
   * One reused instance, so that removeCallbacks can cancel a pending run before a new one is
   * posted.
   */
  private AutoPlayTask autoPlayTask = null;

  /**
   * Records the key time. When auto play is disabled and the config delay is positive, it re-posts
   * the task, so each press pushes the resume back: a 10000 ms delay resumes 10 s after the last
   * press.
   */
  private void scheduleAutoPlay(ResponseLxiMT lxiMT, long currentTime) {
    lastKeyTime = currentTime;
    int delayMillis = lxiMT.getDelayMillis();
    if (DispatchManager.getInstance().getDisableAutoPlay() && delayMillis > 0) {
      if (autoPlayTask == null) {
        autoPlayTask = new AutoPlayTask();
      }
      mainHandler.removeCallbacks(autoPlayTask);
      Logger.debug("auto play by delayMillis : " + delayMillis);
      mainHandler.postDelayed(autoPlayTask, delayMillis);
    }
  }

  /**
   * Toggles auto play only if it is still disabled, so auto play that is already back on is not
   * switched off.
   */
  static class AutoPlayTask implements Runnable {
    public AutoPlayTask() {
    }

    @Override
    public void run() {
      if (DispatchManager.getInstance().getDisableAutoPlay()) {
        DispatchManager.getInstance().toggleAutoPlay();
      }
    }
  }

  /**
   * Does nothing until a background music player exists; it passes the screen, the slot's ad type
   * and whether any slot is playing video.
   */
  private void updateAdvertState(int screenId, String adType) {
    if (bgmPlayer == null) {
      return;
    }
    boolean hasVDO = hasVideoAd();
    bgmPlayer.scheduleVdoPlay(
        screenId,
        adType,
        hasVDO
    );
  }

  /**
   * tryReport is evaluated on every call. Invalid content returns early when tryReport is true.
   * Otherwise, if the id is not marked as playing, it publishes the playing status over IoT and
   * marks the id only after a successful send, so a failed send is tried again on the next event.
   */
  public void reportPlayingStatus(final IDisplayData displayData) {
    if (displayData == null) {
      return;
    }
    final int id = displayData.getId();
    boolean validDisplayContent = ComponentManager.getInstance().getAssist().isValidDisplayContent(displayData);
    boolean tryReport = AdStateTracker.getInstance().tryReport(getInstance().application, displayData);

    boolean playing = CacheManager.getInstance().isAdPlaying(id);
    if (!validDisplayContent && tryReport) {
      return;
    }
    if (!playing) {
      Command command = ReportCommand.AD_DOWNLOAD_STATUS.command(
          DeviceStore.getInstance().getUuid(),
          displayData.getTraceId(),
          "2.0.1-SNAPSHOT"
      );
      RequestDownloadAD status = RequestDownloadAD.createPlayingStatusObj(id);
      command.setDataObj(status);
      IotClient.getInstance().publishWithCallback(command, new OnSendListener.OnSendListenerStub() {
        @Override
        public void onSendResult(boolean success, String describe) throws RemoteException {
          if (success) {
            //汇报成功
            CacheManager.getInstance().markAdPlaying(id);
          }

        }
      });
    }
  }

  public void addLifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
    ActivityLifecycleCallback.getInstance().addLifecycleCallback(callback);
  }

  /**
   * Without a uuid, the listeners and the callback get UUID_EMPTY and no request is made. A null
   * or empty server list goes through the same onFailure as TEMPLATE_EMPTY. Listeners always hear
   * before the callback.
   */
  public void requestMainTemplateListByNet(RequestCallback<List<ITemplateData>> callback) {
    final String uuid = DeviceStore.getInstance().getUuid();
    if (TextUtils.isEmpty(uuid)) {
      for (RequestCallback<List<ITemplateData>> templateListener : templateListeners) {
        templateListener.onFailure(LocalError.UUID_EMPTY.code, "requestMainTemplateListByNet." + LocalError.UUID_EMPTY.message);
      }
      callback.onFailure(LocalError.UUID_EMPTY.code, "requestMainTemplateListByNet." + LocalError.UUID_EMPTY.message);
      return;
    }
    FirstTemplateRequest param = new FirstTemplateRequest(uuid);
    YxfNet.requestAsync(YxfNet.YxfUrl.MAIN_TEMPLATE, param, new YxfNet.SimpleCallback<List<TemplatePackage>>() {
      @Override
      public void onSuccess(List<TemplatePackage> data) {
        if (data == null || data.isEmpty()) {
          onFailure(LocalError.TEMPLATE_EMPTY.code, LocalError.TEMPLATE_EMPTY.message);
          return;
        }
        List<ITemplateData> templateData = AdDataConverter.toTemplateData(data);
        for (RequestCallback<List<ITemplateData>> templateListener : templateListeners) {
          templateListener.onSuccess(templateData);
        }
        callback.onSuccess(templateData);
      }

      @Override
      public void onFailure(int code, String describe) {
        super.onFailure(code, describe);
        for (RequestCallback<List<ITemplateData>> templateListener : templateListeners) {
          templateListener.onFailure(code, describe);
        }
        callback.onFailure(code, describe);
      }
    });
  }

  /**
   * Clears the ad download state first, even when the uuid is missing. On success it saves the
   * list into AdCache before notifying anyone, and passes a one-entry map keyed by screenId.
   */
  public void requestDisplayListByNet(final int screenId, RequestCallback<Map<Integer, List<IDisplayData>>> callback) {
    CacheManager.getInstance().clearAdDownload();
    final String uuid = DeviceStore.getInstance().getUuid();
    if (TextUtils.isEmpty(uuid)) {
      for (RequestCallback<Map<Integer, List<IDisplayData>>> displayListener : displayListeners) {
        displayListener.onFailure(LocalError.UUID_EMPTY.code, "requestDisplayListByNet." + LocalError.UUID_EMPTY.message);
      }
      callback.onFailure(LocalError.UUID_EMPTY.code, "requestDisplayListByNet." + LocalError.UUID_EMPTY.message);
      return;
    }
    AdRequest param = new AdRequest(screenId, 0, uuid);
    YxfNet.requestAsync(YxfNet.YxfUrl.AD_LIST, param, new YxfNet.SimpleCallback<AdListResponse>() {
      @Override
      public void onSuccess(AdListResponse data) {
        AdCache.getInstance().saveAdList(screenId, data);
        Map<Integer, List<IDisplayData>> display = new ArrayMap<>(1);
        display.put(screenId, AdDataConverter.toDisplayData(data));
        for (RequestCallback<Map<Integer, List<IDisplayData>>> displayListener : displayListeners) {
          displayListener.onSuccess(display);
        }
        callback.onSuccess(display);
      }

      @Override
      public void onFailure(int code, String describe) {
        super.onFailure(code, describe);
        Logger.error("ad/list.shtml 刷新广告列表onFailed code:" + code + ",describe:" + describe);
        for (RequestCallback<Map<Integer, List<IDisplayData>>> displayListener : displayListeners) {
          displayListener.onFailure(code, describe);
        }
        callback.onFailure(code, describe);
      }
    });
  }

  public void setDebug(boolean debug) {
    Logger.setEnabled(debug);
  }

  /**
   * With no registered screens, it binds at the first pre-draw using the layout's measured size.
   * Otherwise it binds using the matching registered screen's width and height. An unknown id is
   * only logged. An IllegalStateException from reading the screens is rethrown as a permission
   * error.
   */
  public void attachTo(int screenId, FrameLayout parentLayout) {
    List<Screen> screens;
    try {
      screens = getScreens();
    } catch (IllegalStateException exception) {
      throw new IllegalStateException("Permissions must be granted");
    }
    if (screens == null || screens.isEmpty()) {
      // no registered screens yet: attach with the layout's own size once it is measured
      parentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          Logger.debug("parentLayout onPreDraw DispatchManager attachTo " + screenId);
          DispatchManager.getInstance().bindParentLayout(screenId, parentLayout, parentLayout.getWidth(), parentLayout.getHeight());
          parentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
          // The listener removes itself so binding happens once, and returning false skips this
          // frame so the next one draws with the bound content.
          return false;
        }
      });
      return;
    }
    for (Screen screen : screens) {
      if (screen.getId() == screenId) {
        DispatchManager.getInstance().bindParentLayout(screenId, parentLayout, screen.getWidth(), screen.getHeight());
        Logger.debug("!screens.isEmpty() onPreDraw DispatchManager attachTo " + screenId);
        return;
      }
    }
    Logger.warn("attach error can not find match screenId : " + screenId + ",local : " + screens.toString());
  }

  public void removeScreen(int screenId) {
    DispatchManager.getInstance().removeScreen(screenId);
  }

  /**
   * Returns null when the key or value is empty or JSON building fails. ("SERIAL", s) gives a JSON
   * object with BOARD, MODEL and SERIAL set to s.
   */
  private String generateSystemKey(String macKey, String macValue) {
    if (TextUtils.isEmpty(macKey) || TextUtils.isEmpty(macValue)) {
      return null;
    }
    JSONObject obj = new JSONObject();
    try {
      obj.put("BOARD", Build.BOARD);
      obj.put("MODEL", Build.MODEL);
      obj.put(macKey, macValue);
    } catch (JSONException e) {
      Logger.error("generateSystemKey error", e);
      return null;
    }
    return obj.toString();
  }

  /**
   * Fills only missing fields: system key with old system key, screens, platform and version. The
   * uuid and the identifier JSON are always overwritten. If no screens are given, a single screen
   * 0 at display size is used, so a 1920x1080 display gives Screen(0, 1920, 1080).
   */
  @SuppressLint("MissingPermission")
  public void fillRegisterRequest(@NonNull Application application, @NonNull RegisterRequest registerRequest) {
    if (TextUtils.isEmpty(registerRequest.getSystemKey())) {
      registerRequest.setSystemKey(buildSystemKey());
      // The old key comes from the legacy facade, or from the device id when the facade has none.
      String deviceId = CacheFacade.getSystemKey(application);
      if (TextUtils.isEmpty(deviceId)) {
        deviceId = AppUtils.getDeviceId(application);
        Logger.debug("getOnlYDeviceId : " + deviceId);
      }
      registerRequest.setOldSystemKey(deviceId);
    }
    String uuid = CacheFacade.getDeviceUuid(application, registerRequest.getAppId(), registerRequest.getAppKey());
    if (TextUtils.isEmpty(uuid)) {
      uuid = CacheManager.getInstance().getUuidRegister();
    }
    registerRequest.setUuid(uuid);

    if (AppUtils.isCollectionEmpty(registerRequest.getScreens())) {
      DisplayMetrics display = DeviceUtils.getDisplayMetrics(application);
      registerRequest.setScreens(Arrays.asList(new Screen(0, display.widthPixels, display.heightPixels)));
    }
    if (TextUtils.isEmpty(registerRequest.getPlatform())) {
      registerRequest.setPlatform("androidSdk");
    }
    if (TextUtils.isEmpty(registerRequest.getVersion())) {
      registerRequest.setVersion("2.0.1-SNAPSHOT");
    }
    // Each identifier is read separately, and a failure leaves just that field null in the object.
    String wlanMac = null;
    try {
      wlanMac = MacUtils.getWlanMac(application);
    } catch (Exception e) {
      e.printStackTrace();
    }
    String ethernetMac = null;
    try {
      ethernetMac = MacUtils.getEthernetMac();
    } catch (Exception e) {
      e.printStackTrace();
    }
    String serial = null;
    try {
      serial = DeviceUtils.getSerialNumber();
    } catch (Exception e) {
      e.printStackTrace();
    }
    String telephonyId = null;
    try {
      TelephonyManager tm = ((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE));
      telephonyId = tm.getDeviceId();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long time = CacheManager.getInstance().getTimeMillis();
    SystemKeyObj systemKeyObj = new SystemKeyObj(
        wlanMac,
        ethernetMac,
        serial,
        telephonyId,
        time
    );
    registerRequest.setSystemKeyObj(new Gson().toJson(systemKeyObj));
  }

  /**
   * Installs the templates with each screen's cached ads and counts them. requestTemplate true
   * fetches templates again; otherwise ad lists are fetched only if no screen has cached ads.
   * Templates with 0 and 3 ads give a total of 3, and nothing is fetched.
   */
  private void refreshTemplates(boolean requestTemplate, List<ITemplateData> templateList) {
    int total = 0;
    SparseArrayCompat<List<IDisplayData>> data = new SparseArrayCompat<>();
    for (ITemplateData templateData : templateList) {
      int screenId = templateData.getScreenId();
      List<IDisplayData> displayList = getDisplayData(screenId);
      if (displayList != null && !displayList.isEmpty()) {
        total += displayList.size();
      }
      data.put(screenId, displayList);
    }
    DispatchManager.getInstance().setupTemplates(templateList, data);
    if (requestTemplate) {
      requestTemplates();
    } else {
      if (total == 0) {
        // no cached ads for any screen: fetch the ad lists
        refreshAdList(false);
      }
    }
  }

  /**
   * A null response only logs. Otherwise it schedules periodic device-data work that needs a
   * network connection and saves the uuid in both stores. Then it loads screens without templates
   * when none are cached, or cached templates, refetching them when CacheManager reports the first
   * launch today.
   */
  void onActivated(RegisterResponse registerResponse) {
    if (registerResponse == null) {
      Logger.debug("设备未激活！！！");
      return;
    }
    WorkScheduler.enqueuePeriodic(application, DeviceDataInfoWorker.class, 60,
        new Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED) // 联网执行
            .build());
    String uuid = registerResponse.getDeviceUuid();
    Logger.debug("激活设备，去保存UUID： " + uuid);
    DeviceStore.getInstance().saveUuid(uuid);
    CacheManager.getInstance().saveDeviceUuid(uuid);
    List<ITemplateData> templateList = getTemplateList();
    if (templateList == null || templateList.isEmpty()) {
      refreshScreens();
    } else {
      refreshTemplates(CacheManager.getInstance().isFirstLaunchToday(), templateList);
    }
  }

  /**
   * One-way switch read by refreshAdList; nothing here clears it.
   */
  public void enableRefresh() {
    screensChanged = true;
  }

  /**
   * Any missing response, missing request or empty screen list gives null.
   */
  private List<Screen> checkRegisterScreens(RegisterResponse registerResponse) {
    List<Screen> screensList;
    if (registerResponse == null) {
      Logger.error("checkRegisterScreens registerResponse == null");
      screensList = null;
    } else {
      RegisterBean registerRequest = registerResponse.getRegisterRequest();
      if (registerRequest == null) {
        Logger.error("checkRegisterScreens registerRequest == null");
        screensList = null;
      } else {
        List<Screen> screens = registerRequest.getScreens();
        if (screens == null || screens.isEmpty()) {
          Logger.error("checkRegisterScreens screensisEmpty");
          screensList = null;
        } else {
          screensList = screens;
        }
      }
    }
    return screensList;
  }

  /**
   * Success drops cached templates and ad lists, saves the response, reports completion and starts
   * IoT. Every failure is reported, then retried after 5000 ms with the same request, and this
   * repeats until success or APPID_NOT_EXIST; SYSTEM_KEY_EMPTY rebuilds the system key before
   * retrying.
   */
  private void registerInternal(@NonNull Application application, @NonNull RegisterRequest registerRequest, @NonNull OnRegisterListener listener) {
    YxfNet.requestAsync(YxfNet.YxfUrl.REGISTER, registerRequest, new YxfNet.SimpleCallback<RegisterResponse>() {
      @Override
      public void onSuccess(RegisterResponse registerResponse) {
        CacheManager.getInstance().saveTemplates(null);
        CacheManager.getInstance().clearAdList();
        Logger.debug("registerInternal onSuccess  do save");
        DeviceStore.getInstance().saveRegisterResponse(registerResponse);
        listener.onRegisterComplete();
        onRegisterSuccess(application, listener);
      }

      @Override
      public void onFailure(int code, String describe) {
        super.onFailure(code, describe);
        listener.onRegisterFailed(code, describe);
        if (LocalError.APPID_NOT_EXIST.code == code) return;
        new Handler(application.getMainLooper()).postDelayed(() -> {
          Logger.warn("register failed code : " + code + ",describe : " + describe + ",retry...");
          if (LocalError.SYSTEM_KEY_EMPTY.code == code) {
            Logger.warn(LocalError.SYSTEM_KEY_EMPTY.message + ",reSet systemKey");
            registerRequest.setSystemKey(buildSystemKey());
          }
          registerInternal(application, registerRequest, listener);
        }, 5000);
      }
    });
  }

  /**
   * Null-safe: a missing response or missing request gives null, which onRegisterSuccess treats as
   * no app id.
   */
  private String getAppId(RegisterResponse registerResponse) {
    if (registerResponse == null) {
      return null;
    }
    RegisterBean registerRequest = registerResponse.getRegisterRequest();
    if (registerRequest == null) {
      return null;
    }
    return registerRequest.getAppId();
  }

  public void setDataListener(StateListener listener) {
    this.dataListener = listener;
  }

  public void changeTemplate(int screenId, int showTime, TemplatePackage templatePackage) {
    TemplateData package1 = new TemplateData(templatePackage);
    DispatchManager.getInstance().changeTemplate(screenId, showTime, package1);
  }

  /**
   * Uses the cached package when one exists, otherwise requests it and applies the first returned
   * package; an empty response is only logged and leaves the screen unchanged.
   */
  public void jumpTemplate(int screenId, int showTime, int templateId) {
    TemplatePackage templatePackage = CacheManager.getInstance().getChangeTemplate(screenId, templateId);
    if (templatePackage == null) {
      ChangeTemplateRequest param = new ChangeTemplateRequest(screenId, templateId, DeviceStore.getInstance().getUuid());
      YxfNet.requestAsync(YxfNet.YxfUrl.CHANGE_TEMPLATE, param, new YxfNet.SimpleCallback<List<TemplatePackage>>() {
        @Override
        public void onSuccess(List<TemplatePackage> data) {
          if (data == null || data.isEmpty()) {
            Logger.error("jumpTemplate body isEmpty");
            return;
          }
          TemplatePackage pkg = data.get(0);
          changeTemplate(screenId, showTime, pkg);
        }
      });
    } else {
      changeTemplate(screenId, showTime, templatePackage);
    }
  }
}
