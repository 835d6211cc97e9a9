/*
 * Adapts a network AtTimeAdItem.AdtimerbeansBean to the IAtTimeItem interface. The constructor
 * runs the bean's start and stop times through CommonUtils.encodeMillis and keeps the results, and
 * the time getters pass them back through decodeMillis. Id and play count are read from the bean
 * on each call. weeks turns the bean's action type and day labels into an array of day numbers,
 * and asAtTimeItemList wraps a whole list.
 */
package com.allezo.yixinfa.bean.compat;

import android.text.TextUtils;

import com.allezo.common.CommonUtils;
import com.allezo.common.log.LogUtils;
import com.allezo.component.beans.IAtTimeItem;
import com.allezo.network.protocols.AtTimeAdItem;

import java.util.ArrayList;
import java.util.List;

public class AtTimeItem implements IAtTimeItem {

    private AtTimeAdItem.AdtimerbeansBean adtimerbeansBean;

    private final long startTimeMillis;
    private final long endTimeMillis;

    /**
     * The bean must not be null, because both times are read from it right here.
     */
    public AtTimeItem(AtTimeAdItem.AdtimerbeansBean adtimerbeansBean) {
        this.adtimerbeansBean = adtimerbeansBean;
        startTimeMillis = CommonUtils.encodeMillis(adtimerbeansBean.getStartmillisecond());
        endTimeMillis = CommonUtils.encodeMillis(adtimerbeansBean.getStopmillisecond());
    }

    /**
     * A null list gives null rather than an empty list; otherwise it makes one wrapper per
     * element, in the same order, and a null element fails in the constructor.
     */
    public static ArrayList<IAtTimeItem> asAtTimeItemList(List<AtTimeAdItem.AdtimerbeansBean> list) {
        if (list == null) return null;
        ArrayList<IAtTimeItem> atTimeAdItemBeans = new ArrayList<>();
        for (AtTimeAdItem.AdtimerbeansBean bean : list) {
            atTimeAdItemBeans.add(new AtTimeItem(bean));
        }
        return atTimeAdItemBeans;
    }

    @Override
    public long endTimeMillis() {
        // A stored 0 is returned as 0 without decoding; startTimeMillis has no such case and
        // always decodes.
        return endTimeMillis == 0 ? 0 : CommonUtils.decodeMillis(endTimeMillis);
    }

    @Override
    public int id() {
        return adtimerbeansBean == null ? -1 : adtimerbeansBean.getIdX();
    }

    @Override
    public int playCount() {
        return adtimerbeansBean != null ? adtimerbeansBean.getPlaytimes() : 0;
    }

    @Override
    public long startTimeMillis() {
        return CommonUtils.decodeMillis(startTimeMillis);
    }

    @Override
    public int[] weeks() {
        if (adtimerbeansBean == null) {
            return null;
        }

        // 2. 数据为每天, 填充到返回参数
        // 3. 数据为每周, 直接填充
        // 4. 否则为空

        String actiontype = adtimerbeansBean.getActiontype();
        if (TextUtils.isEmpty(actiontype)) {
            LogUtils.e("actiontype isEmpty");
            return null;
        }

        // everyday gives all seven numbers, Monday 2 through Saturday 7 and then 1, and the day
        // list is not consulted.
        if ("everyday".equals(actiontype)) {
            return new int[]{2, 3, 4, 5, 6, 7, 1};
        }

        List<String> timequantumjson = adtimerbeansBean.getTimequantumjson();
        if (CommonUtils.isEmpty(timequantumjson)) {
            LogUtils.e("timequantumjson isEmpty");
            return null;
        }

        List<Integer> weeks = new ArrayList<>();
        for (String timequantum : timequantumjson) {
            if (TextUtils.isEmpty(timequantum)) {
                LogUtils.w("timequantumjson for item isEmpty");
                continue;
            }
            // Labels for Monday to Saturday give options 1 to 6; any other non-empty label, the
            // Sunday label included, gives -1.
            int option = 0;
            switch (timequantum) {
                case "周一":
                    option = 1;
                    break;
                case "周二":
                    option = 2;
                    break;
                case "周三":
                    option = 3;
                    break;
                case "周四":
                    option = 4;
                    break;
                case "周五":
                    option = 5;
                    break;
                case "周六":
                    option = 6;
                    break;
                default:
                    option = -1;
                    break;
            }
            // Each option becomes its day number plus one, and -1 becomes 1. For example, the list
            // Monday, Wednesday, empty string yields 2 then 4, with the empty item skipped;
            // repeated labels add repeated numbers.
            switch (option) {
                case 1:
                    weeks.add(2);
                    break;
                case 2:
                    weeks.add(3);
                    break;
                case 3:
                    weeks.add(4);
                    break;
                case 4:
                    weeks.add(5);
                    break;
                case 5:
                    weeks.add(6);
                    break;
                case 6:
                    weeks.add(7);
                    break;
                case -1:
                    weeks.add(1);
                    break;
                default:
                    break;
            }
        }
        // If every item was empty, no numbers were added, and null is returned as in the other
        // no-data cases.
        if (CommonUtils.isEmpty(weeks)) {
            return null;
        }
        int[] result = new int[weeks.size()];
        for (int i = 0; i < result.length; ++i) {
            result[i] = weeks.get(i);
        }
        return result;
    }
}
