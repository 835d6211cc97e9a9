/*
 * Maps layout sizes and positions between design coordinates and two special boards. Each board is
 * recognised by a board id from the cached AppConfig together with a feature flag. For direction 0
 * the check is isTcwTemplateBoard, with an 800 by 1280 screen and a scale of 1.6. For any other
 * direction it is isYongHuiBoard, with a 2560 by 800 screen, a scale of 0.625 and a split at x
 * 1280. On any other board each method returns its input truncated to int, and every call reads
 * the config again.
 */
package com.allezo.yxf.utils;

import app.log.Logger;
import com.allezo.yxf.cache.CacheManager;

public class ScreenAdapter
{

    // 分辨率宽
    public static int getScreenWidth(int direction, int width)
    {
        if (direction == 0)
        {
            // Only direction 0 takes this branch; every other value, not only 1, goes to the
            // second board's check.
            return isTcwTemplateBoard() ? 800 : width;
        }
        else
        {
            boolean isSupport = isYongHuiBoard();
            Logger.debug("getScreenWidth screenId:" + direction + ",isSupport: " + isSupport);
            return isSupport ? 2560 : width;
        }
    }

    public static int getScreenHeight(int direction, int height)
    {
        if (direction == 0)
        {
            return isTcwTemplateBoard() ? 1280 : height;
        }
        else
        {
            boolean isSupport = isYongHuiBoard();
            Logger.debug("getScreenHeight screenId:" + direction + ",isSupport: " + isSupport);
            return isSupport ? 800 : height;
        }
    }

    /**
     * 竖屏变横屏，同步计算元素尺寸
     */
    public static int adaptWidth(int direction, double height)
    {
        if (height == 0)
        {
            return 0;
        }

        if (direction == 0)
        {
            if (isTcwTemplateBoard())
            {
                int temp = (int) (height / 1.6f);
                return (int) temp;
            }
            else
            {
                return (int) height;
            }
        }
        else
        {
            if (isYongHuiBoard())
            {
                // 0.625 times 2 scales by 1.25, so a height of 1000 gives 1250.
                double temp = 0.625f * height * 2;
                return (int) temp;
            }
            else
            {
                return (int) height;
            }
        }
    }

    /**
     * 横屏变竖屏，同步计算元素尺寸
     */
    public static int templateChangeHeight(int direction, double height)
    {
        if (height == 0)
        {
            return 0;
        }
        Logger.debug("templateChangeHeight screenId:" + direction + ",height: " + height);
        if (direction == 0)
        {
            if (isTcwTemplateBoard())
            {
                // For example, 1000 becomes 1600.
                int temp = (int) (height * 1.6f);
                return (int) temp;
            }
            else
            {
                return (int) height;
            }
        }
        else
        {
            if (isYongHuiBoard())
            {
                // Dividing by 0.625 only, without the factor of 2 that adaptWidth uses, so this
                // is not the exact inverse of adaptWidth.
                double temp = (height / 0.625f);
                return (int) temp;
            }
            else
            {
                return (int) height;
            }
        }
    }

    /**
     * 横屏变竖屏，同步计算元素尺寸
     */
    public static int templateChangeWidth(int direction, double width)
    {
        if (width == 0)
        {
            return 0;
        }
        Logger.debug("templateChangeWidth screenId:" + direction + ",width: " + width);
        if (direction == 0)
        {
            if (isTcwTemplateBoard())
            {
                int temp = (int) (width / 1.6f);
                return (int) temp;
            }
            else
            {
                return (int) width;
            }
        }
        else
        {
            if (isYongHuiBoard())
            {
                // A width of 1000 gives 625; unlike adaptWidth, there is no factor of 2 here.
                double temp = 0.625f * width;
                return (int) temp;
            }
            else
            {
                return (int) width;
            }
        }
    }

