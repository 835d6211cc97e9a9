package com.allezo.component_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allezo.component_dispatch.DispatchHelper;
import com.allezo.component_widget.count_down.CountdownView;
import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.time.TimeView;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IAssist;
import com.allezo.component_widget.v2.ViewFactory;
import com.allezo.component_widget.vdo.TextureVideoView;
import com.allezo.component_widget.weather.WeatherInfo;
import com.allezo.component_widget.weather.WeatherLayout;
import com.allezo.component_widget.weather.WeatherWorker;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yxf.bean.RegisterResponse;
import com.allezo.yxf.bean.Result;
import com.allezo.yxf.bean.legacy.AdItem;
import com.allezo.yxf.bean.legacy.TemplatePackage;
import com.allezo.yxf.bean.widget.DisplayData;
import com.allezo.yxf.bean.widget.TemplateData;
import com.allezo.yxf.bootstrap.AdDispatchManager;
import com.allezo.yxf.bootstrap.YxfNet;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.iot.PlatformStandIn;
import com.allezo.yxf.store.DeviceStore;
import com.google.gson.Gson;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.location.core.LocationManager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Each slot widget, as the app's start registers it with its assist, shows its content. */
@RunWith(RobolectricTestRunner.class)
public class SlotWidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The process registers the activity tracker once: for this test's application, as for a device's one.
        Class<?> tracker = Class.forName("com.allezo.yxf.bootstrap.ActivityLifecycleCallback");
        Field instance = tracker.getDeclaredField("mActivityLifecycleCallback");
        Field application = tracker.getDeclaredField("application");
        instance.setAccessible(true);
        application.setAccessible(true);
        application.set(instance.get(null), null);
        // The app's start: with its permissions granted, EsApplication's stages register the widgets and their assist,
        // and the activity tracker (the document slot is built on it).
        shadowOf(app).grantPermissions(EsApplication.requiredPermissions);
        AdDispatchManager.getInstance().init(app);
        // The host: an activity on screen.
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** A template of these components on screen, its slots built as the player builds them. */
    private View template(String... components) {
        TemplatePackage template = new Gson().fromJson("{id:1,components:[" + String.join(",", components) + "]}", TemplatePackage.class);
        View view = DispatchHelper.createTemplateView(activity, 0, 800, 600, new TemplateData(template));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** The URL of a platform material, whose file is already where the app keeps that URL's download. */
    private static String material(String name) throws Exception {
        String url = "http://127.0.0.1/media/" + name;
        Files.copy(new File("../stubs/platform/data/media/" + name).toPath(),
                ComponentManager.getInstance().getAssist().url2File(url).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return url;
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void textImageAndVideoSlotsShowTheirContent() throws Exception {
        IAssist assist = ComponentManager.getInstance().getAssist();
        String video = material("clip.mp4");
        // The host's media player knows the clip's length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, assist.file2Uri(assist.url2File(video))), new ShadowMediaPlayer.MediaInfo(5000, 0));
        View screen = template(
                "{type:'CONTENT',textContent:'Sale today','font-color':'#ff0000','font-size':20,direction:'0',speed:'1',width:300,height:40}",
                "{type:'img',src:'" + material("poster.png") + "',top:40,width:300,height:200}",
                "{type:'VDO',src:'" + video + "',left:300,width:300,height:200}");

        TextView row = find(screen, TextView.class);
        assertEquals("Sale today", row.getText().toString());
        assertEquals(Color.RED, row.getCurrentTextColor());
        ImageView image = find(screen, ImageView.class);
        assertTrue(waitFor(() -> image.getDrawable() != null));
        assertEquals("the poster (640x360), decoded for its 300x200 slot", 320, image.getDrawable().getIntrinsicWidth());
        assertTrue(waitFor(() -> find(screen, TextureVideoView.class).isPlaying()));
    }

    @Test
    public void adSlotStopsItsVideoWhenItsNextAdIsAnImage() throws Exception {
        IAssist assist = ComponentManager.getInstance().getAssist();
        String video = material("clip.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, assist.file2Uri(assist.url2File(video))), new ShadowMediaPlayer.MediaInfo(5000, 0));
        SlotView slot = find(template("{type:'slot',id:3,width:400,height:300}"), SlotView.class);
        slot.display(new DisplayData(new Gson().fromJson("{id:1,'slot-id':3,duration:5,'material-type':'VDO',url:'" + video + "'}", AdItem.class)), 0);
        TextureVideoView player = find(slot, TextureVideoView.class);
        assertTrue(waitFor(player::isPlaying));

        // The slot's next ad is an image: it takes the video's place, and the video's sound goes with it.
        slot.display(new DisplayData(new Gson().fromJson("{id:2,'slot-id':3,duration:5,'material-type':'IMG',url:'" + material("poster.png") + "'}", AdItem.class)), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(slot, TextureVideoView.class));
        assertFalse("the removed video's player still plays", player.isPlaying());
    }

    @Test
    public void documentSlotShowsItsDocumentWithoutTheX5Core() throws Exception {
        AdItem ad = new Gson().fromJson("{'material-type':'PDF',url:'" + material("notice.pdf") + "'}", AdItem.class);
        // Played as a slot plays an ad: the widget of its material type, shown the ad.
        BasicSlotView<?> view = ViewFactory.generateSlotViewByType(app, "PDF");
        view.display(new DisplayData(ad), 0);
        assertEquals("notice.pdf", find(view, TextView.class).getText().toString());
    }

    @Test
    public void timeSlotShowsTheClockInItsFormat() throws Exception {
        TimeView clock = find(template("{type:'time',element:'minutes,week,hour','font-size':30,width:400,height:100}"), TimeView.class);
        assertTrue(waitFor(() -> clock.getText().length() > 0));
        assertEquals(new SimpleDateFormat("EEE HH:mm").format(new Date()), clock.getText().toString());
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void weatherSlotShowsThePlatformsWeatherForTheDevicesCity() throws Exception {
        // The device registers with the platform stand-in, and locates itself as at registration: the host's fix.
        YxfNet.baseUrl = PlatformStandIn.start(Files.createTempDirectory("platform").toFile());
        RegisterResponse registered = PlatformStandIn.register("widgets-test");
        DeviceStore.getInstance().saveUuid(registered.getDeviceUuid());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        CountDownLatch located = new CountDownLatch(1);
        LocationManager2.getInstance().locate(app, 5, (lng, lat, city) -> located.countDown());
        assertTrue(waitFor(() -> located.getCount() == 0));
        CacheManager.getInstance().saveByClass(WeatherInfo.class, null);

        // The host's part, as WorkManager does on a device: the slot's weather work runs (here it waits for a network).
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(),
                new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new WeatherWorker(app, params).doWork());

        WeatherLayout cells = find(template("{type:'weather',element:'temperature,city,wind','font-size':20,width:400,height:100}"),
                WeatherLayout.class);
        assertTrue(waitFor(() -> cells.getChildCount() > 0));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            shown.add(find(((ViewGroup) cells.getChildAt(i)).getChildAt(1), TextView.class).getText().toString());
        }
        // stubs/platform/data/weather.json: Hangzhou, 18℃, wind NE.
        assertEquals(List.of("Hangzhou", "NE", "18℃"), shown);
    }

    /** The host's geocoder: the device's fix is in Hangzhou. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Hangzhou");
            return List.of(address);
        }
    }

    @Test
    public void countdownSlotStartsOnItsAlarmAndShowsTheTimeLeft() throws Exception {
        long start = System.currentTimeMillis() + 60_000;
        View screen = template("{type:'countdown',id:5,countdownFontSize:'20px',countdownStartTime:'" + start
                + "',countdownEndTime:'" + (start + 3_600_000) + "',width:400,height:100}");
        assertNull(find(screen, CountdownView.class));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(start, alarm.getTriggerAtMs());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("01", "时", "00", "分"), texts(find(screen, CountdownView.class)).subList(0, 4));

        // The alarm again replaces the timer: one countdown stays on the slot.
        ViewGroup slot = (ViewGroup) find(screen, CountdownView.class).getParent();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        int timers = 0;
        for (int i = 0; i < slot.getChildCount(); i++) {
            if (slot.getChildAt(i) instanceof CountdownView) timers++;
        }
        assertEquals(1, timers);
    }
}
