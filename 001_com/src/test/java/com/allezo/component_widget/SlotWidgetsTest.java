package com.allezo.component_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.allezo.component_widget.count_down.CountDownTimeControl;
import com.allezo.component_widget.count_down.CountDownWidgetGenerateInterceptor;
import com.allezo.component_widget.count_down.CountdownView;
import com.allezo.component_widget.img.ImageContent;
import com.allezo.component_widget.img.ImageGenerateInterceptor;
import com.allezo.component_widget.rich.content.DisplayRichData;
import com.allezo.component_widget.rich.item.RichItem;
import com.allezo.component_widget.time.TimeContent;
import com.allezo.component_widget.time.TimeView;
import com.allezo.component_widget.time.TimeWidgetGenerateInterceptor;
import com.allezo.component_widget.txt.TextContent;
import com.allezo.component_widget.txt.TextGenerateInterceptor;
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
import com.allezo.component_widget.vdo.VideoContent;
import com.allezo.component_widget.vdo.VideoGenerateInterceptor;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        cm.addWidgetGenerateInterceptor(new TextGenerateInterceptor() {
            public TextContent onInterceptorContent(Object o) { return null; }
        });
        cm.addWidgetGenerateInterceptor(new ImageGenerateInterceptor() {
            public ImageContent onInterceptorContent(Object o) { return null; }
        });
        cm.addWidgetGenerateInterceptor(new VideoGenerateInterceptor() {
            public VideoContent onInterceptorContent(Object o) { return null; }
        });
        cm.addWidgetGenerateInterceptor(new TimeWidgetGenerateInterceptor() {
            public TimeContent onInterceptorContent(Object o) { return null; }
        });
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
    public void countdownSlotStartsOnItsAlarmAndShowsTheTimeLeft() {
        CountDownTimeContent content = new CountDownTimeContent();
        content.setCountdownStartTime(System.currentTimeMillis() + 60_000);
        content.setCountdownEndTime(System.currentTimeMillis() + 3_600_000 + 60_000);
        content.setCountdownFontSize(20);
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new CountDownWidgetGenerateInterceptor() {
            public CountDownTimeContent onInterceptorContent(Object o) { return null; }
        });
        BasicSlotView<?> view = ViewFactory.generateSlotViewByType(context, "countdown");
        view.setSlotData(new SimpleSlotData(1, 2, 5, 400, 100) {
            public IContent getSlotContent() { return content; }
            public String getType() { return "countdown"; }
        });
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        assertEquals(null, find(view, CountdownView.class));

        context.sendBroadcast(new Intent(CountDownTimeControl.COUNTDOWN_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("01", "时", "00", "分"), texts(find(view, CountdownView.class)).subList(0, 4));
    }

    @Test
    public void countdownShowsTheTimeLeftAndEndsAtZero() {
        CountdownView view = new CountdownView(context);
        boolean[] ended = {false};
        view.setOnCountdownEndListener(cv -> ended[0] = true);
        view.start(90_061_500L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("01", "天", "01", "时", "01", "分", "01", "秒"), texts(view));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("59", texts(view).get(6));

        view.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("59", texts(view).get(6));
        view.restart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(26));
        assertTrue(ended[0]);
        assertEquals(List.of("00", "天", "00", "时", "00", "分", "00", "秒"), texts(view));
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
