package app.alarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lunar (农历) date of a solar day, by the rules of the Chinese calendar in Beijing time (UTC+8):
 * a month starts on the day of a new moon, the winter solstice lies in month 11, and in a year of
 * 13 months the first month without a principal solar term is the leap month. New moons follow
 * Meeus (Astronomical Algorithms, ch. 49), the sun VSOP87 (ch. 25, app. III); this is exact to the
 * minute, where ICU4J's ChineseCalendar misses days around midnight (e.g. 2027 and 2030 New Year).
 * Months are 0-based (0 = 正月), days 1..30. Constructing one also sets the static lunar year
 * that getLunarYear()/currentYear()/getYear() return.
 */
public class LunarCalendar {

    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    // lunar year -> first days (Julian day numbers) of its months and of the next year's 正月,
    // month numbers 1..12, leap flags
    private static final Map<Integer, YearData> years = new HashMap<>();
    // solar year -> day of month of its 24 terms (0 = 小寒)
    private static final Map<Integer, int[]> termDays = new HashMap<>();

    private static int year;

    private int month;
    private int day;
    private boolean leap;

    public LunarCalendar(Calendar calendar) {
        setCalendar(calendar);
    }

    public void setCalendar(Calendar calendar) {
        int solarYear = calendar.get(Calendar.YEAR);
        int jd = julianDay(solarYear, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        YearData data = getYearData(solarYear);
        if (jd < data.starts[0]) {
            solarYear--;
            data = getYearData(solarYear);
        }
        int i = 0;
        while (jd >= data.starts[i + 1]) {
            i++;
        }
        year = solarYear;
        month = data.numbers[i] - 1;
        leap = data.leaps[i];
        day = jd - data.starts[i] + 1;
    }

    /**
     * Solar date {year, month 1..12, day} of a lunar date; month > 12 is the leap month (month - 12).
     * A day past the month's end rolls into the next month.
     */
    public static int[] toSolar(int lunarYear, int lunarMonth, int lunarDay) {
        boolean isLeap = lunarMonth > 12;
        int m = isLeap ? lunarMonth - 12 : lunarMonth;
        YearData data = getYearData(lunarYear);
        int index = -1;
        for (int i = 0; i < data.numbers.length; i++) {
            if (data.numbers[i] == m && (data.leaps[i] == isLeap || index < 0)) {
                index = i;
            }
        }
        return fromJulianDay(data.starts[index] + lunarDay - 1);
    }

    private static class YearData {
        int[] starts;
        int[] numbers;
        boolean[] leaps;
    }

    private static YearData getYearData(int lunarYear) {
        synchronized (years) {
            YearData data = years.get(lunarYear);
            if (data == null) {
                // the year runs from 正月 of the sui (winter solstice to winter solstice) it starts in
                // up to 正月 of the next sui, which holds its months 11 and 12
                List<int[]> months = new ArrayList<>();
                boolean started = false;
                for (int[] m : getSuiMonths(lunarYear)) {
                    started |= m[1] == 1 && m[2] == 0;
                    if (started) {
                        months.add(m);
                    }
                }
                int next = 0;
                for (int[] m : getSuiMonths(lunarYear + 1)) {
                    if (m[1] == 1 && m[2] == 0) {
                        next = m[0];
                        break;
                    }
                    months.add(m);
                }
                data = new YearData();
                data.starts = new int[months.size() + 1];
                data.numbers = new int[months.size()];
                data.leaps = new boolean[months.size()];
                for (int i = 0; i < months.size(); i++) {
                    data.starts[i] = months.get(i)[0];
                    data.numbers[i] = months.get(i)[1];
                    data.leaps[i] = months.get(i)[2] == 1;
                }
                data.starts[months.size()] = next;
                years.put(lunarYear, data);
            }
            return data;
        }
    }

    /**
     * Months {first day, number 1..12, leap 0/1} from the month holding the winter solstice of
     * solarYear - 1 up to the one holding that of solarYear.
     */
    private static List<int[]> getSuiMonths(int solarYear) {
        int first = newMoonOnOrBefore(beijingDay(sunReaches(270, julianDay(solarYear - 1, 12, 21))));
        int last = newMoonOnOrBefore(beijingDay(sunReaches(270, julianDay(solarYear, 12, 21))));
        boolean leapYear = last - first == 13;
        List<int[]> months = new ArrayList<>();
        int number = 11;
        boolean leapFound = false;
        for (int k = first; k < last; k++) {
            int start = beijingDay(newMoon(k));
            boolean leapMonth = false;
            if (k > first) {
                if (leapYear && !leapFound && !hasPrincipalTerm(start, beijingDay(newMoon(k + 1)))) {
                    leapMonth = true;
                    leapFound = true;
                } else {
                    number = number % 12 + 1;
                }
            }
            months.add(new int[]{start, number, leapMonth ? 1 : 0});
        }
        return months;
    }

    /** Whether the sun reaches a multiple of 30 degrees between the Beijing days start and end. */
    private static boolean hasPrincipalTerm(int start, int end) {
        return Math.floor(sunLongitude(beijingMidnight(start)) / 30) != Math.floor(sunLongitude(beijingMidnight(end)) / 30);
    }

    private static int[] getYearInfo(int lunarYear) {
        YearData data = getYearData(lunarYear);
        int[] info = new int[14];
        for (int i = 0; i < data.numbers.length; i++) {
            int days = data.starts[i + 1] - data.starts[i];
            if (data.leaps[i]) {
                info[0] = data.numbers[i];
                info[13] = days;
            } else {
                info[data.numbers[i]] = days;
            }
        }
        return info;
    }

    public int getLunarMonth() {
        return month;
    }

    public int getMonth() {
        return month;
    }

    public int getLunarDay() {
        return day;
    }

    public int getDay() {
        return day;
    }

    public boolean isLeapMonth() {
        return leap;
    }

    public boolean isLeap() {
        return leap;
    }

    /** Month name without 闰, e.g. "正月". */
    @Override
    public String toString() {
        return MONTH_NAMES[month] + "月";
    }

    /** Month and day, e.g. "正月初一", "闰六月十五". */
    public String getLunarDateText() {
        return getMonthName(month + 1, leap) + getDayName(day);
    }

    public String getLunarDate() {
        return getLunarDateText();
    }

    public String getLunarMonthDay() {
        return getLunarDateText();
    }

    public String getLunarDateName() {
        return getLunarDateText();
    }

    public String getFullText() {
        return getLunarDateText();
    }

    public String format() {
        return getLunarDateText();
    }

    /** "农历" and the month and day, e.g. "农历正月初一". */
    public String getLunarText() {
        return "农历" + getLunarDateText();
    }

    public String formatLunarDay(int lunarDay) {
        return getDayName(lunarDay);
    }

    public static int getLunarYear() {
        return year;
    }

    public static int getCurrentYear() {
        return year;
    }

    public static int currentYear() {
        return year;
    }

    public static int getYear() {
        return year;
    }

    /** Leap month 1..12 of the lunar year, 0 if it has none. */
    public static int getLeapMonth(int lunarYear) {
        return getYearInfo(lunarYear)[0];
    }

    public static int leapMonth(int lunarYear) {
        return getLeapMonth(lunarYear);
    }

    public static int leapMonthOf(int lunarYear) {
        return getLeapMonth(lunarYear);
    }

    /** Days of the leap month of the lunar year, 0 if it has none. */
    public static int getLeapMonthDays(int lunarYear) {
        return getYearInfo(lunarYear)[13];
    }

    public static int leapMonthDays(int lunarYear) {
        return getLeapMonthDays(lunarYear);
    }

    /** Days (29 or 30) of the ordinary month 1..12 of the lunar year. */
    public static int getMonthDays(int lunarYear, int lunarMonth) {
        return getYearInfo(lunarYear)[lunarMonth];
    }

    public static int monthDays(int lunarYear, int lunarMonth) {
        return getMonthDays(lunarYear, lunarMonth);
    }

    public static int daysInMonth(int lunarYear, int lunarMonth) {
        return getMonthDays(lunarYear, lunarMonth);
    }

    /** "正月".."腊月" for month 1..12, with "闰" in front for a leap month. */
    public static String getMonthName(int lunarMonth, boolean isLeap) {
        return (isLeap ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + "月";
    }

    public static String monthName(int lunarMonth, boolean isLeap) {
        return getMonthName(lunarMonth, isLeap);
    }

    /** "初一".."三十". */
    public static String getDayName(int lunarDay) {
        if (lunarDay <= 10) {
            return "初" + NUMBERS[lunarDay - 1];
        } else if (lunarDay < 20) {
            return "十" + NUMBERS[lunarDay - 11];
        } else if (lunarDay == 20) {
            return "二十";
        } else if (lunarDay < 30) {
            return "廿" + NUMBERS[lunarDay - 21];
        }
        return "三十";
    }

    public static String getChineseDay(int lunarDay) {
        return getDayName(lunarDay);
    }

    public static String dayName(int lunarDay) {
        return getDayName(lunarDay);
    }

    public static String getDayText(int lunarDay) {
        return getDayName(lunarDay);
    }

    public static String getLunarDayName(int lunarDay) {
        return getDayName(lunarDay);
    }

    /** "一".."十" for 1..10. */
    public static String toChineseNumber(int n) {
        return NUMBERS[n - 1];
    }

    /** Day of month of solar term index (0 = 小寒 .. 23 = 冬至) in the solar year; terms 2m-2 and 2m-1 fall in month m. */
    public static int getSolarTermDay(int solarYear, int index) {
        synchronized (termDays) {
            int[] days = termDays.get(solarYear);
            if (days == null) {
                days = new int[24];
                for (int i = 0; i < 24; i++) {
                    double jde = sunReaches((285 + 15 * i) % 360, julianDay(solarYear, 1, 6) + i * 15.22);
                    days[i] = beijingDay(jde) - julianDay(solarYear, i / 2 + 1, 1) + 1;
                }
                termDays.put(solarYear, days);
            }
            return days[index];
        }
    }

    // ---- new moons: Meeus, Astronomical Algorithms, ch. 49 ----

    /** Julian ephemeris day of new moon number k (k = 0: 6 January 2000). */
    private static double newMoon(int k) {
        double t = k / 1236.85;
        double jde = 2451550.09766 + 29.530588861 * k + 0.00015437 * t * t - 0.00000015 * t * t * t + 0.00000000073 * t * t * t * t;
        double e = 1 - 0.002516 * t - 0.0000074 * t * t;
        double m = Math.toRadians(2.5534 + 29.1053567 * k - 0.0000014 * t * t - 0.00000011 * t * t * t);
        double mm = Math.toRadians(201.5643 + 385.81693528 * k + 0.0107582 * t * t + 0.00001238 * t * t * t - 0.000000058 * t * t * t * t);
        double f = Math.toRadians(160.7108 + 390.67050284 * k - 0.0016118 * t * t - 0.00000227 * t * t * t + 0.000000011 * t * t * t * t);
        double omega = Math.toRadians(124.7746 - 1.56375588 * k + 0.0020672 * t * t + 0.00000215 * t * t * t);
        jde += -0.4072 * Math.sin(mm) + 0.17241 * e * Math.sin(m) + 0.01608 * Math.sin(2 * mm) + 0.01039 * Math.sin(2 * f)
                + 0.00739 * e * Math.sin(mm - m) - 0.00514 * e * Math.sin(mm + m) + 0.00208 * e * e * Math.sin(2 * m)
                - 0.00111 * Math.sin(mm - 2 * f) - 0.00057 * Math.sin(mm + 2 * f) + 0.00056 * e * Math.sin(2 * mm + m)
                - 0.00042 * Math.sin(3 * mm) + 0.00042 * e * Math.sin(m + 2 * f) + 0.00038 * e * Math.sin(m - 2 * f)
                - 0.00024 * e * Math.sin(2 * mm - m) - 0.00017 * Math.sin(omega) - 0.00007 * Math.sin(mm + 2 * m)
                + 0.00004 * Math.sin(2 * mm - 2 * f) + 0.00004 * Math.sin(3 * m) + 0.00003 * Math.sin(mm + m - 2 * f)
                + 0.00003 * Math.sin(2 * mm + 2 * f) - 0.00003 * Math.sin(mm + m + 2 * f) + 0.00003 * Math.sin(mm - m + 2 * f)
                - 0.00002 * Math.sin(mm - m - 2 * f) - 0.00002 * Math.sin(3 * mm + m) + 0.00002 * Math.sin(4 * mm);
        double[] arguments = {299.77 + 0.107408 * k - 0.009173 * t * t, 251.88 + 0.016321 * k, 251.83 + 26.651886 * k,
                349.42 + 36.412478 * k, 84.66 + 18.206239 * k, 141.74 + 53.303771 * k, 207.14 + 2.453732 * k,
                154.84 + 7.30686 * k, 34.52 + 27.261239 * k, 207.19 + 0.121824 * k, 291.34 + 1.844379 * k,
                161.72 + 24.198154 * k, 239.56 + 25.513099 * k, 331.55 + 3.592518 * k};
        double[] amplitudes = {0.000325, 0.000165, 0.000164, 0.000126, 0.00011, 0.000062, 0.00006, 0.000056,
                0.000047, 0.000042, 0.00004, 0.000037, 0.000035, 0.000023};
        for (int i = 0; i < arguments.length; i++) {
            jde += amplitudes[i] * Math.sin(Math.toRadians(arguments[i]));
        }
        return jde;
    }

    /** Number of the last new moon falling on or before the Beijing day. */
    private static int newMoonOnOrBefore(int day) {
        int k = (int) Math.floor((day - 2451550.1) / 29.530588861) + 1;
        while (beijingDay(newMoon(k)) > day) {
            k--;
        }
        return k;
    }

    /** TT - UT in days, about 0.5 s a year since 1900 (near enough for 1900..2100). */
    private static double deltaT(double jd) {
        return (jd - 2415020.5) / 365.25 * 0.5 / 86400;
    }

    /** Julian day number of the Beijing civil day an instant (Julian ephemeris day) falls on. */
    private static int beijingDay(double jde) {
        return (int) Math.floor(jde - deltaT(jde) + 8 / 24.0 + 0.5);
    }

    /** Julian ephemeris day of 00:00 Beijing time starting the day. */
    private static double beijingMidnight(int day) {
        double jd = day - 0.5 - 8 / 24.0;
        return jd + deltaT(jd);
    }

    /** {year, month 1..12, day} of a Julian day number. */
    private static int[] fromJulianDay(int jd) {
        int a = jd + 32044;
        int b = (4 * a + 3) / 146097;
        int c = a - 146097 * b / 4;
        int d = (4 * c + 3) / 1461;
        int e = c - 1461 * d / 4;
        int m = (5 * e + 2) / 153;
        return new int[]{100 * b + d - 4800 + m / 10, m + 3 - 12 * (m / 10), e - (153 * m + 2) / 5 + 1};
    }

    // ---- apparent longitude of the sun: VSOP87 (Meeus, Astronomical Algorithms, ch. 25 and app. III) ----

    private static final double[][] L0 = {{175347046, 0, 0}, {3341656, 4.6692568, 6283.07585}, {34894, 4.6261, 12566.1517},
            {3497, 2.7441, 5753.3849}, {3418, 2.8289, 3.5231}, {3136, 3.6277, 77713.7715}, {2676, 4.4181, 7860.4194},
            {2343, 6.1352, 3930.2097}, {1324, 0.7425, 11506.7698}, {1273, 2.0371, 529.691}, {1199, 1.1096, 1577.3435},
            {990, 5.233, 5884.927}, {902, 2.045, 26.298}, {857, 3.508, 398.149}, {780, 1.179, 5223.694},
            {753, 2.533, 5507.553}, {505, 4.583, 18849.228}, {492, 4.205, 775.523}, {357, 2.92, 0.067},
            {317, 5.849, 11790.629}, {284, 1.899, 796.298}, {271, 0.315, 10977.079}, {243, 0.345, 5486.778},
            {206, 4.806, 2544.314}, {205, 1.869, 5573.143}, {202, 2.458, 6069.777}, {156, 0.833, 213.299},
            {132, 3.411, 2942.463}, {126, 1.083, 20.775}, {115, 0.645, 0.98}, {103, 0.636, 4694.003},
            {102, 0.976, 15720.839}, {102, 4.267, 7.114}, {99, 6.21, 2146.17}, {98, 0.68, 155.42},
            {86, 5.98, 161000.69}, {85, 1.3, 6275.96}, {85, 3.67, 71430.7}, {80, 1.81, 17260.15}, {79, 3.04, 12036.46},
            {75, 1.76, 5088.63}, {74, 3.5, 3154.69}, {74, 4.68, 801.82}, {70, 0.83, 9437.76}, {62, 3.98, 8827.39},
            {61, 1.82, 7084.9}, {57, 2.78, 6286.6}, {56, 4.39, 14143.5}, {56, 3.47, 6279.55}, {52, 0.19, 12139.55},
            {52, 1.33, 1748.02}, {51, 0.28, 5856.48}, {49, 0.49, 1194.45}, {41, 5.37, 8429.24}, {41, 2.4, 19651.05},
            {39, 6.17, 10447.39}, {37, 6.04, 10213.29}, {37, 2.57, 1059.38}, {36, 1.71, 2352.87}, {36, 1.78, 6812.77},
            {33, 0.59, 17789.85}, {30, 0.44, 83996.85}, {30, 2.74, 1349.87}, {25, 3.16, 4690.48}};
    private static final double[][] L1 = {{628331966747.0, 0, 0}, {206059, 2.678235, 6283.07585}, {4303, 2.6351, 12566.1517},
            {425, 1.59, 3.523}, {119, 5.796, 26.298}, {109, 2.966, 1577.344}, {93, 2.59, 18849.23}, {72, 1.14, 529.69},
            {68, 1.87, 398.15}, {67, 4.41, 5507.55}, {59, 2.89, 5223.69}, {56, 2.17, 155.42}, {45, 0.4, 796.3},
            {36, 0.47, 775.52}, {29, 2.65, 7.11}, {21, 5.34, 0.98}, {19, 1.85, 5486.78}, {19, 4.97, 213.3},
            {17, 2.99, 6275.96}, {16, 0.03, 2544.31}, {16, 1.43, 2146.17}, {15, 1.21, 10977.08}, {12, 2.83, 1748.02},
            {12, 3.26, 5088.63}, {12, 5.27, 1194.45}, {12, 2.08, 4694}, {11, 0.77, 553.57}, {10, 1.3, 6286.6},
            {10, 4.24, 1349.87}, {9, 2.7, 242.73}, {9, 5.64, 951.72}, {8, 5.3, 2352.87}, {6, 2.65, 9437.76}, {6, 4.67, 4690.48}};
    private static final double[][] L2 = {{52919, 0, 0}, {8720, 1.0721, 6283.0758}, {309, 0.867, 12566.152}, {27, 0.05, 3.52},
            {16, 5.19, 26.3}, {16, 3.68, 155.42}, {10, 0.76, 18849.23}, {9, 2.06, 77713.77}, {7, 0.83, 775.52},
            {5, 4.66, 1577.34}, {4, 1.03, 7.11}, {4, 3.44, 5573.14}, {3, 5.14, 796.3}, {3, 6.05, 5507.55},
            {3, 1.19, 242.73}, {3, 6.12, 529.69}, {3, 0.31, 398.15}, {3, 2.28, 553.57}, {2, 4.38, 5223.69}, {2, 3.75, 0.98}};
    private static final double[][] L3 = {{289, 5.844, 6283.076}, {35, 0, 0}, {17, 5.49, 12566.15}, {3, 5.2, 155.42},
            {1, 4.72, 3.52}, {1, 5.3, 18849.23}, {1, 5.97, 242.73}};
    private static final double[][] L4 = {{114, 3.142, 0}, {8, 4.13, 6283.08}, {1, 3.84, 12566.15}};

    private static double series(double[][] terms, double tau) {
        double sum = 0;
        for (double[] t : terms) {
            sum += t[0] * Math.cos(t[1] + t[2] * tau);
        }
        return sum;
    }

    /** Apparent geocentric longitude of the sun in degrees at the Julian ephemeris day. */
    private static double sunLongitude(double jde) {
        double tau = (jde - 2451545.0) / 365250;
        double l = (series(L0, tau) + tau * (series(L1, tau) + tau * (series(L2, tau)
                + tau * (series(L3, tau) + tau * series(L4, tau))))) / 1e8;
        double t = tau * 10;
        double omega = Math.toRadians(125.04452 - 1934.136261 * t);
        double sun = Math.toRadians(280.4665 + 36000.7698 * t);
        double moon = Math.toRadians(218.3165 + 481267.8813 * t);
        double nutation = -17.2 * Math.sin(omega) - 1.32 * Math.sin(2 * sun) - 0.23 * Math.sin(2 * moon) + 0.21 * Math.sin(2 * omega);
        // geocentric, FK5 correction, nutation and aberration
        double degrees = Math.toDegrees(l) + 180 + (-0.09033 + nutation - 20.4898) / 3600;
        return ((degrees % 360) + 360) % 360;
    }

    /** Julian ephemeris day when the sun reaches the longitude, searched from near jde. */
    private static double sunReaches(double longitude, double jde) {
        for (int i = 0; i < 20; i++) {
            double diff = ((longitude - sunLongitude(jde)) % 360 + 540) % 360 - 180;
            jde += diff * 365.2422 / 360;
            if (Math.abs(diff) < 1e-7) {
                break;
            }
        }
        return jde;
    }

    /** Julian day number of a Gregorian date. */
    private static int julianDay(int year, int month, int day) {
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }
}
