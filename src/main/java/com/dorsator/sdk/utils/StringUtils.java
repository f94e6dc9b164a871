/*
 * Static text helpers for the SDK's screens: a route summary built from an AMap navigation path,
 * metre-to-kilometre distance text, Chinese numeral parsing, date formatting, a version string and
 * IPv4 checking. The class holds no state, and each method stands alone. The only internal call is
 * from getRouteOverView to getTrafficNumber. The m2km, m2kmString, m2km2 and getDistanceUnit
 * methods all switch to kilometres at the same point, above 1000 m, so a unit flag from
 * getDistanceUnit matches the number text from m2kmString or m2km2.
 */
package com.dorsator.sdk.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.dorsator.sdk.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StringUtils {
    /**
     * 判断字符串是否为空
     * @param string 字符串
     * @return true 非空，false 为空
     */
    public static boolean isNonNull(String string) {
        // TextUtils.isEmpty is true for null or a zero-length string, so both give false here; a
        // string of spaces gives true.
        return !TextUtils.isEmpty(string);
    }

    /**
     * 获取信号灯数量
     * @param naviPath 导航路线
     * @return 路线上所有路段的信号灯总数
     */
    private static int getTrafficNumber(AMapNaviPath naviPath) {
        // A missing path counts as zero lights, so getRouteOverView can call this without its own
        // check.
        if (null == naviPath) {
            return 0;
        }

        int number = 0;
        List<AMapNaviStep> steps = naviPath.getSteps();
        // Adds the per-step light counts over the whole path; the step list itself must not be
        // null.
        for (AMapNaviStep aMapNaviStep : steps) {
            number += aMapNaviStep.getTrafficLightNumber();
        }

        return number;
    }

    /**
     * 获取路线概览（过路费、红绿灯数量）
     */
    public static Spanned getRouteOverView(AMapNaviPath naviPath) {
        final String htmlTextLabel = "";

        if (null == naviPath) {
            return Html.fromHtml(htmlTextLabel);
        }

        // The parts are appended in a fixed order, toll first and then lights, with no separator,
        // and a zero part is left out; e.g. a toll of 15 with 8 lights gives 过路费约15元红绿灯8个, with 15
        // in red.
        String rtn = htmlTextLabel;
        int traffics = naviPath.getTollCost(); // 收费
        if (traffics > 0) {
            rtn += "过路费约" + "<font color=\"red\" >" + traffics + "</font>" + "元";
        }

        // The same variable is reused, now holding the summed light count instead of the toll.
        traffics = getTrafficNumber(naviPath); // 信号灯数量
        if (traffics > 0) {
            rtn += "红绿灯" + traffics + "个";
        }

        // Html.fromHtml turns the font tag into a colour span, so the toll figure shows in red.
        return Html.fromHtml(rtn);
    }

    /**
     * 将m转换为km并保留两位小数
     * @param distance 距离（m）
     * @return 超过1000m时为 xx.xxkm，否则为 xxm
     */
    public static String m2km(int distance) {
        String rtn = null;
        // The pattern gives at least one integer digit and exactly two decimals, with
        // DecimalFormat's default HALF_EVEN rounding; the decimal mark follows the default locale.
        DecimalFormat df = new DecimalFormat("#####0.00");
        // The test is strictly greater, so 1000 gives "1000m", 1001 gives "1.00km" and 1234 gives
        // "1.23km".
        if (distance > 1000) {
            rtn = df.format(distance / (double) 1000) + "km";
        } else {
            rtn = String.valueOf(distance) + "m";
        }
        return rtn;
    }

    public static String m2kmString(int distance) {
        String rtn = null;
        DecimalFormat df = new DecimalFormat("#####0.00");
        if (distance > 1000) {
            // Uses the same split as m2km but adds no unit; getDistanceUnit tells which unit the
            // number is in.
            rtn = "" + df.format(distance / (double) 1000);
        } else {
            rtn = "" + String.valueOf(distance);
        }
        return rtn;
    }


    /**
     * True exactly when m2km, m2kmString and m2km2 switch to kilometres, e.g. false for 1000 and
     * true for 1001.
     */
    public static boolean getDistanceUnit(int distance){
        boolean isKilometers = false;
        if (distance > 1000) {
            isKilometers =  true;
        } else {
            isKilometers = false;
        }
        return isKilometers;
    }


    /**
     * 将m转换为km并保留两位小数
     * @param distance 距离（m）
     * @return 超过1000m时为km数值，否则为m数值（不带单位）
     */
    public static String m2km2(int distance) {
        String rtn = null;
        DecimalFormat df = new DecimalFormat("#####0.00");
        if (distance > 1000) {
            rtn = String.valueOf(df.format(distance / (double) 1000));
        } else {
            rtn = String.valueOf(distance);
        }
        return rtn;
    }

    /**
     * 将m转换为km并保留1位小数
     * @param distance 距离（m）
     * @return 以0.1km为单位的整数值
     */
    public static int m2km1(int distance) {
        String rtn = null;
        DecimalFormat df = new DecimalFormat("#####0.0");
        // The result is in tenths of a kilometre. For example, 1234 formats to "1.2" and then
        // becomes 12. 950 takes the else branch, where integer division truncates it to 9.
        if (distance > 1000) {
            rtn = df.format(distance / (double) 1000);
            distance = (int)(Double.parseDouble(rtn) * 10);
        } else {
            distance = distance / 100;
        }
        return distance;
    }

    /**
     * 将m转换为km并保留两位小数
     * @param distance 距离（m）
     * @return km数值（不带单位）
     */
    public static String m2km3(int distance) {
        String rtn = null;
        DecimalFormat df = new DecimalFormat("#####0.00");
        // There is no metre branch, so short distances come out as fractions of a km, e.g. 500
        // gives "0.50".
        rtn = String.valueOf(df.format(distance / (double) 1000));
        return rtn;
    }

    /**
     * Parses Chinese numerals such as "三百二十" into 320. Zero (零) and other characters are ignored.
     * 十, 百 and 千 multiply the current digit; 万 multiplies all since the last 亿, and 亿 all before it,
     * so "一万二千" gives 12000 and "十二万" 120000.
     */
    public static int chineseNumber2Int(String chinese) {
        // Trace of "一百零五": 一 sets temp 1; 百 makes temp 100 and count 1; 零 matches nothing; 五 finds
        // count set, moves 100 into result and sets temp 5; the last character adds temp, giving
        // 105.
        int result = 0;
        // temp starts at 1 so a leading unit works alone, e.g. "十" gives 1×10 = 10.
        int temp = 1;//存放一个单位的数字如：十万
        int count = 0;//判断是否有chArr
        char[] cnArr = new char[] { '一', '二','三', '四', '五', '六', '七', '八', '九' };
        char[] chArr = new char[] { '十', '百', '千', '万', '亿'};
        for (int i = 0; i < chinese.length(); i++) {
            boolean b = true;//判断是否是chArr

            char c = chinese.charAt(i);
            for (int j = 0; j < cnArr.length; j++) {//非单位，即数字
                if (c == cnArr[j]) {
                    if(0 != count){//添加下一个单位之前，先把上一个单位值添加到结果中
                        result += temp;
                        temp = 1;
                        count = 0;
                    }
                    // 下标+1，就是对应的值
                    temp = j + 1;
                    b = false;
                    break;
                }
            }
            if(b){//单位{'十','百','千','万','亿'}
                for (int j = 0; j < chArr.length; j++) {
                    if (c == chArr[j]) {
                        switch (j) {
                            case 0:
                                temp *= 10;
                                break;
                            case 1:
                                temp *= 100;
                                break;
                            case 2:
                                temp *= 1000;
                                break;
                            case 3:
                                // 万 pulls the part of result below 亿 back into temp before
                                // scaling, so digits already flushed by an earlier unit are
                                // included, e.g. "十二万" flushes 10, then gives (10+2)×10000 =
                                // 120000.
                                temp = (result % 100000000 + temp) * 10000;
                                result -= result % 100000000;
                                break;
                            case 4:
                                // Arithmetic is int, so totals above Integer.MAX_VALUE (about
                                // 二十一亿) wrap around.
                                temp = (result + temp) * 100000000;
                                result = 0;
                                break;
                            default:
                                break;
                        }
                        count++;
                    }
                }
            }
            // The pending group is only added on the last character; an empty string skips the
            // loop and returns 0.
            if (i == chinese.length() - 1) {//遍历到最后一个字符
                result += temp;
            }
        }
        return result;
    }

    /**
     * 时间类型转字符串
     * @param strFormat 日期格式
     * @param longTime 长整型时间
     * @return 日期字符串
     */
    public static String timeToString(String strFormat, long longTime) {
        String strDate = null;
        // An invalid pattern makes the constructor throw IllegalArgumentException, which the
        // catches below do not handle.
        SimpleDateFormat format = new SimpleDateFormat(strFormat, Locale.getDefault());
        // 字符串转时间
        try {
            // The time is formatted, parsed back and formatted again; if parsing throws
            // ParseException the stack trace is printed and null is returned.
            String strTime = format.format(new Date(longTime));
            Date date = format.parse(strTime);
            strDate = format.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return strDate;
    }

    /**
     * 更新历史版本号转新版本号格式
     * @param context 上下文
     * @param oldVersionInt 整型的历史版本号，如 10、11...
     * @return 新版本号格式 1.0、1.1...
     */
    public static String versionTo(Context context, int oldVersionInt) {
        String strVersion = String.format(context.getString(R.string.int_placeholder), oldVersionInt);
        StringBuilder builder = new StringBuilder(strVersion);
        // A dot goes after the first character of the formatted text, so "11" becomes "1.1" and
        // "123" becomes "1.23".
        builder.insert(1, ".");
        return builder.toString();
    }

    public static boolean isValidIP(String ip){
        if (TextUtils.isEmpty(ip)) {
            return false;
        }

        // The -1 limit keeps trailing empty parts, so "1.2.3.4." has five parts and is rejected.
        // Signs like "+1" parse through Integer.parseInt.
        String[]ips = ip.split("\\.", -1);
        if(ips.length == 4){
            for (String ipi : ips) {
                Integer a;
                try {
                    a = Integer.parseInt(ipi);
                } catch (NumberFormatException e) {
                    return false;
                }
                if(a < 0 || a > 255){
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
