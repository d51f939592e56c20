package com.talsalia.yiqitong.tools;

/**
 * 时间格式工具
 */
public class util {

    /** 秒数转为 时:分:秒（不足一小时为 分:秒） */
    public static String secToTime(int time) {
        if (time <= 0) {
            return "00:00";
        }
        // 3725 gives 1, 2 and 5, so "01:02:05"; 125 gives "02:05". Hours are not capped, and zero
        // or negative input gives "00:00".
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        if (hour == 0) {
            return String.format("%02d:%02d", minute, second);
        }
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }
}
