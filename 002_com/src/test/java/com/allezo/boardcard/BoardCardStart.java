package com.allezo.boardcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.allezo.bean.KeepPackage;
import com.allezo.controller.IInternalController;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the board-card app as Android would, under Robolectric (no test: surefire skips it).
 * The host's part: create the Application from the manifest, launch the manifest's launcher activity,
 * start the keep-alive service as the player does (action, package, keepLivePackage), and deliver what
 * the options ask for. Runs the main looper and the app's threads for the given seconds, printing
 * what the app does, then writes a PNG of the activity's window.
 * <pre>
 * --seconds N            how long to run (default 15)
 * --keep PKG             keepLivePackage.packageName (default com.allezo.yixinfa, the player)
 * --duration S           keepLivePackage.duration in seconds (default 8)
 * --player-installed     the player package is installed, with a launcher activity
 * --player-replies       the player answers the process-protect ping (as its EsService does)
 * --player-pings         the player repeats its keep-alive start every second
 * --broadcast ACTION[,key=value...]  a broadcast to deliver (int, long, boolean or string extras; the key
 *                        package sets the intent's package, as the player sends it), repeatable
 * --png FILE             where to write the window (default target/boardcard-start.png)
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardCardStart {
    static final String PLAYER = "com.allezo.yixinfa";

    public static void main(String[] args) {
        System.setProperty("start.args", String.join("\u0001", args));
        Result result = new JUnitCore().run(Request.method(BoardCardStart.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    int seconds = 15;
    String keep = PLAYER;
    int duration = 8;
    boolean playerInstalled, playerReplies, playerPings;
    List<String> broadcasts = new ArrayList<>();
    String png = "target/boardcard-start.png";

    @Test
    public void start() throws Exception {
        String all = System.getProperty("start.args", "");
        String[] args = all.isEmpty() ? new String[0] : all.split("\u0001");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--seconds": seconds = Integer.parseInt(args[++i]); break;
                case "--keep": keep = args[++i]; break;
                case "--duration": duration = Integer.parseInt(args[++i]); break;
                case "--player-installed": playerInstalled = true; break;
                case "--player-replies": playerReplies = true; break;
                case "--player-pings": playerPings = true; break;
                case "--broadcast": broadcasts.add(args[++i]); break;
                case "--png": png = args[++i]; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        ShadowLog.stream = System.out; // the app's own log lines
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication host = shadowOf(app);
        say("application " + app.getClass().getName() + " of package " + app.getPackageName());
        if (playerInstalled) {
            ComponentName main = new ComponentName(PLAYER, PLAYER + ".Splash");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
            say("host: " + PLAYER + " installed");
        }
        if (playerReplies) {
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    context.sendBroadcast(new Intent("android.intent.action.ALLEZO_PROCESS_PROTECTED_RESPONSE").putExtra("packageName", PLAYER));
                }
            }, new IntentFilter("android.intent.action.ALLEZO_PROCESS_PROTECTED_CHECK_PLUGIN"));
        }

        // The launcher activity, as the home screen starts it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activityClass = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        say("activity " + activityClass.getName() + (activity.isFinishing() ? " finishing" : " resumed"));
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        say("on screen: " + texts);

        // The keep-alive start the player sends.
        KeepPackage kp = new KeepPackage(duration, true, keep);
        Intent keepLive = new Intent("com.allezo.boardcard.BoardCardService.ACTION").setPackage(app.getPackageName())
                .putExtra("keepLivePackage", new Gson().toJson(kp));
        ResolveInfo resolved = app.getPackageManager().resolveService(keepLive, 0);
        Class<? extends android.app.Service> serviceClass = Class.forName(resolved.serviceInfo.name).asSubclass(android.app.Service.class);
        ServiceController<? extends android.app.Service> service = Robolectric.buildService(serviceClass, keepLive).create().startCommand(0, 1);
        IBinder binder = service.get().onBind(keepLive);
        say("service " + serviceClass.getName() + " started with " + kp + "; binder " + binder.getClass().getName()
                + ", pull-up period " + ((IInternalController) binder).getPullUpPeriod() + " s");

        for (String spec : broadcasts) {
            Intent intent = broadcast(spec);
            say("host delivers " + intent + " " + intent.getExtras());
            app.sendBroadcast(intent);
        }

        int seenBroadcasts = 0;
        long end = System.currentTimeMillis() + seconds * 1000L;
        long nextPing = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
            List<Intent> sent = host.getBroadcastIntents();
            for (; seenBroadcasts < sent.size(); seenBroadcasts++) {
                Intent i = sent.get(seenBroadcasts);
                say("broadcast " + i.getAction() + (i.getExtras() == null ? "" : " " + i.getExtras()));
            }
            Intent started;
            while ((started = host.getNextStartedActivity()) != null) {
                say("app starts activity " + started);
            }
            if (playerPings && System.currentTimeMillis() >= nextPing) {
                service.withIntent(keepLive).startCommand(0, 2);
                nextPing += 1000;
            }
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(png);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        say("wrote " + out.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        service.destroy();
        say("service destroyed after " + seconds + " s");
    }

    static Intent broadcast(String spec) {
        String[] parts = spec.split(",");
        Intent intent = new Intent(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            String key = parts[i].substring(0, parts[i].indexOf('='));
            String value = parts[i].substring(parts[i].indexOf('=') + 1);
            if (key.equals("package")) {
                intent.setPackage(value);
                continue;
            }
            if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
                continue;
            }
            try {
                intent.putExtra(key, Integer.parseInt(value));
            } catch (NumberFormatException notInt) {
                try {
                    intent.putExtra(key, Long.parseLong(value));
                } catch (NumberFormatException notLong) {
                    intent.putExtra(key, value);
                }
            }
        }
        return intent;
    }

    static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) text = ((EditText) view).getHint();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    static void say(String line) {
        System.out.println("[boardcard] " + line);
    }
}
