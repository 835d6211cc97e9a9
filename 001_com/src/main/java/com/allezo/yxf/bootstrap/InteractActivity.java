/*
 * Full-screen screen that shows one piece of interactive content passed in as an InterContent
 * extra. start packs that extra into the intent, and onCreate picks an image, video or web control
 * by its type and hands the control a slot description. A back button is then laid over the
 * content. The inner InteractSlotData gives each control the full display size captured in
 * onCreate, a fixed origin, and no screen, slot or template id. A missing extra or an empty value
 * ends the activity.
 */
package com.allezo.yxf.bootstrap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import com.allezo.component_widget.img.ImageContent;
import com.allezo.component_widget.img.ImageControl;
import com.allezo.component_widget.interact.InterContent;
import com.allezo.component_widget.v2.IContent;
import com.allezo.component_widget.v2.ISlotData;
import com.allezo.component_widget.vdo.VideoContent;
import com.allezo.component_widget.vdo.VideoControl;
import com.allezo.component_widget.web.WebContent;
import com.allezo.component_widget.web.WebControl;
import com.allezo.yxf.AppDrawables;

import app.log.Logger;
import app.concurrent.DeviceUtils;

public class InteractActivity extends AppCompatActivity {
    /**
     * Set in onCreate before any control is built; InteractSlotData reads it on every width or
     * height call, so it must be assigned before setSlotData.
     */
    private DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature and fullscreen flag are set before setContentView, because window
        // features cannot be requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        displayMetrics = DeviceUtils.getDisplayMetrics(getApplicationContext());
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("InterContent")) {
            InterContent interContent = (InterContent) intent.getSerializableExtra("InterContent");
            // The same value serves as the source for all three content types; if it is null or
            // empty, the activity finishes before any view is created.
            String urls = interContent.interTypeVal;
            if (TextUtils.isEmpty(urls)) {
                Logger.warn("error params finish");
                finish();
                return;
            }
            // 1 shows an image, 2 a video and 3 a web page; each control gets the matching type
            // string IMG, VDO or WEB, with the value as its source.
            switch (interContent.type) {
                case 1:
                    ImageControl imageControl = new ImageControl(getApplicationContext());
                    imageControl
                            .setSlotData(new InteractSlotData("IMG", new ImageContent(urls, null)));
                    setContentView(imageControl);
                    break;
                case 2:
                    VideoControl videoControl = new VideoControl(getApplicationContext());
                    videoControl.setSlotData(new InteractSlotData("VDO",
                            new VideoContent(urls, null, null, null, false)));
                    setContentView(videoControl);
                    break;
                case 3:
                    WebControl webControl = new WebControl(getApplicationContext());
                    webControl.setSlotData(new InteractSlotData("WEB", new WebContent(urls)));
                    setContentView(webControl);
                    break;
                default:
                    Logger.warn("default finish");
                    finish();
                    break;
            }
            addBackButton();
        } else {
            Logger.warn("error params finish");
            finish();
            return;
        }
    }

    public static void start(Context context, InterContent interContent) {
        Intent intent = new Intent(context, InteractActivity.class);
        // NEW_TASK lets callers start this screen from an application or service context, which is
        // not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("InterContent", interContent);
        context.startActivity(intent);

    }

    /**
     * The button goes on the decor view rather than the content view, so it sits above whichever
     * control was set; if the decor view is not a FrameLayout, no button is shown.
     */
    private void addBackButton() {
        View decorView = getWindow().getDecorView();
        if (decorView instanceof FrameLayout) {
            FrameLayout rootLayout = (FrameLayout) decorView;
            ImageButton backButton = createBackButton(getApplicationContext());
            backButton.setOnClickListener(v -> {
                // Routes through onBackPressed so the button acts like the back key; by default
                // that finishes this activity.
                onBackPressed();
            });
            rootLayout.addView(backButton);
        }
    }

    @NonNull
    private AppCompatImageButton createBackButton(Context context) {
        AppCompatImageButton backButton = new AppCompatImageButton(context);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchors the button to the bottom-right corner; the margins and padding below are raw
        // pixels, not density-independent units.
        params.gravity = Gravity.END | Gravity.BOTTOM;

        params.setMargins(0, 0, 10, 10);

        backButton.setLayoutParams(params);

        backButton.setPadding(10, 5, 10, 5);
        backButton.setImageDrawable(getResources().getDrawable(AppDrawables.selector_src_inter_back));
        backButton.setBackground(getResources().getDrawable(AppDrawables.selector_bg_key_back));
        return backButton;
    }

    /**
     * Inner class so that width and height read the activity's displayMetrics at call time instead
     * of holding their own copy.
     */
    class InteractSlotData implements ISlotData {
        private String type;
        private IContent content;

        public InteractSlotData(String type, IContent content) {
            this.type = type;
            this.content = content;
        }

        @Override
        public int width() {
            return displayMetrics.widthPixels;
        }

        @Override
        public int height() {
            return displayMetrics.heightPixels;
        }

        @Override
        public IContent getSlotContent() {
            return content;
        }

        @Override
        public String getType() {
            return type;
        }

        /**
         * -1 marks that this content has no screen, slot or template from a layout; left and top
         * of 0 below place it at the origin.
         */
        @Override
        public int getScreenId() {
            return -1;
        }

        @Override
        public int getSlotId() {
            return -1;
        }

        @Override
        public int getTemplateId() {
            return -1;
        }

        @Override
        public int left() {
            return 0;
        }

        @Override
        public int top() {
            return 0;
        }
    }
}
