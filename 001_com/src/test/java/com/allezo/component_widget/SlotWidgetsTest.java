package com.allezo.component_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.allezo.component_widget.count_down.CountdownView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each slot widget shows its content. */
@RunWith(RobolectricTestRunner.class)
public class SlotWidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static List<String> texts(android.view.ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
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
}
