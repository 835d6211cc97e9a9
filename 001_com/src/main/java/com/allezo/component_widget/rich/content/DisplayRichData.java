/*
 * Turns one RichItem into the ISlotData from which RichAdControl builds a child view. The item's
 * type code picks which IContent gets built and, through getType, which view gets used. Its x, y,
 * w and h become the child's position and size, cut to whole numbers. The ids required by
 * ISlotData are fixed at zero, and the constructor id is used only when a CODE item is turned into
 * an image file.
 */
package com.allezo.component_widget.rich.content;

import android.widget.FrameLayout;

import com.allezo.component_widget.img.ImageContent;
import com.allezo.component_widget.rich.RichAdType;
import com.allezo.component_widget.rich.item.RichItem;
import com.allezo.component_widget.txt.TextContent;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IContent;
import com.allezo.component_widget.v2.ISlotData;
import com.allezo.component_widget.v2.MeasureDefaults;
import com.allezo.component_widget.vdo.VideoContent;

import java.io.File;

import app.log.Logger;

public class DisplayRichData implements ISlotData {

    private final RichItem richAdItem;
    private final int mId;


    public DisplayRichData(RichItem richAdItem,int id) {
        this.richAdItem = richAdItem;
        this.mId = id;
    }

    private IContent getCodeContent() {
        try {
            // The assist gets the item's url, the id and the size cut to int, so a width of 120.9
            // becomes 120. A null file or any exception makes this method return null.
            File file = ComponentManager.getInstance().getAssist().imageBase642File(richAdItem.getUrl(),
                    mId, (int) richAdItem.getW(), (int) richAdItem.getH());
            if (file != null) {
                // The generated file is attached directly, keeping the url and passing null as the
                // second argument.
                ImageContent imageContent = new ImageContent(richAdItem.getUrl(), null);
                imageContent.file = file;
                return imageContent;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("混合广告二维码生成失败");
        }
        return null;
    }

    private IContent getImgContent() {
        // Image and video items read src, while only CODE items read url.
        return new ImageContent(richAdItem.getSrc(), null);
    }

    private IContent getTextContent() {
        TextContent textContent = new TextContent();
        textContent.fontColor = ComponentManager.getInstance().getAssist().parseColor(richAdItem.getTxtColor());
        textContent.fontSize = richAdItem.getFontSize();
        textContent.direction = richAdItem.getOrienta();
        try {
            // A position that is not an integer, or is null, makes parseInt throw; the error is
            // printed and fontLocation keeps its default.
            textContent.fontLocation = Integer.parseInt(richAdItem.getTxtPostion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        textContent.speed = richAdItem.getTxtSpeed();
        textContent.text = richAdItem.getText();
        textContent.backgroundColor = ComponentManager.getInstance().getAssist().parseColor(richAdItem.getBgColor());
        return textContent;
    }

    private IContent getVideoContent() {
        return new VideoContent(richAdItem.getSrc(), null, null, null,
                true);
    }

    @Override
    public IContent getSlotContent() {
        // An unknown type code returns null before the switch; a CODE item can also give null when
        // its image file cannot be made.
        RichAdType type = RichAdType.getRichAdType(richAdItem.getType());
        if (type == null)
            return null;
        switch (type) {
            case IMG:
                return getImgContent();
            case VDO:
                return getVideoContent();
            case TXT:
                return getTextContent();
            case CODE:
                return getCodeContent();
        }

        return null;
    }


    @Override
    public int getSlotId() {
        // Every rich item reports 0 for its slot, template and screen ids; only type, position and
        // size differ between items.
        return 0;
    }

    @Override
    public int getTemplateId() {
        return 0;
    }

    @Override
    public int getScreenId() {
        return 0;
    }

    @Override
    public int left() {
        // Position and size are cast to int, so any fraction is dropped.
        return (int) richAdItem.getX();
    }

    @Override
    public int top() {
        return (int) richAdItem.getY();
    }

    @Override
    public int width() {
        return (int) richAdItem.getW();
    }

    @Override
    public int height() {
        return (int) richAdItem.getH();
    }

    @Override
    public FrameLayout.LayoutParams frameLayoutParams() {
        return MeasureDefaults.frameLayoutParams(this);
    }

    @Override
    public String getType() {
        // RichAdControl passes this string to ViewFactory, so CODE items become image views and an
        // unknown code gives null.
        return RichAdType.getRichAdTypeString(richAdItem.getType());
    }
}
