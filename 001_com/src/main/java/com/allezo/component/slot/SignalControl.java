/*
 * Slot view for signal content that shows a default color and logo, then passes any content to the
 * normal update path. That update path only logs that this content is unsupported.
 */
package com.allezo.component.slot;

import android.content.Context;

import com.allezo.common.log.LogUtils;
import com.allezo.component.BasicSlotView;
import com.allezo.component.R;
import com.allezo.component.beans.contents.IContent;
import com.allezo.component.beans.contents.SignalContent;

public class SignalControl extends BasicSlotView<SignalContent> {
    public SignalControl(Context context) {
        super(context);
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return R.mipmap.component_logo_signal;
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return getResources().getColor(R.color.signal_bg);
    }

    @Override
    protected void displayBackgroundLogo() {
        // Values set on the base fields win when they are nonzero; otherwise the signal_bg color
        // and the signal logo are used.
        int backgroundColor = defBackgroundLogColor != 0 ? defBackgroundLogColor : getDefBackgroundLogColor();
        int backgroundLogo = defBackgroundLogResId != 0 ? defBackgroundLogResId : getDefBackgroundLogResId();
        displayBackgroundLogoDef(backgroundColor, backgroundLogo, slotData.getBackgroundLogColor());
        try {
            IContent content = slotData.getContent();
            if (content == null) return;
            // A content of another type throws ClassCastException here, which is caught and
            // printed, leaving only the background shown.
            SignalContent signalContent = (SignalContent) content;
            contentUpdate(signalContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onContentUpdate(SignalContent content) {
        LogUtils.w("暂不支持投屏组件");
        // todo 做投屏逻辑时候需要处理
    }
}
