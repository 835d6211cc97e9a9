package com.allezo.component_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allezo.component_widget.count_down.CountDownTimeContent;
import com.allezo.component_widget.count_down.CountdownView;
import com.allezo.component_widget.rich.content.DisplayRichData;
import com.allezo.component_widget.rich.item.RichItem;
import com.allezo.component_widget.time.TimeContent;
import com.allezo.component_widget.time.TimeView;
import com.allezo.component_widget.v2.AssistDefaults;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IAssist;
import com.allezo.component_widget.v2.IContent;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.OnResourceReadyListener;
import com.allezo.component_widget.v2.SimpleSlotData;
import com.allezo.component_widget.v2.Temp;
import com.allezo.component_widget.v2.ViewFactory;
import com.allezo.component_widget.vdo.TextureVideoView;
import com.allezo.component_widget.weather.WeatherLayout;
import com.allezo.component_widget.weather.WeatherWorker;
import com.allezo.component_common.ComponentHub;
import com.allezo.yxf.bean.legacy.AdComponent;
import com.allezo.yxf.bean.legacy.AdItem;
import com.allezo.yxf.bean.widget.SlotData;
import com.allezo.yxf.bootstrap.YxfNet;
import com.allezo.yxf.widget_interceptors.FileInterceptor;
import com.allezo.yxf.widget_interceptors.TextInterceptor;
import com.allezo.yxf.widget_interceptors.ImageInterceptor;
import com.allezo.yxf.widget_interceptors.VideoInterceptor;
import com.allezo.yxf.widget_interceptors.TimeInterceptor;
import com.allezo.yxf.widget_interceptors.CountDownInterceptor;
import com.allezo.yxf.widget_interceptors.WeatherInterceptor;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Each slot widget built from its slot data shows its content. */
@RunWith(RobolectricTestRunner.class)
public class SlotWidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File dir;
    private final List<File> displayed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("materials").toFile();
        ComponentManager cm = ComponentManager.getInstance();
        cm.setAssist(new MaterialAssist());
        cm.setVideoType(ComponentManager.VideoType.TEXTURE);
        cm.addWidgetGenerateInterceptor(new TextInterceptor());
        cm.addWidgetGenerateInterceptor(new ImageInterceptor());
        cm.addWidgetGenerateInterceptor(new VideoInterceptor());
        cm.addWidgetGenerateInterceptor(new TimeInterceptor());
    }

    /** Builds the slot view for a rich-ad item the way RichAdControl does. */
    private BasicSlotView<?> slotOf(String itemJson) {
        DisplayRichData data = new DisplayRichData(new Gson().fromJson(itemJson, RichItem.class), 7);
        BasicSlotView<?> view = ViewFactory.generateSlotViewByType(context, data.getType());
        view.setSlotData(data);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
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
        BasicSlotView<?> text = slotOf("{type:2,text:'Sale today',txtColor:'#ff0000',fontSize:20,orienta:'0',txtPostion:'1',txtSpeed:'1',x:1,y:2,w:300,h:40}");
        TextView row = find(text, TextView.class);
        assertEquals("Sale today", row.getText().toString());
        assertEquals(Color.RED, row.getCurrentTextColor());

        File image = new File(dir, "a.png");
        Files.write(image.toPath(), new byte[]{1});
        BasicSlotView<?> img = slotOf("{type:0,src:'http://host/a.png',w:300,h:200}");
        assertTrue(find(img, ImageView.class) != null);
        assertEquals(List.of(image), displayed);

        File video = new File(dir, "b.mp4");
        Files.write(video.toPath(), new byte[]{2});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(video)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        BasicSlotView<?> vdo = slotOf("{type:1,src:'http://host/b.mp4',w:300,h:200}");
        TextureVideoView player = find(vdo, TextureVideoView.class);
        for (int i = 0; i < 20 && !player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(player.isPlaying());
    }

    @Test
    public void documentSlotShowsItsDocumentWithoutTheX5Core() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new FileInterceptor(activity.getApplication()) {
            protected Activity getActivity() { return activity; }
        });
        Files.write(new File(dir, "notice.pdf").toPath(), new byte[]{'%'});
        IContent content = ComponentManager.getInstance().getWidgetGenerateInterceptor("PDF").onInterceptorContent(
                new Gson().fromJson("{'material-type':'PDF',url:'http://host/notice.pdf'}", AdItem.class));
        BasicSlotView<?> view = ViewFactory.generateSlotViewByType(context, "PDF");
        view.setSlotData(new SimpleSlotData(1, 2, 4, 400, 300) {
            public IContent getSlotContent() { return content; }
            public String getType() { return "PDF"; }
        });
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("notice.pdf", find(view, TextView.class).getText().toString());
    }

    @Test
    public void timeSlotShowsTheClockInItsFormat() throws Exception {
        TimeContent content = new TimeContent();
        content.text = "minutes,week,hour";
        content.fontColor = Color.WHITE;
        content.fontSize = 30;
        BasicSlotView<?> view = ViewFactory.generateSlotViewByType(context, "time");
        view.setSlotData(new SimpleSlotData(1, 2, 3, 400, 100) {
            public IContent getSlotContent() { return content; }
            public String getType() { return "time"; }
        });
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        TimeView clock = find(view, TimeView.class);
        for (int i = 0; i < 50 && clock.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(new SimpleDateFormat("EEE HH:mm").format(new Date()), clock.getText().toString());
    }

    @Test
    public void weatherSlotShowsTheWeatherFromItsRequest() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/weather.shtm", exchange -> {
            byte[] body = ("{\"code\":0,\"message\":\"success\",\"payload\":{\"city\":\"Hangzhou\","
                    + "\"temperature\":\"21\",\"weather\":\"Sunny\",\"wind-direction\":\"NE\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String baseUrl = YxfNet.baseUrl;
        YxfNet.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            if (ComponentHub.getInstance().getConfigAssist() == null) {
                String cache = context.getCacheDir().getAbsolutePath();
                ComponentHub.getInstance().setConfigAssist(RuntimeEnvironment.getApplication(), cache, cache);
            }
            ComponentManager.getInstance().addWidgetGenerateInterceptor(
                    new WeatherInterceptor(context, 2, 6, new WeatherInterceptor.WeatherRequestImpl(context)));
            // the periodic work stays ENQUEUED here, so the test runs the worker's work itself
            WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(),
                    new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null);
            assertEquals(ListenableWorker.Result.success(), new WeatherWorker(context, params).doWork());

            AdComponent component = new Gson().fromJson("{type:'weather',element:'temperature,city,wind',"
                    + "'font-color':'#ffffff','font-size':20,width:400,height:100,area_no:3}", AdComponent.class);
            BasicSlotView<?> view = ViewFactory.generateSlotViewByType(context, "weather");
            view.setSlotData(new SlotData(component));
            WeatherLayout cells = find(view, WeatherLayout.class);
            for (int i = 0; i < 500 && cells.getChildCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < cells.getChildCount(); i++) {
                shown.add(find(((ViewGroup) cells.getChildAt(i)).getChildAt(1), TextView.class).getText().toString());
            }
            assertEquals(List.of("Hangzhou", "NE", "21℃"), shown);
        } finally {
            YxfNet.baseUrl = baseUrl;
            server.stop(0);
        }
    }

    @Test
    public void countdownSlotStartsOnItsAlarmAndShowsTheTimeLeft() throws Exception {
        CountDownTimeContent content = new CountDownTimeContent();
        content.setCountdownStartTime(System.currentTimeMillis() + 60_000);
        content.setCountdownEndTime(System.currentTimeMillis() + 3_600_000 + 60_000);
        content.setCountdownFontSize(20);
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new CountDownInterceptor());
        java.lang.reflect.Constructor<?> assist = Class.forName("com.allezo.yxf.bootstrap.WidgetAssistImpl")
                .getDeclaredConstructor(Context.class);
        assist.setAccessible(true);
        ComponentManager.getInstance().setAssist((IAssist) assist.newInstance(context));
        BasicSlotView<?> view = ViewFactory.generateSlotViewByType(context, "countdown");
        view.setSlotData(new SimpleSlotData(1, 2, 5, 400, 100) {
            public IContent getSlotContent() { return content; }
            public String getType() { return "countdown"; }
        });
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        assertEquals(null, find(view, CountdownView.class));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(context.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(content.getCountdownStartTime(), alarm.getTriggerAtMs());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("01", "时", "00", "分"), texts(find(view, CountdownView.class)).subList(0, 4));
    }

    /** The platform side of the widgets: materials are files named after their url, in one folder. */
    private class MaterialAssist implements IAssist {
        public File url2File(String url) { return url == null ? null : new File(dir, url.substring(url.lastIndexOf('/') + 1)); }
        public boolean isValidFile(File file, String md5, String url) { return file != null && file.isFile(); }
        public void display(File file, int w, int h, ImageView view) { displayed.add(file); }
        public Uri file2Uri(File file) { return Uri.fromFile(file); }
        public int parseColor(String color) { return color == null ? 0 : Color.parseColor(color); }
        public long currentNetTimeMillis() { return System.currentTimeMillis(); }
        public boolean isValidSlotContent(String type, IContent content) { return AssistDefaults.isValidSlotContent(this, type, content); }
        public boolean isValidDisplayContent(IDisplayData data) { return AssistDefaults.isValidDisplayContent(this, data); }
        public void updateLastModified(File file) { AssistDefaults.updateLastModified(this, file); }
        public void downloadContent(Object data, String type, IContent content) { }
        public void downloadDisplayContent(IDisplayData data) { }
        public void downloadDisplayData(IDisplayData data, String url) { }
        public void downloadSlot(Temp temp, String url) { }
        public void display(String url, int w, int h, ImageView view) { }
        public Point getMaterialScaleSize(int rotation, File file, int w, int h) { return null; }
        public File imageBase642File(String base64, int w, int h, int rotation) { return null; }
        public void onDisplayDataValid(IDisplayData valid) { }
        public void preload(String url, int w, int h) { }
        public void prepare(File file, int w, int h, OnResourceReadyListener listener) { }
        public PendingIntent alarmBroadcast(Context c, int d, long delay, Intent intent) { return null; }
    }
}
