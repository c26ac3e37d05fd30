/*
 * Converts between date strings, Date objects and epoch-second offsets with SimpleDateFormat, and
 * shifts times by days or minutes. Formatters are created inside each call and never stored, so no
 * formatter is shared between calls or threads. The conversion and shift helpers infer the input
 * pattern from the string length (8, 10, 12, 14, 16, 17 or 19 characters) and fall back to
 * yyyyMMddHHmmss for any other length. Failure handling differs by method: string2Date throws,
 * while getWantDate, getAfterTime and getBeforeTime print the stack trace and return their input
 * unchanged.
 */
package com.bm.engine.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {
    /**
     * The digits in each name give the length of a string in that pattern, and the trailing letter
     * gives its separator: W none, X slash, H hyphen. getWantDate picks among the same pattern
     * strings by input length.
     */
    public static final String PATTERN_STANDARD08W = "yyyyMMdd";
    public static final String PATTERN_STANDARD10X = "yyyy/MM/dd";
    public static final String PATTERN_STANDARD10H = "yyyy-MM-dd";
    public static final String PATTERN_STANDARD12W = "yyyyMMddHHmm";
    public static final String PATTERN_STANDARD16X = "yyyy/MM/dd HH:mm";
    public static final String PATTERN_STANDARD16H = "yyyy-MM-dd HH:mm";
    public static final String PATTERN_STANDARD14W = "yyyyMMddHHmmss";
    public static final String PATTERN_STANDARD19X = "yyyy/MM/dd HH:mm:ss";
    public static final String PATTERN_STANDARD19H = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_STANDARD17W = "yyyyMMddHHmmssSSS";
    
    
    
     // 获得当前日期
    @SuppressLint("SimpleDateFormat")
    public static String getData(){
        // Formats the current time in the default time zone as eight digits, year first; the
        // code's sample moment 2011-01-01 23:59:23 would give 20110101.
        return new SimpleDateFormat(PATTERN_STANDARD08W).format(new Date());
    }
    
     // 时间戳（秒）与当前时间的差值
    @SuppressLint("SimpleDateFormat")
    public static long doTime(String date){
        // Reads the argument as whole epoch seconds and subtracts the current epoch seconds, with
        // milliseconds divided by 1000 and truncated. A future timestamp gives a positive count of
        // seconds remaining and a past one a negative count; an argument 100 seconds ahead of now
        // yields 100. A non-numeric or null string makes Long.valueOf throw.
        long appointTime = Long.valueOf(date) - Long.valueOf(System.currentTimeMillis()/1000);
        return appointTime;
    }

    /**
     * "yyyy-MM-dd" -> "yyyy年MM月dd日"
     */
    public static String dateToString(String strDate) {
        String str = "";

        if(strDate == null){
            throw new IllegalArgumentException("timestamp null illegal");
        }

        String format = "yyyy-MM-dd";
        if (format == null || format.equals("")) {
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date d2 = null;
        try {
            // parse(String) needs only the leading yyyy-MM-dd to match, so for "2011-01-01
            // 23:59:23" the time part is ignored.
            d2 = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat formater = new SimpleDateFormat("yyyy");
        String year = formater.format(d2);

        SimpleDateFormat formater1 = new SimpleDateFormat("MM");
        String month = formater1.format(d2);

        SimpleDateFormat formater2 = new SimpleDateFormat("dd");
        String day = formater2.format(d2);

        // Year, month and day are formatted separately, keeping zero padding, then joined with the
        // Chinese year, month and day characters, so 2011-01-01 becomes 2011年01月01日.
        str = year + "年" + month + "月" + day+"日";

        return str;
    }
    
    
    
    
    
    
    /**
     * Date -> "yyyy-MM-dd HH:mm:ss"
     */
    public static String date2String(Date date) {
        if(date == null){
            throw new IllegalArgumentException("timestamp null illegal");
        }

        String format = PATTERN_STANDARD19H;
        if (format == null || format.equals("")) {
        }

        // Always formats with the 19-character hyphen pattern in the default time zone, so the
        // sample moment comes out as 2011-01-01 23:59:23.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String str_date = sdf.format(date);  
        return str_date;
    }

    /**
     * 字符串->Date
     * 
     * @param strDate
     * @param format
     * @return
     */
    public static Date string2Date(String strDate,String format) {
        if (strDate == null || strDate.equals("")) {
            throw new RuntimeException("strDate is null");
        }
        
        // 默认格式
        String pattern = PATTERN_STANDARD19H;
        if (format != null && !format.equals("")) {
            pattern = format;
        }
        
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        try {
            // Parse errors are rethrown wrapped in an unchecked RuntimeException, so callers need
            // no try block but must expect it.
            return sdf.parse(strDate);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } 
    }
    
    
    
    
    
    
    /**
     * 计算指定日期的后一天（结果未使用，始终返回true）
     */
    public static boolean getSpecifiedDayAfter(String str){ 
     Calendar c = Calendar.getInstance();
     Date date=null;
     try {
      date = new SimpleDateFormat("yyyy.MM.dd").parse(str);
     } catch (ParseException e) {
      e.printStackTrace();
     }
     c.setTime(date);
     int day=c.get(Calendar.DATE); 
     // Calendar is lenient by default, so day+1 past the end of a month rolls into the next month
     // and year; 2011.12.31 becomes 2012.01.01.
     c.set(Calendar.DATE,day+1);
     
     String dayAfter=new SimpleDateFormat("yyyy.MM.dd").format(c.getTime());
     return true; 
         
    }

    /**
     * 取得指定日期的前一天
     * 
     * @param specifiedDay
     * @return
     */
    public static String getSpecifiedDayBefore(String specifiedDay) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        // On the first of a month this sets day 0, which the lenient calendar turns into the
        // previous month's last day.
        c.set(Calendar.DATE, day - 1);

        // The input is read with a two-digit-year pattern, but the output is written with a
        // four-digit year and hyphens.
        String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        return dayBefore;
    }
    
     // 获取当前时间
    public static String getCurrentTime(String mFormat) {
        // The caller's pattern is used as given; a null or invalid pattern makes the
        // SimpleDateFormat constructor throw.
        final SimpleDateFormat sdf = new SimpleDateFormat(mFormat);
        return sdf.format(new Date());
 
    }
    
    // 获取明天的时间
    public static String getTomorrowTime() {
         Date date=new Date();  
        GregorianCalendar gc=new GregorianCalendar();   
         gc.setTime(date);  
         // Field 5 is Calendar.DATE, so this adds one day to now and carries into the next month
         // or year as needed.
         gc.add(5, 1);  
         Date d1=gc.getTime();  
        String dd=new SimpleDateFormat("yyyy-MM-dd").format(d1);  
         return dd;
    }
    
    
    
    /**
     * 指定日期时间，准换后指定格式输出
     * @param mTime   getWantDate("2011-01-01 23:59:23","yyyyMMdd")
     * @param mFormat
     * @return
     */
    public static String getWantDate(String mTime , String mFormat){
        if( !"".equals(mTime) && mTime != null ){
            int length = mTime.length();
            String forma = "";
            // The input pattern is chosen by length alone. For lengths 10, 16 and 19, a hyphen
            // selects the dashed form and otherwise slashes are assumed. "2011-01-01 23:59:23" has
            // 19 characters and a hyphen, so it is read as yyyy-MM-dd HH:mm:ss.
            switch (length) {
                case 8:
                    forma = "yyyyMMdd";
                    break;
                case 10:
                    if(mTime.contains("-"))
                     forma = "yyyy-MM-dd";
                    else 
                     forma = "yyyy/MM/dd";
                    break;
                case 12:
                    forma = "yyyyMMddHHmm";
                    break;
                case 14:
                    forma = "yyyyMMddHHmmss";
                    break;
                case 16:
                    if(mTime.contains("-"))
                     forma = "yyyy-MM-dd HH:mm";
                    else 
                     forma = "yyyy/MM/dd HH:mm";
                    
                    break;
                case 17:
                    forma = "yyyyMMddHHmmssSSS";
                    break;
                case 19:
                    if(mTime.contains("-"))
                     forma = "yyyy-MM-dd HH:mm:ss";
                    else 
                     forma = "yyyy/MM/dd HH:mm:ss";
                    break;
                default:
                    forma = "yyyyMMddHHmmss";
                    break;
            }
            // The output formatter is built outside the try, so an invalid or null mFormat throws
            // to the caller instead of returning mTime.
            final SimpleDateFormat sdf = new SimpleDateFormat(mFormat);
            try {
                Date mDate = new SimpleDateFormat( forma ).parse(mTime); 
                return sdf.format(mDate);
            } catch (Exception e) {
                e.printStackTrace();
            }   
        }
        
        // Reached on null or empty input or after a parse failure, returning the input unchanged.
        return mTime;
    }
    
    
    
    /**
     * 指定日期时间，后一分，后两分：
     * @param ll           时间String
     * @param mm          增加分钟数
     * @return
     */
    public static String getAfterTime( String ll , int mm ){
        try {
            // 按长度确定格式
            int length = ll.length();
            String forma = "";
            // Unlike getWantDate, lengths 10, 16 and 19 always assume hyphens here, so
            // slash-separated input fails to parse and comes back unchanged.
            switch (length) {
                case 8:
                    forma = "yyyyMMdd";
                    break;
                case 10:
                    forma = "yyyy-MM-dd";
                    break;
                case 12:
                    forma = "yyyyMMddHHmm";
                    break;
                case 14:
                    forma = "yyyyMMddHHmmss";
                    break;
                case 16:
                    forma = "yyyy-MM-dd HH:mm";
                    break;
                case 17:
                    forma = "yyyyMMddHHmmssSSS";
                    break;
                case 19:
                    forma = "yyyy-MM-dd HH:mm:ss";
                    break;
                default:
                    forma = "yyyyMMddHHmmss";
                    break;
            }
            // The same formatter parses the input and formats the result, so the output keeps the
            // input's layout. An eight-character date carries no time, so adding fewer than 1440
            // minutes to it returns the same date.
            final SimpleDateFormat sdf = new SimpleDateFormat( forma );   // 将字符串转换成时间格式
            // 取时间
            Date d1 = sdf.parse( ll );
            // 增加mm分钟
            Date d2 = new Date(d1.getTime() + mm * 60 * 1000);
            String tm = sdf.format( d2 );    // 时间格式转换字符串
            return tm;
        } catch (Exception e) {
            e.printStackTrace();
        }   
        // Any failure, including a null ll throwing on length(), ends here and returns ll
        // unchanged.
        return ll;
    }       
    
    /**
     * 指定日期时间，前一分，前两分：
     * @param ll           时间String
     * @param mm          减少分钟数
     * @return
     */
    public static String getBeforeTime( String ll , int mm ){
        try {
            // 按长度确定格式
            int length = ll.length();
            String forma = "";
            switch (length) {
                case 8:
                    forma = "yyyyMMdd";
                    break;
                case 10:
                    forma = "yyyy-MM-dd";
                    break;
                case 12:
                    forma = "yyyyMMddHHmm";
                    break;
                case 14:
                    forma = "yyyyMMddHHmmss";
                    break;
                case 16:
                    forma = "yyyy-MM-dd HH:mm";
                    break;
                case 17:
                    forma = "yyyyMMddHHmmssSSS";
                    break;
                case 19:
                    forma = "yyyy-MM-dd HH:mm:ss";
                    break;
                default:
                    forma = "yyyyMMddHHmmss";
                    break;
            }
            final SimpleDateFormat sdf = new SimpleDateFormat( forma );   // 将字符串转换成时间格式
            // 取时间
            Date d1 = sdf.parse( ll );
            // 减去mm分钟
            Date d2 = new Date(d1.getTime() - mm * 60 * 1000);
            String tm = sdf.format( d2 );    // 时间格式转换字符串
            return tm;
        } catch (Exception e) {
            e.printStackTrace();
        }   
        return ll;
    }   
    
    public static void main(String[] args) {
        // Prints 20110101, the 19-character sample converted to yyyyMMdd.
        System.out.println(getWantDate("2011-01-01 23:59:23","yyyyMMdd" ));
    }
}
