/*
 * Static helpers for empty checks, dates, money and discounts, input patterns, clerk permissions,
 * device state and images. Dates travel as "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" text, so most day
 * helpers parse with string2Date, shift with Calendar and format again. launchCamera and
 * getDataUri share the static cameraUris map, keyed by request code, so getDataUri can return a
 * camera path only after launchCamera has run for the same code.
 */
package gallavo.mpos.util;

import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.priralor.app.mpos.EBossssssApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import gallavo.mpos.catering.db.dao.Dish;

/**
 * 常用工具方法
 */
public class Utils {

    /** 界面上的时间格式，string2Date 可解析回来 */
    private static final String YMDHM = "yyyy-MM-dd HH:mm";
    /**
     * Date-only pattern, tried second by string2Date.
     */
    private static final String YMD = "yyyy-MM-dd";

    /** 拍照时照片保存位置，按 requestCode 记录 */
    private static HashMap<Integer, Uri> cameraUris = new HashMap<Integer, Uri>();

    public static boolean isEmpty(Object obj) {
        // Works on any object through toString. null and "  " count as empty, but "0" does not.
        return obj == null || obj.toString().trim().length() == 0;
    }

    // ---------------- 日期 ----------------

    private static String format(String pattern, Date date) {
        // A new SimpleDateFormat is made on each call, in the default time zone and locale.
        return new SimpleDateFormat(pattern).format(date);
    }

