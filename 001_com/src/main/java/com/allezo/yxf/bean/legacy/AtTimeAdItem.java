/*
 * Extends the ad entry with a list of AdTimerItem objects taken from the ad-timer-beans key. In a
 * parcel the list follows all of AdItem's fields. It is written with writeTypedList and read with
 * createTypedArrayList using AdTimerItem.CREATOR.
 */
package com.allezo.yxf.bean.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.allezo.yxf.bean.AdTimerItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AtTimeAdItem extends AdItem implements Parcelable {

    @SerializedName("ad-timer-beans")
    private ArrayList<AdTimerItem> adTimerBeans;


    public ArrayList<AdTimerItem> getAdTimerBeans() {
        return adTimerBeans;
    }


    public void setAdTimerBeans(ArrayList<AdTimerItem> adTimerBeans) {
        this.adTimerBeans = adTimerBeans;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        // This must come after super.readFromParcel because the list sits after the parent's
        // fields. A null list is written as a marker and reads back as null.
        this.adTimerBeans = source.createTypedArrayList(AdTimerItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.adTimerBeans);
    }

    public AtTimeAdItem() {

    }

    protected AtTimeAdItem(Parcel in) {
        super(in);
        this.adTimerBeans = in.createTypedArrayList(AdTimerItem.CREATOR);
    }

    /**
     * Unparceling needs this CREATOR to produce an AtTimeAdItem with its list. AdItem.CREATOR
     * would build a plain AdItem and leave the list unread.
     */
    public static final Parcelable.Creator<AtTimeAdItem> CREATOR = new Parcelable.Creator<AtTimeAdItem>() {
        @Override
        public AtTimeAdItem createFromParcel(Parcel source) {
            return new AtTimeAdItem(source);
        }

        @Override
        public AtTimeAdItem[] newArray(int size) {
            return new AtTimeAdItem[size];
        }
    };
}
