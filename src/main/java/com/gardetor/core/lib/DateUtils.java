/*
 * Formats, parses and shifts dates held as strings, epoch-millisecond longs and Date objects. The
 * pattern constants are passed to SimpleDateFormat, and getDataBaseDateTimeFormat and
 * getDateFormatByYmdhms also use them to choose which slice of a fixed-width input to keep. The
 * fixed-width helpers work purely by character position: database values are laid out as
 * "yyyy-MM-dd HH:mm:ss" (at least 19 characters) and compact values as "yyyyMMddHHmmss" (at least
 * 14). splitYmdhmsMap feeds getDateFormatByYmdhms, and addDay is built on trimDateStr and addDate.
 * Parsing and formatting use the default time zone; only getCalendar sets GMT+09:00.
 */
package com.gardetor.core.lib;

import android.annotation.TargetApi;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DateUtils {

    //구분자가 없는 포맷
    public static final String yyyyMM = "yyyyMM";
    public static final String yyyyMMdd = "yyyyMMdd";
    public static final String yyyyMMddHHmm = "yyyyMMddHHmm";
    public static final String yyyyMMddHHmmss = "yyyyMMddHHmmss";

    //구분자가 하이픈(-) 또는 점(.)인 포맷
    public static final String yyyy_MM = "yyyy-MM";
    public static final String yyyy_MM2 = "yyyy.MM";
    public static final String yyyy_MM_dd = "yyyy-MM-dd";
    public static final String yyyy_MM_dd2 = "yyyy.MM.dd";
    public static final String yyyy_MM_dd_HHmm = "yyyy-MM-dd HH:mm";
    public static final String yyyy_MM_dd_HHmm2 = "yyyy.MM.dd HH:mm";
    public static final String yyyy_MM_dd_HHmmss = "yyyy-MM-dd HH:mm:ss";
    public static final String yyyy_MM_dd_HHmmss2 = "yyyy.MM.dd HH:mm:ss";




    public static final String FMT_YEAR    = "yyyy";
    public static final String FMT_MON     = "MM";
    public static final String FMT_DAY     = "dd";
    public static final String FMT_HOUR    = "HH";
    public static final String FMT_MINUTE  = "mm";
    public static final String FMT_SECOND  = "ss";
    public static final String FMT_TIME    = "HH:mm:ss";
    public static final String FMT_TIME2   = "HHmmss";
    public static final String FMT_HM      = "HH:mm";
    public static final String FMT_HM2     = "HHmm";

    /**
     * These values equal Calendar.YEAR, Calendar.MONTH and Calendar.DAY_OF_YEAR, so they can be
     * passed as the flag of addDate.
     */
    public static final int FIELD_YEAR = 1;
    public static final int FIELD_MON  = 2;
    public static final int FIELD_DAY  = 6;




    /**
     * 현재시간을 long type 으로 return
     *
     * @return current time(long)
     */
    public static long getCurrentTime() {
        // Epoch milliseconds do not depend on the calendar's time zone, so this returns the same
        // value as getCurrentTimeInMillis.
        Calendar lm_oCal = Calendar.getInstance();
        return lm_oCal.getTime().getTime();
    }

    /**
     * 현재시간을 long type으로 return
     * @return current timimg(long type)
     */
    public static long getCurrentTimeInMillis() {
        Calendar apical = Calendar.getInstance(TimeZone.getDefault());
        long time = apical.getTimeInMillis();
        return time ;
    }


    /**
     * Format 포멧형식에 맞게 현재날자 String으로 Return
     * yyyy.MM.dd
     * @return current date(String)
     */
    public static String getDateFormat(String pm_oFormat) {
        // The long from getCurrentTime is boxed, and DateFormat treats a Number as epoch
        // milliseconds. An invalid pattern throws IllegalArgumentException.
        SimpleDateFormat lm_oFormat = new SimpleDateFormat(pm_oFormat);

        return lm_oFormat.format(getCurrentTime());
    }


    /**
     * Format 포멧형식에 맞게 long형식의 날자를 String으로 Return
     * yyyy.MM.dd
     * @return formatted date(String)
     */
    public static String getDateFormat(long pm_lDate, String pm_oFormat) {
        SimpleDateFormat lm_oFormat = new SimpleDateFormat(pm_oFormat);

        return lm_oFormat.format(new Date(pm_lDate));
    }

    /*
     * String 날자형식을 long 형식으로 Return
     * yyyy-mm-dd
     */
    public static long stringToLong(String pm_sDate) {
        // java.sql.Date.valueOf accepts only "yyyy-[m]m-[d]d" and throws IllegalArgumentException
        // for anything else. The result is local midnight of that day.
        return java.sql.Date.valueOf(pm_sDate).getTime();
    }

    /*
     * String 날자형식(yyyyMMddHHmmss)을 long 형식으로 Return
     */
    public static long charToLong(String pm_sDate) {
        // Input must have at least 14 characters in yyyyMMddHHmmss order, or substring throws
        // StringIndexOutOfBoundsException. Characters after position 14 are ignored.
        String lm_sYear = pm_sDate.substring(0, 4);
        String lm_sMonth = pm_sDate.substring(4, 6);
        String lm_sDay = pm_sDate.substring(6, 8);
        String lm_sHour = pm_sDate.substring(8, 10);
        String lm_sMinute = pm_sDate.substring(10, 12);
        String lm_sSec = pm_sDate.substring(12, 14);

        Calendar lm_oCalendar = Calendar.getInstance();
        lm_oCalendar.set(Calendar.YEAR, Integer.parseInt(lm_sYear));
        // Calendar months are zero-based, so month text "12" becomes index 11.
        lm_oCalendar.set(Calendar.MONTH, Integer.parseInt(lm_sMonth) - 1);
        lm_oCalendar.set(Calendar.DATE, Integer.parseInt(lm_sDay));
        lm_oCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(lm_sHour));
        lm_oCalendar.set(Calendar.MINUTE, Integer.parseInt(lm_sMinute));
        lm_oCalendar.set(Calendar.SECOND, Integer.parseInt(lm_sSec));
        // getInstance carries the current milliseconds, so they are cleared to make the same text
        // always give the same long.
        lm_oCalendar.set(Calendar.MILLISECOND, 0);

        long lm_lDate = lm_oCalendar.getTime().getTime();
        return lm_lDate;
    }

    /**
     * Returns the input unchanged when it is shorter than 19 characters, when the pattern is null
     * or empty, or when the pattern matches no branch. Each branch cuts fixed positions from
     * "yyyy-MM-dd HH:mm:ss": for time text "13:05:09", FMT_HOUR gives "13", FMT_MINUTE "05" and
     * FMT_SECOND "09".
     */
    public static String getDataBaseDateTimeFormat(String datetime, String datePattern){
        String rtnStr = datetime;
        if(datetime != null && !datetime.isEmpty() && datetime.length() >= 19 && datePattern != null && !datePattern.isEmpty()){
            if(datePattern == DateUtils.yyyy_MM_dd_HHmmss){
                rtnStr = datetime.substring(0, 19);
            }
            else if(datePattern == DateUtils.yyyy_MM_dd_HHmm){
                rtnStr = datetime.substring(0, 16);
            }
            else if(datePattern == DateUtils.yyyy_MM_dd){
                rtnStr = datetime.substring(0, 10);
            }
            else if(datePattern == DateUtils.yyyyMMdd){
                rtnStr = datetime.substring(0, 10).replace("-", "");
            }
            else if(datePattern == DateUtils.FMT_HOUR){
                rtnStr = datetime.substring(11, 13);
            }
            else if(datePattern == DateUtils.FMT_MINUTE){
                rtnStr = datetime.substring(14, 16);
            }
            else if(datePattern == DateUtils.FMT_SECOND){
                rtnStr = datetime.substring(17, 19);
            }
            else if(datePattern == DateUtils.yyyyMMddHHmmss){
                // Removes the hyphens from the date part and appends hour, minute and second
                // without separators, giving 14 digits.
                rtnStr = datetime.substring(0, 10).replace("-", "")
                        .concat(datetime.substring(11, 13))
                        .concat(datetime.substring(14, 16))
                        .concat(datetime.substring(17, 19));
            }
        }
        return rtnStr;
    }

    /**
     * Returns -1 for null or short input. Otherwise it turns the 14 compact digits into a number
     * that reads as yyyyMMddHHmmss, not epoch milliseconds; a non-digit in the slices makes
     * Long.parseLong throw.
     */
    public static long getDataBaseYMDT(String datetime){
        long rtnLong = -1;
        if(datetime != null && !datetime.isEmpty() && datetime.length() >= 19){
            String dtLong = getDataBaseDateTimeFormat(datetime,  DateUtils.yyyyMMddHHmmss);
            if(dtLong != null && !dtLong.isEmpty())
                rtnLong = Long.parseLong(dtLong);
        }

        return rtnLong;
    }


    /**
     * Each time part is left-padded to two digits, so hour 7, minute 5 and second 0 append
     * "070500".
     */
    public static long getYMDT(String ymd, int hour, int minute, int second) {
        long rtnLong = -1;
        if(ymd != null && !ymd.isEmpty() && ymd.length() <= 8
                && -1 < hour && hour < 60
                && -1 < minute && minute < 60
                && -1 < second && second < 60){
            String dtString = "";
            dtString += ymd;
            dtString += hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
            dtString += minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
            dtString += second < 10 ? "0" + String.valueOf(second) : String.valueOf(second);

            // The length check only passes when ymd has exactly 8 characters. A shorter ymd gives
            // -1 even though it passed the earlier check.
            if(dtString != null && !dtString.isEmpty() && dtString.length() == 14)
                rtnLong = Long.parseLong(dtString);
        }

        return rtnLong;

    }//end.. getYMDT


    /**
     * Returns null for null input or input shorter than 14 characters. Otherwise the parts are
     * stored under the FMT_* pattern strings as keys ("yyyy", "MM", "dd", "HH", "mm", "ss"), plus
     * the joined date under the key "yyyyMMdd".
     */
    public static DataMap splitYmdhmsMap(String ymdhms) {
        DataMap rtnMap = null;
        if(ymdhms != null && !ymdhms.isEmpty() && ymdhms.length() >= 14){
            int datetimeLen = ymdhms.length();
            if(datetimeLen >= 14){
                rtnMap = new DataMap();
                rtnMap.put(DateUtils.FMT_YEAR, ymdhms.substring(0, 4));
                rtnMap.put(DateUtils.FMT_MON, ymdhms.substring(4, 6));
                rtnMap.put(DateUtils.FMT_DAY, ymdhms.substring(6, 8));
                rtnMap.put(DateUtils.FMT_HOUR, ymdhms.substring(8, 10));
                rtnMap.put(DateUtils.FMT_MINUTE, ymdhms.substring(10, 12));
                rtnMap.put(DateUtils.FMT_SECOND, ymdhms.substring(12, 14));

                String yyyyMMdd = rtnMap.getString(DateUtils.FMT_YEAR)
                        + rtnMap.getString(DateUtils.FMT_MON)
                        + rtnMap.getString(DateUtils.FMT_DAY);

                rtnMap.put(DateUtils.yyyyMMdd, yyyyMMdd);
            }

        }

        return rtnMap;
    }

    /**
     * Returns null for input shorter than 14 characters or for any pattern other than the three
     * handled here. The parts come from splitYmdhmsMap and are joined with hyphens, a space and
     * colons.
     */
    public static String getDateFormatByYmdhms(String ymdhms, String datePattern) {
        String rtnStr = null;
        DataMap dateMap = splitYmdhmsMap(ymdhms);
        if(dateMap != null && dateMap.size() > 0 && ymdhms.length() >= 14){
            if(datePattern == DateUtils.yyyy_MM_dd_HHmmss){
                rtnStr = dateMap.getString(DateUtils.FMT_YEAR) + "-"
                        + dateMap.getString(DateUtils.FMT_MON) + "-"
                        + dateMap.getString(DateUtils.FMT_DAY) + " "
                        + dateMap.getString(DateUtils.FMT_HOUR) + ":"
                        + dateMap.getString(DateUtils.FMT_MINUTE) + ":"
                        + dateMap.getString(DateUtils.FMT_SECOND);
            }
            else if(datePattern == DateUtils.yyyy_MM_dd_HHmm){
                rtnStr = dateMap.getString(DateUtils.FMT_YEAR) + "-"
                        + dateMap.getString(DateUtils.FMT_MON) + "-"
                        + dateMap.getString(DateUtils.FMT_DAY) + " "
                        + dateMap.getString(DateUtils.FMT_HOUR) + ":"
                        + dateMap.getString(DateUtils.FMT_MINUTE);
            }
            else if(datePattern == DateUtils.yyyy_MM_dd){
                rtnStr = dateMap.getString(DateUtils.FMT_YEAR) + "-"
                        + dateMap.getString(DateUtils.FMT_MON) + "-"
                        + dateMap.getString(DateUtils.FMT_DAY);
            }
        }

        return rtnStr;
    }

    /**
     * String으로 입력된 두시간의 차를 일 단위로 리턴한다
     * @param begin 시작 일시
     * @param end 종료 일시
     * @param format(예:yyyyMMdd)
     * @return long(차이)
     * @throws Exception
     */
    public static long getDayCalculate(String begin, String end, String format) throws Exception {
        // Parsing uses the default time zone and throws ParseException when the text does not fit
        // the format.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date beginDate = formatter.parse(begin);
        Date endDate = formatter.parse(end);

        // 시간차이를 시간,분,초를 곱한 값으로 나누면 하루 단위가 나옴
        long diff = endDate.getTime() - beginDate.getTime();
        // Integer division truncates toward zero: a 36-hour gap gives 1, and an end before the
        // begin gives a negative count.
        long diffDays = diff / (24 * 60 * 60 * 1000);

        return diffDays;
    }


    public static int getLastDay(int year, int month) {
        Calendar cal=Calendar.getInstance();
        // The day is set to 1 before getActualMaximum so that the month being examined is the
        // requested one. month is 1-based, so February is passed as 2 and stored as index 1.
        cal.set(year, month-1, 1);
        int lastDay=cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        return lastDay;
    }

    /**
     * 입력된 날짜에 입력된 일수를 가감한다
     * @param date 날짜 문자열
     * @param day 가감할 일수
     * @return String
     * @throws ParseException
     */
    public static String addDays(String date, int day, String fmt) throws ParseException {

        SimpleDateFormat fmt1 = new SimpleDateFormat(fmt);
        Date d1 = fmt1.parse(date);

        long currentTime = d1.getTime();
        // The 1000L makes the product a long. With int arithmetic, 25 days × 86,400,000 ms =
        // 2,160,000,000 would pass Integer.MAX_VALUE (2,147,483,647).
        d1.setTime( currentTime  + (day * 1000L * 60 * 60 * 24));

        return fmt1.format(d1);
    }

    /**
     * 입력된 날짜에 입력된 일수를 가감한다
     * @param date 날짜
     * @param day 가감할 일수
     * @return String
     * @throws ParseException
     */
    public static String addDays(Date date, int day, String fmt) throws ParseException {

        SimpleDateFormat fmt1 = new SimpleDateFormat(fmt);

        long currentTime = date.getTime();
        // setTime changes the caller's Date object itself, not a copy.
        date.setTime( currentTime  + (day * 1000L * 60 * 60 * 24));

        return fmt1.format(date);
    }

    /**
     * 입력된 날짜에 입력된 시간를 가감한다
     * @param date 날짜 문자열
     * @param hour 가감할 시간
     * @return String
     * @throws ParseException
     */
    public static String addHours(String date, double hour, String fmt) throws ParseException {

        SimpleDateFormat fmt1 = new SimpleDateFormat(fmt);
        Date d1 = fmt1.parse(date);

        long currentTime = d1.getTime();

        // hour may be fractional and the product is computed in double: 1.5 hours adds 5,400,000
        // ms. The cast drops any fraction of a millisecond.
        d1.setTime( currentTime  + (long)(hour * 1000 * 60 * 60));

        return fmt1.format(d1);
    }

    /**
     * 입력된 날짜에 입력된 분을 가감한다
     * @param date 날짜 문자열
     * @param minute 가감할 분
     * @return String
     * @throws ParseException
     */
    public static String addMinutes(String date, long minute, String fmt) throws ParseException {

        SimpleDateFormat fmt1 = new SimpleDateFormat(fmt);
        Date d1 = fmt1.parse(date);

        long currentTime = d1.getTime();

        // minute is a long, so this product is computed in long arithmetic.
        d1.setTime( currentTime  + (minute * 1000 * 60));

        return fmt1.format(d1);
    }



    /** 날자계산                      */
    /** 입력일자에서 숫자만 남긴 일자에서 지정된 일자만큼 가감한다
     */
    public static String addDay ( String date, int day ) throws Exception {
        // Non-digit characters are stripped first, so the value must reduce to yyyyMMdd digits.
        date = trimDateStr(date); // 입력일자 중에서 숫자 이외의 캐릭터 삭제
        // 해 넘김 확인을 위하여 일자 변경
        String _date =  addDate ( date, day, Calendar.DAY_OF_YEAR, "yyyyMMdd", "yyyyMMdd");

        int org = Integer.parseInt ( date.substring(4,6));
        int mon = Integer.parseInt ( _date.substring(4,6));
        int year = Integer.parseInt ( _date.substring(0,4));

        // A month that was 10–12 before the roll and is 1–4 after it means the roll passed the end
        // of the year, so the year is raised by one.
        if ( org > 9 && mon < 5 ) {
            year = year + 1;
        }
        _date = year + _date.substring(4);

        //일자변경
        _date =  addDate ( year+date.substring(4), day, Calendar.DAY_OF_YEAR, "yyyyMMdd", "yyyyMMdd");

        return _date;
    }
    /**
     * 스트링으로 들어온 날자값에서 숫자이외의 값들을 날려 버린다
     * @param s Strign 스트링으로 들어온 날자값
     * @retrun String 수정한 값
     * @throws Exception
     */
    public static String trimDateStr(String s)  throws Exception{

        // Only the ASCII digits 0–9 are kept, in order, so "12:30" becomes "1230". A null argument
        // throws NullPointerException.
        char[] d=new char[s.length()];
        s.getChars(0,s.length(),d,0);

        char[] filter={'1','2','3','4','5','6','7','8','9','0'};
        StringBuffer sb=new StringBuffer();

        for(int i=0;i<d.length;i++) {
            char c=d[i];
            boolean flag=false;
            for(int j=0;j<filter.length;j++) {
                if(c==filter[j]) {
                    flag=true;
                    break;
                }
            }

            if(flag) {sb.append(c);}
        }

        return sb.toString();
    }

    /**
     * 해당 스트링밖의 날자형식 스트링을 Date형식으로 Casting한후 재가공하여 리턴한다.
     * @param s ymd 날자값 스트링
     * @param i roll 값
     * @param flag calendar에서 정의한 roll 필드값
     * @param thisformat 주어진 ymd 날자값의 포멧
     * @param toformat  리턴될 ymd 포멧값
     * @retrun 재가공된 문자열
     * @throws Exception
     */
    public static String addDate(String s, int i, int flag, String thisformat, String toformat) throws Exception {

        // Unlike add, roll changes only the given field and never carries into larger fields.
        // Rolling DAY_OF_YEAR past the last day of the year wraps to the start of that same year.
        // Text that does not fit thisformat throws ParseException.
        SimpleDateFormat formatter= new SimpleDateFormat(thisformat);
        Date now = formatter.parse(s); // string을 date format으로 casting
        Calendar cal=null;

        cal=Calendar.getInstance();
        cal.setTime(now);
        cal.roll(flag,i); // 실제 날자 값을 조정한다
        now=cal.getTime();
        SimpleDateFormat formatter1= new SimpleDateFormat(toformat);

        return formatter1.format(now); // Date format을 스트링으로 Foramting
    }

    /**
     * 일자을 구한다
     * @param fmt 리턴될 날자 포멧
     * @return String 재가공된 문자열
     */
    public static String getDateStr(String fmt) {

        SimpleDateFormat formatter = new SimpleDateFormat (fmt);
        // The formatter uses the default time zone. The GMT+09:00 zone of getCalendar fixes the
        // instant only, not how it is printed.
        return formatter.format ( getTime());
    }
    /**
     * 일자을 구한다
     * @return Date 시간
     */
    public static Date getTime() {
        return getCalendar().getTime();
    }
    /**
     * 한국의 calendar 을 제공한다
     * @return Cailender
     */
    public static Calendar getCalendar () {
        // The instant is the current time. Setting the zone makes field reads such as
        // get(Calendar.HOUR_OF_DAY) report GMT+09:00 values.
        Calendar cal = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("GMT+09:00");
        cal.setTimeZone(tz);
        return cal;
    }
    /**
     * 월 계산                      */
    /**
     * 해당 스트링밖의 날자형식 스트링을 Date형식으로 Casting한후
     * 재가공하여 리턴한다.
     * @param dateStr yyyyMMdd 날자값 스트링
     * @param count 월(month) add 값
     * @retrun 재가공된 문자열
     * @throws Exception
     */
    public static String cal(String dateStr, int count) throws Exception{
        String yearStr="";
        String yearSize="";
        String daySize="";
        String year=dateStr.substring(0, 4);
        String month=dateStr.substring(4, 6);
        String date=dateStr.substring(6, 8);

        Calendar cal=Calendar.getInstance();
        // The time of day from getInstance stays in the calendar but is never read; only year,
        // month and day are.
        cal.set(Integer.parseInt(year), Integer.parseInt(month)-1,Integer.parseInt(date));
        // add, unlike roll, carries month overflow into the year. It also clamps the day to the
        // end of the target month, so day 31 moved into a 30-day month becomes 30.
        cal.add(Calendar.MONTH,count);

        yearStr+=cal.get(Calendar.YEAR);
        yearSize+=(cal.get(Calendar.MONTH)+1);
        daySize+=cal.get(Calendar.DATE);                //날자항
        // yearSize holds the 1-based month and daySize the day. Both are padded to two digits,
        // while the year is written without padding.
        if(yearSize.length()==1){
            yearStr+="0"+yearSize;
        }else{
            yearStr+=yearSize;
        }
        yearStr+=daySize.length()==1 ? "0"+daySize : daySize;

        return yearStr;
    }

}
