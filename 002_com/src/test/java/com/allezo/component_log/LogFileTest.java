package com.allezo.component_log;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.allezo.boardcard.BoardCardService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LogFileTest {

    @Test
    public void theBoardCardWritesWhatItLogsToTodaysFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(BoardCardService.class).create();
        app.sendBroadcast(new Intent("com.allezo.action.ACTION_VOLUME").putExtra("volume", 60));
        shadowOf(Looper.getMainLooper()).idle();

        File today = new File(app.getFilesDir(), "logs/" + new SimpleDateFormat("yyyy_MM_dd").format(new Date()));
        String text = "";
        for (int i = 0; i < 50 && !text.contains("ACTION_VOLUME"); i++) {
            Thread.sleep(100);
            text = today.isFile() ? Files.readString(today.toPath()) : "";
        }
        assertTrue(text, text.contains("DEBUG  ControllerReceiver  onReceive") && text.contains("ACTION_VOLUME"));
    }
}
