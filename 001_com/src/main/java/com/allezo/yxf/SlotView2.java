/*
 * Carousel view for an ad slot, tagged with a numeric slot id and a free-form description. Its
 * equality and hashing depend only on the slot id. Yxf reads that id to pick which ads the view
 * plays.
 */
package com.allezo.yxf;

import com.allezo.component_widget.CarouselView;

@Deprecated
public class SlotView2 extends CarouselView {

    private int yxfSlotId;
    private String yxfSlotDes;

    protected SlotView2() {
        // Passes null to the CarouselView constructor.
        super(null);
    }

    public int getYxfSlotId() {
        return yxfSlotId;
    }

    /**
     * @param yxfSlotId 广告位id
     */
    public void setYxfSlotId(int yxfSlotId) {
        this.yxfSlotId = yxfSlotId;
    }



    public String getYxfSlotDes() {
        return yxfSlotDes;
    }


    /**
     * 广告位描述，可以任意定义，可以用来区分广告位显示的内容
     * @param yxfSlotDes 描述
     */
    public void setYxfSlotDes(String yxfSlotDes) {
        this.yxfSlotDes = yxfSlotDes;
    }

    @Override
    public String toString() {
        return "SlotView{" +
                "yxfSlotId=" + yxfSlotId +
                ", yxfSlotDes='" + yxfSlotDes + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        // Boxes the id to hash it, matching equals, which compares slot ids alone.
        return ((Integer) yxfSlotId).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof SlotView2)) {
            return false;
        }

        SlotView2 i = (SlotView2) obj;
        // Views with the same slot id compare equal even if their descriptions differ.
        return this.getYxfSlotId() == i.getYxfSlotId();
    }
}