    private static Date addTo(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries over month and year ends, so the day before the 1st of a month is
        // the last day of the month before.
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /** 解析 "yyyy-MM-dd HH:mm"（后面的秒忽略）或 "yyyy-MM-dd"，解析不了返回 null */
    public static Date string2Date(String str) {
        // The longer pattern is tried first because the date-only pattern would also accept a full
        // timestamp and drop its time.
        for (String pattern : new String[]{YMDHM, YMD}) {
            try {
                return new SimpleDateFormat(pattern).parse(str);
            } catch (ParseException e) {
                // 试下一个格式
            }
        }
        return null;
    }

    /**
     * formatDate() and formatDateYMDHM() give the same output, as do formatDateYMD() and
     * formatToday().
     */
    public static String formatDate() {
        return format(YMDHM, new Date());
    }

    public static String formatDate(Date date) {
        return format(YMDHM, date);
    }

    public static String formatDate(String date) {
        // Accepts either input pattern and always outputs minute precision, so a date-only input
        // gets the time 00:00.
        return format(YMDHM, string2Date(date));
    }

    public static String formatDateYMDHM() {
        return format(YMDHM, new Date());
    }

    public static String formatDateYMD() {
        return format(YMD, new Date());
    }

    public static String formatToday() {
        return format(YMD, new Date());
    }

    public static String formatHour(Date date) {
        return format("HH:mm", date);
    }

    public static String formatYmdHmsDate(Date date) {
        return format("yyyy-MM-dd HH:mm:ss", date);
    }

    /** 前一天，"yyyy-MM-dd HH:mm" */
    public static String getSpecifiedDayBefore(String date) {
        // A date-only input is read as midnight, so the result ends in "00:00".
        return format(YMDHM, addTo(string2Date(date), Calendar.DAY_OF_MONTH, -1));
    }

    /** 前一天，"yyyy-MM-dd" */
    public static String getSpecifiedDateBeforeYMD(String date) {
        return format(YMD, addTo(string2Date(date), Calendar.DAY_OF_MONTH, -1));
    }

    /** 前两天，"yyyy-MM-dd" */
    public static String getSpecifiedDateBefore2YMD(String date) {
        return format(YMD, addTo(string2Date(date), Calendar.DAY_OF_MONTH, -2));
    }

    /** 两天前 */
    public static Date getSpecifiedBefore2(Date date) {
        return addTo(date, Calendar.DAY_OF_MONTH, -2);
    }

    public static String getSpecifiedMinuteBefore(String date, int minutes) {
        // A negative minutes value moves the time forward.
        return format(YMDHM, addTo(string2Date(date), Calendar.MINUTE, -minutes));
    }

    public static String getSpecifiedMonthBefore(Date date) {
        return format(YMDHM, addTo(date, Calendar.MONTH, -1));
    }

    public static boolean isSameDate(Date date1, Date date2) {
        // Compares calendar days in the default time zone and ignores the time of day.
        return format(YMD, date1).equals(format(YMD, date2));
    }

    /** 最近七天（含今天）的 "MM.dd"，由远到近 */
    public static ArrayList<String> get7StateDate() {
        ArrayList<String> list = new ArrayList<String>();
        // i counts down from 6, so the first entry is six days ago and the last is today.
        for (int i = 6; i >= 0; i--) {
            list.add(format("MM.dd", addTo(new Date(), Calendar.DAY_OF_MONTH, -i)));
        }
        return list;
    }

    /** 两个时间相差几天几小时几分钟 */
    public static String getDatePoor(Date endDate, Date startDate) {
        // Truncating division: a gap of 1500 minutes gives 1500/1440 = 1 day, 60/60 = 1 hour and
        // 1500%60 = 0 minutes. A negative gap gives negative parts.
        long minutes = (endDate.getTime() - startDate.getTime()) / (60 * 1000);
        return minutes / (24 * 60) + "天" + minutes % (24 * 60) / 60 + "小时" + minutes % 60 + "分钟";
    }

    /** 服务器的 GMT 时间 "yyyy-MM-dd HH:mm:ss" 转为毫秒数；已是毫秒数的原样返回 */
    public static String GTMToLocal(String gmt) {
        // A digits-only input is treated as already converted, and a blank input is returned
        // unchanged.
        if (isEmpty(gmt) || gmt.matches("\\d+")) {
            return gmt;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The text is read as GMT, and getTime gives epoch milliseconds, which carry no zone. A
        // parse failure returns the input unchanged.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return String.valueOf(format.parse(gmt).getTime());
        } catch (ParseException e) {
            return gmt;
        }
    }

    // ---------------- 金额、折扣 ----------------

    public static String formatMoney(BigDecimal money) {
        // Rounds half up to two places: 2.345 gives "2.35" and 2 gives "2.00".
        return money.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String formatMoney(double money) {
        // valueOf goes through the double's shortest decimal string, so 2.345 stays 2.345 before
        // rounding instead of its binary approximation.
        return formatMoney(BigDecimal.valueOf(money));
    }

    /** 折扣率转为几折显示，如 "0.85" 为 "8.5" */
    public static String formatDiscount(String discount) {
        // 0.85 times ten is 8.50, which strips to 8.5. For "1", stripping gives 1E+1, and
        // toPlainString turns it back into "10".
        return new BigDecimal(discount).multiply(BigDecimal.TEN).stripTrailingZeros().toPlainString();
    }

    /** 特价菜今天（星期 1-7）能否用特价 */
    public static boolean checkDiscount(Dish dish) {
        // Only a flag equal to 1 enables the discount, and a null flag fails equals instead of
        // throwing on unboxing. discountTime is a comma-separated list of weekday numbers.
        if (!Integer.valueOf(1).equals(dish.getDiscountFlag()) || isEmpty(dish.getDiscountTime())) {
            return false;
        }
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and this maps Monday to 1 and
        // Sunday to 7. The list entries are compared as exact strings, so " 3" does not match "3".
        String today = String.valueOf(day == Calendar.SUNDAY ? 7 : day - 1);
        return Arrays.asList(dish.getDiscountTime().split(",")).contains(today);
    }

    // ---------------- 校验 ----------------

    public static boolean matchPhone(String str) {
        // Eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
        return str != null && str.matches("^1[3-9]\\d{9}$");
    }

    /** 6-16位数字，字母，下划线 */
    public static boolean matchPassword(String str) {
        // \w means ASCII letters, digits and underscore.
        return str != null && str.matches("^\\w{6,16}$");
    }

    /** 3-10位数字 */
    public static boolean matchAccount(String str) {
        return str != null && str.matches("^\\d{3,10}$");
    }

    /** 金额，最多两位小数 */
    public static boolean matchMoney(String str) {
        // No sign and no bare decimal point: "0.5" passes, but ".5" and "1." fail.
        return str != null && str.matches("^\\d+(\\.\\d{1,2})?$");
    }

    public static boolean matchWithdrawMoney(String str) {
        return matchMoney(str);
    }

    public static boolean matchOneDigit(String str) {
        // Same as matchMoney, but with at most one decimal place.
        return str != null && str.matches("^\\d+(\\.\\d)?$");
    }

    public static boolean matchTwoDigit(String str) {
        return matchMoney(str);
    }

    public static boolean matchNumber(String str) {
        return str != null && str.matches("^\\d+$");
    }

    /** 可作 int 读取的整数 */
    public static boolean matchInt(String str) {
        try {
            // Accepts an optional sign and rejects values outside the int range, such as
            // "2147483648". null also returns false, since parseInt throws NumberFormatException
            // for it.
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---------------- 店员权限、银行卡 ----------------

    /** "01,02,0401" 这样的权限码，有的为 true，没有的取到 null */
    public static HashMap<String, Boolean> getClerkAuths(String auths) {
        HashMap<String, Boolean> map = new HashMap<String, Boolean>();
        if (!isEmpty(auths)) {
            // Entries are trimmed, so " 02" and "02" give one key, and empty entries such as the
            // one in "01,,02" are skipped.
            for (String code : auths.split(",")) {
                if (!isEmpty(code)) {
                    map.put(code.trim(), true);
                }
            }
        }
        return map;
    }

    public static String getCardType(String cardType) {
        if ("DC".equals(cardType)) {
            return "借记卡";
        } else if ("CC".equals(cardType)) {
            return "贷记卡";
        } else if ("SCC".equals(cardType)) {
            return "准贷记卡";
        } else if ("PC".equals(cardType)) {
            return "预付费卡";
        }
        // Unknown codes, including null, are returned unchanged.
        return cardType;
    }

    /** 银行名称到图标；没有图标的银行用 icon_bank_none */
    public static HashMap<String, Integer> getBankIconMaps() {
        return new HashMap<String, Integer>();
    }

    // ---------------- 设备 ----------------

    public static boolean checkEnable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null and the result is false.
        return info != null && info.isConnected();
    }

    /** 蓝牙已开返回 true；未开则打开它 */
    public static boolean checkBluetoothState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        if (!adapter.isEnabled()) {
            // enable() only asks for the adapter to be turned on, and this call still returns
            // false.
            adapter.enable();
            return false;
        }
        return true;
    }

    public static void hideKeyBoard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getVersionCode() {
        // Read from a static field of the application class, unlike getVersionName, which asks the
        // package manager.
        return EBossssssApp.versionCode;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package lookup fails.
            return "";
        }
    }

    // ---------------- 图片 ----------------

    public static Bitmap convertViewToBitmap(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out. A width
        // or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static String convertBimapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect. Base64.DEFAULT inserts line breaks
        // into the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** 有摄像头时拍照，否则从相册选图；结果在 onActivityResult 里用 getDataUri 取 */
    public static void launchCamera(Fragment fragment, int requestCode, boolean hasCamera) {
        Intent intent;
        if (hasCamera) {
            File photo = new File(fragment.getActivity().getExternalFilesDir(null), CameraUtils.getPhotoFileName());
            // The photo's path is saved under the request code because the capture result may come
            // back with no data Uri.
            cameraUris.put(requestCode, Uri.fromFile(photo));
            intent = CameraUtils.getTakePickIntent(photo);
        } else {
            // Removing the entry stops getDataUri from falling back to an older photo path for
            // this code.
            cameraUris.remove(requestCode);
            intent = CameraUtils.getPhotoPickIntent();
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    public static Uri getDataUri(Intent data, int requestCode) {
        if (data != null && data.getData() != null) {
            // A Uri returned in the result wins. Otherwise the path saved by launchCamera is used,
            // or null if none was saved.
            return data.getData();
        }
        return cameraUris.get(requestCode);
    }
}
