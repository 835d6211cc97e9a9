package com.allezo.yixinfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.allezo.yixinfa.activitys.SplashActivity;
import com.allezo.yixinfa.play.PlayActivity;
import com.allezo.yixinfa.register.RegisterActivity;
import com.allezo.yxf.bean.AdListResponse;
import com.allezo.yxf.bean.RegisterResponse;
import com.allezo.yxf.bean.legacy.AdItem;
import com.allezo.yxf.bootstrap.AdDispatchManager;
import com.allezo.yxf.bootstrap.YxfNet;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.iot.PlatformStandIn;
import com.allezo.yxf.store.DeviceStore;
import com.allezo.yxf.utils.AppUtils;

import app.mainthread.MainThreadPoster;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

/** The start: Splash routes a fresh device to registration, whose request carries the host's location fix, and a
 *  registered one past it, after its start-up ad if one is cached; receivers forward to the app. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private EsApplication app;
    private ShadowApplication host;

    @Before
    public void setUp() {
        app = (EsApplication) RuntimeEnvironment.getApplication();
        host = shadowOf(app);
        PackageInfo boardCard = new PackageInfo();
        boardCard.packageName = "com.allezo.boardcard.imp";
        shadowOf(app.getPackageManager()).installPackage(boardCard);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        DeviceStore.getInstance().clear();
    }

    /** Launches the splash, answers its permission dialog as the host does, and returns the next activity the app starts. */
    private Intent startSplash() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(request);
        host.grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("the splash hands on and finishes", splash.isFinishing());
        return nextAppActivity();
    }

    /** The next activity of this app that the app started (the host's permission dialogs are skipped). */
    private Intent nextAppActivity() {
        Intent next;
        while ((next = host.getNextStartedActivity()) != null && next.getComponent() == null) {
        }
        return next;
    }

    private static void register(String uuid) {
        RegisterResponse registered = new RegisterResponse();
        registered.setDeviceUuid(uuid);
        DeviceStore.getInstance().saveRegisterResponse(registered);
        DeviceStore.getInstance().saveUuid(uuid);
    }

    @Test
    public void aRegisteredDeviceGoesPastRegistration() throws Exception {
        register("device-1");
        Intent next = startSplash();
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFreshDeviceRegistersWithTheHostsLocationFix() throws Exception {
        RegisterResponse registered = registerFreshDevice();
        // The stand-in registered the device by the request that carried the fix.
        assertEquals(30.25, registered.getRegisterRequest().getLatitude(), 0);
        assertEquals(120.125, registered.getRegisterRequest().getLongitude(), 0);
    }

    @Test
    public void aFreshDeviceRegistersWhenTheHostWithholdsItsTelephonyId() throws Exception {
        // The host's part: as on Android 10+, reading the telephony device id throws though READ_PHONE_STATE is granted.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertNotNull("the device registers with the platform", registerFreshDevice());
    }

    @Test
    public void aTaskThatTheAppPostsToTheMainThreadRunsThoughMemoryIsCollectedFirst() {
        // The registration's answers reach the screens this way, each a lambda that only the post holds.
        AtomicBoolean ran = new AtomicBoolean();
        MainThreadPoster.getInstance().post(() -> ran.set(true));
        System.gc();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.get());
    }

    private RegisterResponse registerFreshDevice() throws Exception {
        // The host's part: the device's location service has a fix.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.125);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Intent next = startSplash();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        YxfNet.baseUrl = PlatformStandIn.start(Files.createTempDirectory("platform").toFile());
        // The registered device goes on to fetch its ads, waiting on this pool for answers that come on the main looper:
        // they land in this test, else the host drops them and the wait ends in a later test, restarting its slots.
        Field refreshPool = AdDispatchManager.class.getDeclaredField("executor");
        refreshPool.setAccessible(true);
        ThreadPoolExecutor refreshes = (ThreadPoolExecutor) refreshPool.get(AdDispatchManager.getInstance());
        long refreshed = refreshes.getCompletedTaskCount();
        TextView title = Robolectric.buildActivity(RegisterActivity.class, next).setup().get().findViewById(R.id.title);
        RegisterResponse registered = null;
        // Registered when the Register screen shows the device id the platform stand-in gave.
        for (int i = 0; i < 100 && (registered == null || !title.getText().toString().contains(registered.getDeviceUuid())
                || refreshes.getCompletedTaskCount() == refreshed); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            registered = DeviceStore.getInstance().getRegisterResponse();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The app keeps the id of a registered device also where it kept it before: the next test's device is fresh.
        CacheManager.getInstance().saveDeviceUuid(null);
        return registered;
    }

    @Test
    public void aRegisteredDeviceGoesToThePlayerAfterItsCachedStartUpAd() throws Exception {
        register("device-2");
        AdItem ad = new AdItem();
        ad.setId(1901);
        ad.setMaterialType("IMG");
        ad.setUrl("http://127.0.0.1/media/splash.png");
        ad.setDuration(1);
        ad.setStartTime("0");
        ad.setEndTime("4102444800000");
        AdListResponse ads = new AdListResponse();
        ads.setAdStartSoftware(new ArrayList<>(Collections.singletonList(ad)));
        CacheManager.getInstance().saveAdList(0, ads);
        File splashDir = AppUtils.getCacheDirectory(app, "splash");
        Files.copy(new File("../stubs/platform/data/media/splash.png").toPath(), new File(splashDir, "splash.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent next = startSplash();
        CacheManager.getInstance().clearAdList();
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void receiversForwardTheirBroadcastsToTheApp() {
        host.grantPermissions(EsApplication.requiredPermissions);
        app.initLibraries();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent launched = nextAppActivity();
        assertEquals(SplashActivity.class.getName(), launched.getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.allezo.boardcard.imp")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent keepAlive;
        while ((keepAlive = host.getNextStartedService()) != null && keepAlive.getAction() == null) {
        }
        assertEquals("com.allezo.boardcard.BoardCardService.ACTION", keepAlive.getAction());
    }
}