    /**
     * 判断是否是新售平台永辉板子
     *
     * @return true是
     */
    private static boolean isYongHuiBoard()
    {
        // If reading the board id throws, it stays 0 and the check is false.
        int apterId = 0;
        try
        {
            apterId = CacheManager.getInstance().getAppConfig().getBoardApterId();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        boolean isSupportYongHui = CacheManager.getInstance().getAppConfig().isSupportYongHuiThreeScreen();
        // Both conditions must hold: board id 164 and the three-screen flag.
        return (apterId == 164 && isSupportYongHui) ? true : false;
    }

    /**
     * adaptWidth 的逆换算
     */
    public static int toDesignHeight(int direction, double height)
    {
        if (height == 0)
        {
            return 0;
        }
        if (direction == 0)
        {
            if (isTcwTemplateBoard())
            {
                // Truncation in adaptWidth loses the fraction, so a round trip can come back one
                // pixel short.
                int temp = (int) (height * 1.6f);
                return (int) temp;
            }
            else
            {
                return (int) height;
            }
        }
        else
        {
            if (isYongHuiBoard())
            {
                // 1000 / 0.625 / 2 = 800, the inverse of adaptWidth's 1.25 factor.
                double temp = height / 0.625f / 2;
                return (int) temp;
            }
            else
            {
                return (int) height;
            }
        }
    }

    /**
     * 调整左上角坐标位置
     */
    public static int adjustAdLeft(int direction, double left)
    {
        if (left == 0)
        {
            return 0;
        }

        if (direction == 0)
        {
            if (isTcwTemplateBoard())
            {
                int temp = (int) (left / 1.6f);
                return (int) temp;
            }
            else
            {
                return (int) left;
            }
        }

        if (isYongHuiBoard())
        {
            Logger.debug("adChangeLeft left:" + left);
            // x values at or past 1280 are shifted back by 1280 before scaling, so 1500 gives
            // (1500 - 1280) × 1.25 = 275, while 500 gives 625.
            if (left >= 1280)
            {
                left -= 1280;
            }
            double temp = 0.625f * left * 2;
            return (int) temp;
        }
        return (int) left;
    }

    /**
     * 调整左上角坐标位置
     */
    public static int adjustAdTop(int direction, double left, double top)
    {
        // The zero shortcut applies only to direction 0; in the other branch a top of 0 with left
        // under 1280 still becomes 640.
        if (direction == 0)
        {
            if (top == 0)
            {
                return 0;
            }

            if (isTcwTemplateBoard())
            {
                int temp = (int) (top * 1.6f);
                return (int) temp;
            }
            else
            {
                return (int) top;
            }
        }
        else
        {
            if (isYongHuiBoard())
            {
                Logger.debug("adChangeTop left:" + left + ",top: " + top);
                double trueTop;
                // 左侧屏幕的纵坐标需加上800
                if (left < 1280)
                {// 1280 = 2560 / 2
                    // Example: left 500 and top 100 give (100 + 800) / 1.25 = 720, while left 1500
                    // and top 100 give 80.
                    trueTop = top + 800;
                }
                else
                {
                    trueTop = top;
                }
                double temp = trueTop / 0.625f / 2;
                return (int) temp;
            }
            else
            {
                return (int) top;
            }

        }
    }

    private static boolean isTcwTemplateBoard()
    {
        int apterId = 0;
        try
        {
            apterId = CacheManager.getInstance().getAppConfig().getBoardApterId();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        boolean isSupportYongHui = CacheManager.getInstance().getAppConfig().isTcwAdjustTemplate();
        // True only for board id 86 with isTcwAdjustTemplate set; a failure reading the id leaves
        // it 0, which gives false.
        return (apterId == 86 && isSupportYongHui) ? true : false;
    }

    /**
     * 判断是否永辉三横屏
     *
     * @return true支持，反之是横屏
     */
    public static boolean needsScreenRotation()
    {
        // Uses the same test as the second-direction scaling, so rotation and the 0.625 scale
        // always switch on together.
        return isYongHuiBoard();
    }
}
