package com.allezo.yixinfa;

import android.os.Bundle;
import android.view.Display;

import androidx.annotation.Nullable;

import com.allezo.yixinfa.presentation.DisplayPresentation;
import com.allezo.yixinfa.assist.ScreenRegistrar;

import java.util.ArrayList;
import java.util.List;

/**
 * 多屏：副屏（第二个及以后的显示器）各显示一个 DisplayPresentation
 */
public abstract class OverlayBaseActivity extends StartupCheckActivity {

    private final List<DisplayPresentation> presentations = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing() || shouldSkipPresentations()) return;
        List<Display> displays = ScreenRegistrar.getMatchingDisplays(this);
        if (displays == null) return;
        for (int screenIndex = 1; screenIndex < displays.size(); screenIndex++) {
            DisplayPresentation presentation = new DisplayPresentation(this, displays.get(screenIndex), screenIndex);
            presentation.show();
            presentations.add(presentation);
        }
    }

    protected boolean shouldSkipPresentations() {
        return false;
    }

    @Override
    protected void onDestroy() {
        for (DisplayPresentation presentation : presentations) {
            presentation.dismiss();
        }
        presentations.clear();
        super.onDestroy();
    }
}
