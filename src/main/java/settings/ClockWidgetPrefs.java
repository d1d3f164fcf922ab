/*
 * Stores the look and content of numbered clock widget variants in one private SharedPreferences
 * file. Each value has a setter and a getter. Each variant, named by a clock number and a grid
 * size such as 2x2 or 4x2, has its own key strings, so variants never overwrite each other. Each
 * setter opens a new editor, writes one value and calls apply(), which updates the shared
 * in-memory map at once and writes to disk in the background. Each getter reads the same key with
 * a fixed fallback, so a value that was never set, or was wiped by clearAll(), comes back as that
 * default.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The only state is the preferences handle, so short-lived instances cost little. Within one
 * process Android returns the same SharedPreferences object for the same file name, so separate
 * instances of this class see each other's writes at once.
 */
public class ClockWidgetPrefs {

    /**
     * Name of the backing preferences file, and every key below lives in it. Changing this string
     * points every getter at a different file that starts empty, so all saved settings would read
     * back as their defaults.
     */
    private static final String PREFS_NAME = "widgetPre";

    /**
     * The constructor assigns this and nothing reassigns it. The null initializer is replaced
     * before any method can run, so every accessor depends on the constructor having finished.
     */
    private SharedPreferences prefs = null;

    public ClockWidgetPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app. The context must be non-null, or
        // this line throws before the field is set.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in the file in one edit, so it affects all widget variants at once, not a
     * single widget. Afterwards each getter returns its hard-coded fallback: for example
     * getClock3_4x2BgColorAlpha() gives 100 and getClockWidget4x1Bg() gives 1. The clear takes
     * effect in memory at once and reaches disk later.
     */
    public void clearAll() {
        prefs.edit().clear().apply();
    }

    //时钟1 2*2
    private static final String KEY_CLOCK1_2X2_BG = "widget_clock1_2x2_bg";

    /**
     * Stores an int id for this variant's background. The value is not checked, so any int,
     * including 0 or a negative number, is saved as given. Because of apply(), a getter called
     * right after sees the new value even before the disk write ends.
     */
    public void setClock1_2x2Bg(int id) {
        prefs.edit().putInt(KEY_CLOCK1_2X2_BG, id).apply();
    }

    /**
     * Returns 0 when nothing is stored or after clearAll(), so an explicit setClock1_2x2Bg(0) and
     * an unset key read back the same.
     */
    public int getClock1_2x2Bg() {
        return prefs.getInt(KEY_CLOCK1_2X2_BG, 0);
    }


    //时钟2 2*2
    private static final String KEY_CLOCK2_2X2_BG = "widget_clock2_2x2_bg";

    /**
     * Writes under its own key, separate from the first variant's 2x2 key, so changing one
     * variant's background id leaves the other unchanged.
     */
    public void setClock2_2x2Bg(int id) {
        prefs.edit().putInt(KEY_CLOCK2_2X2_BG, id).apply();
    }

    /**
     * Falls back to 0 like the other int background ids. On a fresh install this returns 0 until
     * setClock2_2x2Bg is called.
     */
    public int getClock2_2x2Bg() {
        return prefs.getInt(KEY_CLOCK2_2X2_BG, 0);
    }


    //时钟2 4*2
    private static final String KEY_CLOCK2_4X2_BG = "widget_clock2_4x2_bg";

    /**
     * Same variant number as the 2x2 pair above but a different key, so the two sizes keep
     * separate background ids.
     */
    public void setClock2_4x2Bg(int id) {
        prefs.edit().putInt(KEY_CLOCK2_4X2_BG, id).apply();
    }

    /**
     * This key must keep being written with putInt. Reading an int key that holds a value of
     * another type throws ClassCastException.
     */
    public int getClock2_4x2Bg() {
        return prefs.getInt(KEY_CLOCK2_4X2_BG, 0);
    }


    //时钟3 4*2
    private static final String KEY_CLOCK3_4X2_BG_COLOR = "widget_clock3_4x2_bg_color";
    /**
     * Opacity is kept in its own int key beside the color string instead of being folded into the
     * color. That lets color and opacity change separately, and each is read back on its own.
     */
    private static final String KEY_CLOCK3_4X2_BG_COLOR_ALPHA = "widget_clock3_4x2_bg_color_alpha";
    /**
     * Image reference stored as a plain string. This class keeps it apart from the color keys and
     * does not choose which of the two the widget shows.
     */
    private static final String KEY_CLOCK3_4X2_BG_IMG = "widget_clock3_4x2_bg_img";

    /**
     * Saves the color exactly as given, with no format check, so a malformed string is stored and
     * the getter returns it unchanged. Passing null removes the key, and the getter then returns
     * its default.
     */
    public void setClock3_4x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK3_4X2_BG_COLOR, color).apply();
    }

    /**
     * Saves the alpha unchanged. There is no clamping, so values such as -1 or 300 are kept as
     * given.
     */
    public void setClock3_4x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK3_4X2_BG_COLOR_ALPHA, alpha).apply();
    }

    /**
     * Passing null removes the entry instead of storing null, so getClock3_4x2BgImg() then returns
     * the empty-string fallback.
     */
    public void setClock3_4x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK3_4X2_BG_IMG, img).apply();
    }


    /**
     * Returns the stored string or the fallback hex string. The fallback applies until the first
     * setClock3_4x2BgColor call and again after clearAll().
     */
    public String getClock3_4x2BgColor() {
        return prefs.getString(KEY_CLOCK3_4X2_BG_COLOR, "#A161F1");
    }

    /**
     * Example: after setClock3_4x2BgColorAlpha(55) this returns 55. After clearAll() it returns
     * 100 again.
     */
    public int getClock3_4x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK3_4X2_BG_COLOR_ALPHA, 100);
    }

    /**
     * Never returns null. putString with null deletes the key, so the only possible results are a
     * saved non-null string or the empty fallback.
     */
    public String getClock3_4x2BgImg() {
        return prefs.getString(KEY_CLOCK3_4X2_BG_IMG, "");
    }


    //时钟4 4*2
    private static final String KEY_CLOCK4_4X2_BG_COLOR = "widget_clock4_4x2_bg_color";
    /**
     * Each variant's key strings must stay distinct. If two constants held the same string, they
     * would share one stored slot and overwrite each other.
     */
    private static final String KEY_CLOCK4_4X2_BG_COLOR_ALPHA = "widget_clock4_4x2_bg_color_alpha";
    private static final String KEY_CLOCK4_4X2_BG_IMG = "widget_clock4_4x2_bg_img";

    /**
     * Writes only the color key and leaves this variant's alpha and image keys as they were. A
     * caller that wants several values changed must call each setter it needs.
     */
    public void setClock4_4x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK4_4X2_BG_COLOR, color).apply();
    }

    /**
     * Each setter call makes its own editor. Calling this and setClock4_4x2BgColor back to back
     * therefore produces two separate apply() writes, not one combined edit.
     */
    public void setClock4_4x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK4_4X2_BG_COLOR_ALPHA, alpha).apply();
    }


    /**
     * Nothing here clears the color when an image is set, so a color and an image can both be
     * stored for this variant at the same time.
     */
    public void setClock4_4x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK4_4X2_BG_IMG, img).apply();
    }


    /**
     * The fallback hex string differs from the third variant's, so each variant starts with its
     * own background when nothing is saved.
     */
    public String getClock4_4x2BgColor() {
        return prefs.getString(KEY_CLOCK4_4X2_BG_COLOR, "#0D0421");
    }

    /**
     * Returns 100 until an alpha is saved. The getter does not combine this value with the color
     * string; callers receive the two separately.
     */
    public int getClock4_4x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK4_4X2_BG_COLOR_ALPHA, 100);
    }

    /**
     * Returns the saved image string, or the empty fallback if none was written or the key was
     * removed.
     */
    public String getClock4_4x2BgImg() {
        return prefs.getString(KEY_CLOCK4_4X2_BG_IMG, "");
    }


    //时钟5 2*2
    private static final String KEY_CLOCK5_2X2_TEXT_COLOR = "widget_clock5_2x2_text_color";
    /**
     * This variant adds a text color key beside the background keys, giving four separate entries
     * for one widget.
     */
    private static final String KEY_CLOCK5_2X2_BG_COLOR = "widget_clock5_2x2_bg_color";
    private static final String KEY_CLOCK5_2X2_BG_COLOR_ALPHA = "widget_clock5_2x2_bg_color_alpha";
    private static final String KEY_CLOCK5_2X2_BG_IMG = "widget_clock5_2x2_bg_img";

    /**
     * Text color is saved as a string under its own key, so changing it leaves the background
     * color untouched.
     */
    public void setClock5_2x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK5_2X2_TEXT_COLOR, color).apply();
    }

    public void setClock5_2x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK5_2X2_BG_COLOR, color).apply();
    }

    /**
     * Same unchecked int storage as the other alpha setters. The reading side gets 100 until this
     * is called.
     */
    public void setClock5_2x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK5_2X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock5_2x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK5_2X2_BG_IMG, img).apply();
    }


    /**
     * Returns the stored text color, or the fallback hex string when the key is absent.
     */
    public String getClock5_2x2TextColor() {
        return prefs.getString(KEY_CLOCK5_2X2_TEXT_COLOR, "#ffffff");
    }

    /**
     * Background fallback specific to this variant. It applies until setClock5_2x2BgColor stores a
     * value.
     */
    public String getClock5_2x2BgColor() {
        return prefs.getString(KEY_CLOCK5_2X2_BG_COLOR, "#72A05A");
    }

    /**
     * Every alpha getter in the class falls back to 100, so this variant starts with the same
     * alpha as the others.
     */
    public int getClock5_2x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK5_2X2_BG_COLOR_ALPHA, 100);
    }

    /**
     * Returns the empty fallback until an image string is saved for this variant.
     */
    public String getClock5_2x2BgImg() {
        return prefs.getString(KEY_CLOCK5_2X2_BG_IMG, "");
    }


    //时钟6 4*2
    private static final String KEY_CLOCK6_4X2_TEXT_COLOR = "widget_clock6_4x2_text_color";
    /**
     * Same four-key layout as the fifth variant, but with 4x2 key strings, so the two never share
     * stored values.
     */
    private static final String KEY_CLOCK6_4X2_BG_COLOR = "widget_clock6_4x2_bg_color";
    private static final String KEY_CLOCK6_4X2_BG_COLOR_ALPHA = "widget_clock6_4x2_bg_color_alpha";
    private static final String KEY_CLOCK6_4X2_BG_IMG = "widget_clock6_4x2_bg_img";

    /**
     * Stored as a string with no parsing; whatever the caller passes comes back unchanged from
     * getClock6_4x2TextColor().
     */
    public void setClock6_4x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK6_4X2_TEXT_COLOR, color).apply();
    }

    public void setClock6_4x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK6_4X2_BG_COLOR, color).apply();
    }

    public void setClock6_4x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK6_4X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock6_4x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK6_4X2_BG_IMG, img).apply();
    }


    /**
     * Same text color fallback as the fifth variant, while this variant's background fallback
     * differs.
     */
    public String getClock6_4x2TextColor() {
        return prefs.getString(KEY_CLOCK6_4X2_TEXT_COLOR, "#ffffff");
    }

    public String getClock6_4x2BgColor() {
        return prefs.getString(KEY_CLOCK6_4X2_BG_COLOR, "#1011A7");
    }

    /**
     * Falls back to 100 when no alpha has been written for this variant.
     */
    public int getClock6_4x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK6_4X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock6_4x2BgImg() {
        return prefs.getString(KEY_CLOCK6_4X2_BG_IMG, "");
    }


    //时钟7 2*2
    private static final String KEY_CLOCK7_2X2_TEXT_COLOR = "widget_clock7_2x2_text_color";
    /**
     * Unlike the variants above, this background color key is written and read as an int, not a
     * hex string.
     */
    private static final String KEY_CLOCK7_2X2_BG_COLOR = "widget_clock7_2x2_bg_color";
    private static final String KEY_CLOCK7_2X2_BG_COLOR_ALPHA = "widget_clock7_2x2_bg_color_alpha";
    private static final String KEY_CLOCK7_2X2_BG_IMG = "widget_clock7_2x2_bg_img";

    public void setClock7_2x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK7_2X2_TEXT_COLOR, color).apply();
    }

    /**
     * Saves the color as an int through putInt. If this key were ever written with putString,
     * getClock7_2x2BgColor() would throw ClassCastException on the saved value, so its type must
     * stay int while saved data exists.
     */
    public void setClock7_2x2BgColor(int color) {
        prefs.edit().putInt(KEY_CLOCK7_2X2_BG_COLOR, color).apply();
    }

    /**
     * Alpha is a separate int key even though the background color itself is an int here. Callers
     * get the color and its alpha as two values.
     */
    public void setClock7_2x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK7_2X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock7_2x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK7_2X2_BG_IMG, img).apply();
    }


    /**
     * The text color stays a string while the background color above is an int, so callers receive
     * the two colors in different forms.
     */
    public String getClock7_2x2TextColor() {
        return prefs.getString(KEY_CLOCK7_2X2_TEXT_COLOR, "#000000");
    }

    /**
     * Returns 0 when unset. An explicit setClock7_2x2BgColor(0) also reads back as 0, so the two
     * cases cannot be told apart.
     */
    public int getClock7_2x2BgColor() {
        return prefs.getInt(KEY_CLOCK7_2X2_BG_COLOR, 0);
    }

    public int getClock7_2x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK7_2X2_BG_COLOR_ALPHA, 100);
    }

    /**
     * Returns the stored image string or the empty fallback.
     */
    public String getClock7_2x2BgImg() {
        return prefs.getString(KEY_CLOCK7_2X2_BG_IMG, "");
    }


    //时钟7 4*2
    private static final String KEY_CLOCK7_4X2_TEXT_COLOR = "widget_clock7_4x2_text_color";
    /**
     * Keys are separate from the 2x2 size of the same variant, and here too the background color
     * is an int.
     */
    private static final String KEY_CLOCK7_4X2_BG_COLOR = "widget_clock7_4x2_bg_color";
    private static final String KEY_CLOCK7_4X2_BG_COLOR_ALPHA = "widget_clock7_4x2_bg_color_alpha";
    private static final String KEY_CLOCK7_4X2_BG_IMG = "widget_clock7_4x2_bg_img";

    public void setClock7_4x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK7_4X2_TEXT_COLOR, color).apply();
    }

    /**
     * Stores the int color with putInt. The getter must keep using getInt on this key, or reading
     * a saved value would throw ClassCastException.
     */
    public void setClock7_4x2BgColor(int color) {
        prefs.edit().putInt(KEY_CLOCK7_4X2_BG_COLOR, color).apply();
    }

    public void setClock7_4x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK7_4X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock7_4x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK7_4X2_BG_IMG, img).apply();
    }

    /**
     * The text color fallback differs from the 2x2 size of this variant, so the two sizes start
     * with different text colors.
     */
    public String getClock7_4x2TextColor() {
        return prefs.getString(KEY_CLOCK7_4X2_TEXT_COLOR, "#ffffff");
    }

    /**
     * Falls back to 0, the same int fallback as the 2x2 size.
     */
    public int getClock7_4x2BgColor() {
        return prefs.getInt(KEY_CLOCK7_4X2_BG_COLOR, 0);
    }

    public int getClock7_4x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK7_4X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock7_4x2BgImg() {
        return prefs.getString(KEY_CLOCK7_4X2_BG_IMG, "");
    }


    //时钟8 2*2
    private static final String KEY_CLOCK8_2X2_BG_COLOR = "widget_clock8_2x2_bg_color";
    /**
     * This variant keeps six keys: background color, alpha, image, text color, a free text and a
     * long time value.
     */
    private static final String KEY_CLOCK8_2X2_BG_COLOR_ALPHA = "widget_clock8_2x2_bg_color_alpha";
    private static final String KEY_CLOCK8_2X2_BG_IMG = "widget_clock8_2x2_bg_img";
    private static final String KEY_CLOCK8_2X2_TEXT_COLOR = "widget_clock8_2x2_text_color";
    /**
     * Free text for the widget; the empty string is the fallback when nothing was saved.
     */
    private static final String KEY_CLOCK8_2X2_TEXT = "widget_clock8_2x2_text";
    /**
     * A long-valued key, written with putLong and read with getLong. The two calls must use the
     * same type, or the read throws ClassCastException.
     */
    private static final String KEY_CLOCK8_2X2_TIME = "widget_clock8_2x2_time";

    public void setClock8_2x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK8_2X2_BG_COLOR, color).apply();
    }

    public void setClock8_2x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK8_2X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock8_2x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK8_2X2_BG_IMG, img).apply();
    }

    public void setClock8_2x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK8_2X2_TEXT_COLOR, color).apply();
    }

    /**
     * Saves the text unchanged. A null argument deletes the key, so getClock8_2x2Text() returns
     * the empty fallback.
     */
    public void setClock8_2x2Text(String text) {
        prefs.edit().putString(KEY_CLOCK8_2X2_TEXT, text).apply();
    }

    /**
     * Stores the long exactly as given. This class attaches no unit or time zone to it, so whoever
     * writes it and whoever reads it must agree on its meaning.
     */
    public void setClock8_2x2Time(long time) {
        prefs.edit().putLong(KEY_CLOCK8_2X2_TIME, time).apply();
    }

    /**
     * Background fallback when the color key is absent.
     */
    public String getClock8_2x2BgColor() {
        return prefs.getString(KEY_CLOCK8_2X2_BG_COLOR, "#1011A7");
    }

    public int getClock8_2x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK8_2X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock8_2x2BgImg() {
        return prefs.getString(KEY_CLOCK8_2X2_BG_IMG, "");
    }

    /**
     * Text color fallback when the key is absent; it is stored independently of the free text.
     */
    public String getClock8_2x2TextColor() {
        return prefs.getString(KEY_CLOCK8_2X2_TEXT_COLOR, "#000000");
    }

    public String getClock8_2x2Text() {
        return prefs.getString(KEY_CLOCK8_2X2_TEXT, "");
    }

    /**
     * Returns 0 when no time is saved, so a stored 0 and a missing key read back the same.
     */
    public long getClock8_2x2Time() {
        return prefs.getLong(KEY_CLOCK8_2X2_TIME, 0);
    }


    //时钟8 4*2
    private static final String KEY_CLOCK8_4X2_BG_COLOR = "widget_clock8_4x2_bg_color";
    /**
     * Same six-key layout as the 2x2 size of this variant, under 4x2 key strings, so both sizes
     * keep separate text and time values.
     */
    private static final String KEY_CLOCK8_4X2_BG_COLOR_ALPHA = "widget_clock8_4x2_bg_color_alpha";
    private static final String KEY_CLOCK8_4X2_BG_IMG = "widget_clock8_4x2_bg_img";
    private static final String KEY_CLOCK8_4X2_TEXT_COLOR = "widget_clock8_4x2_text_color";
    private static final String KEY_CLOCK8_4X2_TEXT = "widget_clock8_4x2_text";
    private static final String KEY_CLOCK8_4X2_TIME = "widget_clock8_4x2_time";

    public void setClock8_4x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK8_4X2_BG_COLOR, color).apply();
    }

    public void setClock8_4x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK8_4X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock8_4x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK8_4X2_BG_IMG, img).apply();
    }

    public void setClock8_4x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK8_4X2_TEXT_COLOR, color).apply();
    }

    /**
     * Stores the free text for the 4x2 size only; the 2x2 text key is untouched.
     */
    public void setClock8_4x2Text(String text) {
        prefs.edit().putString(KEY_CLOCK8_4X2_TEXT, text).apply();
    }

    /**
     * Saves the long as given. Example: setClock8_4x2Time(120000) makes getClock8_4x2Time() return
     * 120000, while getClock8_2x2Time() keeps its own value.
     */
    public void setClock8_4x2Time(long time) {
        prefs.edit().putLong(KEY_CLOCK8_4X2_TIME, time).apply();
    }

    public String getClock8_4x2BgColor() {
        return prefs.getString(KEY_CLOCK8_4X2_BG_COLOR, "#1011A7");
    }

    public int getClock8_4x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK8_4X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock8_4x2BgImg() {
        return prefs.getString(KEY_CLOCK8_4X2_BG_IMG, "");
    }

    /**
     * Same text color fallback as the 2x2 size of this variant.
     */
    public String getClock8_4x2TextColor() {
        return prefs.getString(KEY_CLOCK8_4X2_TEXT_COLOR, "#000000");
    }

    public String getClock8_4x2Text() {
        return prefs.getString(KEY_CLOCK8_4X2_TEXT, "");
    }

    /**
     * Returns 0 until a time is saved, and again after clearAll().
     */
    public long getClock8_4x2Time() {
        return prefs.getLong(KEY_CLOCK8_4X2_TIME, 0);
    }


    //时钟9 2*2
    private static final String KEY_CLOCK9_2X2_BG_COLOR = "widget_clock9_2x2_bg_color";
    /**
     * Six separate keys for this variant, in the same layout as the eighth.
     */
    private static final String KEY_CLOCK9_2X2_BG_COLOR_ALPHA = "widget_clock9_2x2_bg_color_alpha";
    private static final String KEY_CLOCK9_2X2_BG_IMG = "widget_clock9_2x2_bg_img";
    private static final String KEY_CLOCK9_2X2_TEXT_COLOR = "widget_clock9_2x2_text_color";
    private static final String KEY_CLOCK9_2X2_TEXT = "widget_clock9_2x2_text";
    private static final String KEY_CLOCK9_2X2_TIME = "widget_clock9_2x2_time";

    public void setClock9_2x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK9_2X2_BG_COLOR, color).apply();
    }

    public void setClock9_2x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK9_2X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock9_2x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK9_2X2_BG_IMG, img).apply();
    }

    public void setClock9_2x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK9_2X2_TEXT_COLOR, color).apply();
    }

    public void setClock9_2x2Text(String text) {
        prefs.edit().putString(KEY_CLOCK9_2X2_TEXT, text).apply();
    }

    /**
     * Stores the long with no range check; negative values are kept as given.
     */
    public void setClock9_2x2Time(long time) {
        prefs.edit().putLong(KEY_CLOCK9_2X2_TIME, time).apply();
    }

    public String getClock9_2x2BgColor() {
        // This variant has its own fallback hex string, unlike the shared background fallback of
        // several later variants.
        return prefs.getString(KEY_CLOCK9_2X2_BG_COLOR, "#9250FF");
    }

    public int getClock9_2x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK9_2X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock9_2x2BgImg() {
        return prefs.getString(KEY_CLOCK9_2X2_BG_IMG, "");
    }

    public String getClock9_2x2TextColor() {
        return prefs.getString(KEY_CLOCK9_2X2_TEXT_COLOR, "#ffffff");
    }

    public String getClock9_2x2Text() {
        return prefs.getString(KEY_CLOCK9_2X2_TEXT, "");
    }

    /**
     * Falls back to 0 when the time key is absent.
     */
    public long getClock9_2x2Time() {
        return prefs.getLong(KEY_CLOCK9_2X2_TIME, 0);
    }


    //时钟10 2*2
    private static final String KEY_CLOCK10_2X2_BG_COLOR = "widget_clock10_2x2_bg_color";
    /**
     * Six keys for the 2x2 size; the 4x2 size below reuses the same fallback colors under
     * different key strings.
     */
    private static final String KEY_CLOCK10_2X2_BG_COLOR_ALPHA = "widget_clock10_2x2_bg_color_alpha";
    private static final String KEY_CLOCK10_2X2_BG_IMG = "widget_clock10_2x2_bg_img";
    private static final String KEY_CLOCK10_2X2_TEXT_COLOR = "widget_clock10_2x2_text_color";
    private static final String KEY_CLOCK10_2X2_TEXT = "widget_clock10_2x2_text";
    private static final String KEY_CLOCK10_2X2_TIME = "widget_clock10_2x2_time";

    public void setClock10_2x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK10_2X2_BG_COLOR, color).apply();
    }

    public void setClock10_2x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK10_2X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock10_2x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK10_2X2_BG_IMG, img).apply();
    }

    public void setClock10_2x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK10_2X2_TEXT_COLOR, color).apply();
    }

    public void setClock10_2x2Text(String text) {
        prefs.edit().putString(KEY_CLOCK10_2X2_TEXT, text).apply();
    }

    public void setClock10_2x2Time(long time) {
        prefs.edit().putLong(KEY_CLOCK10_2X2_TIME, time).apply();
    }

    public String getClock10_2x2BgColor() {
        // The fallback matches the 4x2 size of this variant, so both sizes start with the same
        // background until either is changed.
        return prefs.getString(KEY_CLOCK10_2X2_BG_COLOR, "#A51006");
    }

    public int getClock10_2x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK10_2X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock10_2x2BgImg() {
        return prefs.getString(KEY_CLOCK10_2X2_BG_IMG, "");
    }

    public String getClock10_2x2TextColor() {
        return prefs.getString(KEY_CLOCK10_2X2_TEXT_COLOR, "#ffffff");
    }

    public String getClock10_2x2Text() {
        return prefs.getString(KEY_CLOCK10_2X2_TEXT, "");
    }

    /**
     * Returns 0 if no time is saved for the 2x2 size, whatever is saved for the 4x2 size.
     */
    public long getClock10_2x2Time() {
        return prefs.getLong(KEY_CLOCK10_2X2_TIME, 0);
    }


    //时钟10 4*2
    private static final String KEY_CLOCK10_4X2_BG_COLOR = "widget_clock10_4x2_bg_color";
    /**
     * Keys for the 4x2 size; none of them overlaps with the 2x2 keys above.
     */
    private static final String KEY_CLOCK10_4X2_BG_COLOR_ALPHA = "widget_clock10_4x2_bg_color_alpha";
    private static final String KEY_CLOCK10_4X2_BG_IMG = "widget_clock10_4x2_bg_img";
    private static final String KEY_CLOCK10_4X2_TEXT_COLOR = "widget_clock10_4x2_text_color";
    private static final String KEY_CLOCK10_4X2_TEXT = "widget_clock10_4x2_text";
    private static final String KEY_CLOCK10_4X2_TIME = "widget_clock10_4x2_time";

    public void setClock10_4x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK10_4X2_BG_COLOR, color).apply();
    }

    public void setClock10_4x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK10_4X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock10_4x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK10_4X2_BG_IMG, img).apply();
    }

    public void setClock10_4x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK10_4X2_TEXT_COLOR, color).apply();
    }

    public void setClock10_4x2Text(String text) {
        prefs.edit().putString(KEY_CLOCK10_4X2_TEXT, text).apply();
    }

    /**
     * Saves the time for the 4x2 size only, leaving the 2x2 value unchanged.
     */
    public void setClock10_4x2Time(long time) {
        prefs.edit().putLong(KEY_CLOCK10_4X2_TIME, time).apply();
    }

    public String getClock10_4x2BgColor() {
        return prefs.getString(KEY_CLOCK10_4X2_BG_COLOR, "#A51006");
    }

    public int getClock10_4x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK10_4X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock10_4x2BgImg() {
        return prefs.getString(KEY_CLOCK10_4X2_BG_IMG, "");
    }

    /**
     * Same text color fallback as the 2x2 size of this variant.
     */
    public String getClock10_4x2TextColor() {
        return prefs.getString(KEY_CLOCK10_4X2_TEXT_COLOR, "#ffffff");
    }

    public String getClock10_4x2Text() {
        return prefs.getString(KEY_CLOCK10_4X2_TEXT, "");
    }

    public long getClock10_4x2Time() {
        return prefs.getLong(KEY_CLOCK10_4X2_TIME, 0);
    }


    //时钟11 2*2
    private static final String KEY_CLOCK11_2X2_BG_COLOR = "widget_clock11_2x2_bg_color";
    /**
     * Six keys for this variant, following the same layout as the eighth.
     */
    private static final String KEY_CLOCK11_2X2_BG_COLOR_ALPHA = "widget_clock11_2x2_bg_color_alpha";
    private static final String KEY_CLOCK11_2X2_BG_IMG = "widget_clock11_2x2_bg_img";
    private static final String KEY_CLOCK11_2X2_TEXT_COLOR = "widget_clock11_2x2_text_color";
    private static final String KEY_CLOCK11_2X2_TEXT = "widget_clock11_2x2_text";
    private static final String KEY_CLOCK11_2X2_TIME = "widget_clock11_2x2_time";

    public void setClock11_2x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK11_2X2_BG_COLOR, color).apply();
    }

    public void setClock11_2x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK11_2X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock11_2x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK11_2X2_BG_IMG, img).apply();
    }

    public void setClock11_2x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK11_2X2_TEXT_COLOR, color).apply();
    }

    public void setClock11_2x2Text(String text) {
        prefs.edit().putString(KEY_CLOCK11_2X2_TEXT, text).apply();
    }

    public void setClock11_2x2Time(long time) {
        prefs.edit().putLong(KEY_CLOCK11_2X2_TIME, time).apply();
    }

    public String getClock11_2x2BgColor() {
        // This variant's background fallback differs from the fallback shared by several other
        // variants.
        return prefs.getString(KEY_CLOCK11_2X2_BG_COLOR, "#ffffff");
    }

    public int getClock11_2x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK11_2X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock11_2x2BgImg() {
        return prefs.getString(KEY_CLOCK11_2X2_BG_IMG, "");
    }

    public String getClock11_2x2TextColor() {
        // Text color fallback paired with the background fallback above.
        return prefs.getString(KEY_CLOCK11_2X2_TEXT_COLOR, "#000000");
    }

    public String getClock11_2x2Text() {
        return prefs.getString(KEY_CLOCK11_2X2_TEXT, "");
    }

    /**
     * Falls back to 0 when no time has been saved.
     */
    public long getClock11_2x2Time() {
        return prefs.getLong(KEY_CLOCK11_2X2_TIME, 0);
    }


    //时钟12 2*2
    private static final String KEY_CLOCK12_2X2_BG_COLOR = "widget_clock12_2x2_bg_color";
    /**
     * Six keys for the 2x2 size; the 4x2 size below has the same background fallback but a
     * different text color fallback.
     */
    private static final String KEY_CLOCK12_2X2_BG_COLOR_ALPHA = "widget_clock12_2x2_bg_color_alpha";
    private static final String KEY_CLOCK12_2X2_BG_IMG = "widget_clock12_2x2_bg_img";
    private static final String KEY_CLOCK12_2X2_TEXT_COLOR = "widget_clock12_2x2_text_color";
    private static final String KEY_CLOCK12_2X2_TEXT = "widget_clock12_2x2_text";
    private static final String KEY_CLOCK12_2X2_TIME = "widget_clock12_2x2_time";

    public void setClock12_2x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK12_2X2_BG_COLOR, color).apply();
    }

    public void setClock12_2x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK12_2X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock12_2x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK12_2X2_BG_IMG, img).apply();
    }

    public void setClock12_2x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK12_2X2_TEXT_COLOR, color).apply();
    }

    public void setClock12_2x2Text(String text) {
        prefs.edit().putString(KEY_CLOCK12_2X2_TEXT, text).apply();
    }

    public void setClock12_2x2Time(long time) {
        prefs.edit().putLong(KEY_CLOCK12_2X2_TIME, time).apply();
    }

    public String getClock12_2x2BgColor() {
        return prefs.getString(KEY_CLOCK12_2X2_BG_COLOR, "#1011A7");
    }

    public int getClock12_2x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK12_2X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock12_2x2BgImg() {
        return prefs.getString(KEY_CLOCK12_2X2_BG_IMG, "");
    }

    public String getClock12_2x2TextColor() {
        // Text color fallback for the 2x2 size, which differs from the 4x2 size's fallback.
        return prefs.getString(KEY_CLOCK12_2X2_TEXT_COLOR, "#000000");
    }

    public String getClock12_2x2Text() {
        return prefs.getString(KEY_CLOCK12_2X2_TEXT, "");
    }

    public long getClock12_2x2Time() {
        return prefs.getLong(KEY_CLOCK12_2X2_TIME, 0);
    }


    //时钟12 4*2
    private static final String KEY_CLOCK12_4X2_BG_COLOR = "widget_clock12_4x2_bg_color";
    /**
     * Keys for the 4x2 size; the strings differ from the 2x2 keys only in the size part.
     */
    private static final String KEY_CLOCK12_4X2_BG_COLOR_ALPHA = "widget_clock12_4x2_bg_color_alpha";
    private static final String KEY_CLOCK12_4X2_BG_IMG = "widget_clock12_4x2_bg_img";
    private static final String KEY_CLOCK12_4X2_TEXT_COLOR = "widget_clock12_4x2_text_color";
    private static final String KEY_CLOCK12_4X2_TEXT = "widget_clock12_4x2_text";
    private static final String KEY_CLOCK12_4X2_TIME = "widget_clock12_4x2_time";

    public void setClock12_4x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK12_4X2_BG_COLOR, color).apply();
    }

    public void setClock12_4x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK12_4X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock12_4x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK12_4X2_BG_IMG, img).apply();
    }

    public void setClock12_4x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK12_4X2_TEXT_COLOR, color).apply();
    }

    public void setClock12_4x2Text(String text) {
        prefs.edit().putString(KEY_CLOCK12_4X2_TEXT, text).apply();
    }

    public void setClock12_4x2Time(long time) {
        prefs.edit().putLong(KEY_CLOCK12_4X2_TIME, time).apply();
    }

    public String getClock12_4x2BgColor() {
        return prefs.getString(KEY_CLOCK12_4X2_BG_COLOR, "#1011A7");
    }

    public int getClock12_4x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK12_4X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock12_4x2BgImg() {
        return prefs.getString(KEY_CLOCK12_4X2_BG_IMG, "");
    }

    public String getClock12_4x2TextColor() {
        // Text color fallback for the 4x2 size, differing from the 2x2 size above.
        return prefs.getString(KEY_CLOCK12_4X2_TEXT_COLOR, "#ffffff");
    }

    public String getClock12_4x2Text() {
        return prefs.getString(KEY_CLOCK12_4X2_TEXT, "");
    }

    public long getClock12_4x2Time() {
        return prefs.getLong(KEY_CLOCK12_4X2_TIME, 0);
    }


    //时钟13 4*2
    private static final String KEY_CLOCK13_4X2_BG_COLOR = "widget_clock13_4x2_bg_color";
    /**
     * This variant keeps a free text but has no time key, so it has five entries.
     */
    private static final String KEY_CLOCK13_4X2_BG_COLOR_ALPHA = "widget_clock13_4x2_bg_color_alpha";
    private static final String KEY_CLOCK13_4X2_BG_IMG = "widget_clock13_4x2_bg_img";
    private static final String KEY_CLOCK13_4X2_TEXT_COLOR = "widget_clock13_4x2_text_color";
    private static final String KEY_CLOCK13_4X2_TEXT = "widget_clock13_4x2_text";

    public void setClock13_4x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK13_4X2_BG_COLOR, color).apply();
    }

    public void setClock13_4x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK13_4X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock13_4x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK13_4X2_BG_IMG, img).apply();
    }

    public void setClock13_4x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK13_4X2_TEXT_COLOR, color).apply();
    }

    /**
     * Stores free text; a null argument removes the key, and the getter then returns the empty
     * fallback.
     */
    public void setClock13_4x2Text(String text) {
        prefs.edit().putString(KEY_CLOCK13_4X2_TEXT, text).apply();
    }

    public String getClock13_4x2BgColor() {
        return prefs.getString(KEY_CLOCK13_4X2_BG_COLOR, "#1011A7");
    }

    public int getClock13_4x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK13_4X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock13_4x2BgImg() {
        return prefs.getString(KEY_CLOCK13_4X2_BG_IMG, "");
    }

    public String getClock13_4x2TextColor() {
        // Text color fallback specific to this variant and shared by the next two.
        return prefs.getString(KEY_CLOCK13_4X2_TEXT_COLOR, "#14D39F");
    }

    public String getClock13_4x2Text() {
        return prefs.getString(KEY_CLOCK13_4X2_TEXT, "");
    }


    //时钟14 4*2
    private static final String KEY_CLOCK14_4X2_BG_COLOR = "widget_clock14_4x2_bg_color";
    /**
     * Only four keys: background color, alpha, image and text color. There is no free text or time
     * for this variant.
     */
    private static final String KEY_CLOCK14_4X2_BG_COLOR_ALPHA = "widget_clock14_4x2_bg_color_alpha";
    private static final String KEY_CLOCK14_4X2_BG_IMG = "widget_clock14_4x2_bg_img";
    private static final String KEY_CLOCK14_4X2_TEXT_COLOR = "widget_clock14_4x2_text_color";

    public void setClock14_4x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK14_4X2_BG_COLOR, color).apply();
    }

    public void setClock14_4x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK14_4X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock14_4x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK14_4X2_BG_IMG, img).apply();
    }

    public void setClock14_4x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK14_4X2_TEXT_COLOR, color).apply();
    }


    public String getClock14_4x2BgColor() {
        return prefs.getString(KEY_CLOCK14_4X2_BG_COLOR, "#1011A7");
    }

    public int getClock14_4x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK14_4X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock14_4x2BgImg() {
        return prefs.getString(KEY_CLOCK14_4X2_BG_IMG, "");
    }

    public String getClock14_4x2TextColor() {
        // Same text color fallback as the thirteenth variant.
        return prefs.getString(KEY_CLOCK14_4X2_TEXT_COLOR, "#14D39F");
    }

    //时钟15 2*2
    private static final String KEY_CLOCK15_2X2_BG_COLOR = "widget_clock15_2x2_bg_color";
    /**
     * Seven keys: the usual background and text entries plus two separate long values for a start
     * and an end time.
     */
    private static final String KEY_CLOCK15_2X2_BG_COLOR_ALPHA = "widget_clock15_2x2_bg_color_alpha";
    private static final String KEY_CLOCK15_2X2_BG_IMG = "widget_clock15_2x2_bg_img";
    private static final String KEY_CLOCK15_2X2_TEXT_COLOR = "widget_clock15_2x2_text_color";
    private static final String KEY_CLOCK15_2X2_TEXT = "widget_clock15_2x2_text";
    /**
     * Start and end are separate keys. Nothing ties them together, so an end earlier than the
     * start is stored as given.
     */
    private static final String KEY_CLOCK15_2X2_START_TIME = "widget_clock15_2x2_start_time";
    private static final String KEY_CLOCK15_2X2_END_TIME = "widget_clock15_2x2_end_time";

    public void setClock15_2x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK15_2X2_BG_COLOR, color).apply();
    }

    public void setClock15_2x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK15_2X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock15_2x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK15_2X2_BG_IMG, img).apply();
    }

    public void setClock15_2x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK15_2X2_TEXT_COLOR, color).apply();
    }

    public void setClock15_2x2Text(String text) {
        prefs.edit().putString(KEY_CLOCK15_2X2_TEXT, text).apply();
    }

    /**
     * Writes only the start time; the end time key keeps whatever was saved before.
     */
    public void setClock15_2x2StartTime(long time) {
        prefs.edit().putLong(KEY_CLOCK15_2X2_START_TIME, time).apply();
    }

    /**
     * Writes only the end time; no check compares it with the stored start time.
     */
    public void setClock15_2x2EndTime(long time) {
        prefs.edit().putLong(KEY_CLOCK15_2X2_END_TIME, time).apply();
    }

    public String getClock15_2x2BgColor() {
        return prefs.getString(KEY_CLOCK15_2X2_BG_COLOR, "#1011A7");
    }

    public int getClock15_2x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK15_2X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock15_2x2BgImg() {
        return prefs.getString(KEY_CLOCK15_2X2_BG_IMG, "");
    }

    public String getClock15_2x2TextColor() {
        return prefs.getString(KEY_CLOCK15_2X2_TEXT_COLOR, "#14D39F");
    }

    public String getClock15_2x2Text() {
        return prefs.getString(KEY_CLOCK15_2X2_TEXT, "");
    }

    /**
     * Example: if only setClock15_2x2StartTime(5000) was called, this returns 5000 while
     * getClock15_2x2EndTime() returns 0.
     */
    public long getClock15_2x2StartTime() {
        return prefs.getLong(KEY_CLOCK15_2X2_START_TIME, 0);
    }

    /**
     * Returns 0 when the end time was never saved, the same as a stored 0.
     */
    public long getClock15_2x2EndTime() {
        return prefs.getLong(KEY_CLOCK15_2X2_END_TIME, 0);
    }


    //时钟16 2*2
    private static final String KEY_CLOCK16_2X2_BG_COLOR = "widget_clock16_2x2_bg_color";
    /**
     * Four keys for the 2x2 size: background color, alpha, image and text color.
     */
    private static final String KEY_CLOCK16_2X2_BG_COLOR_ALPHA = "widget_clock16_2x2_bg_color_alpha";
    private static final String KEY_CLOCK16_2X2_BG_IMG = "widget_clock16_2x2_bg_img";
    private static final String KEY_CLOCK16_2X2_TEXT_COLOR = "widget_clock16_2x2_text_color";

    public void setClock16_2x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK16_2X2_BG_COLOR, color).apply();
    }

    public void setClock16_2x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK16_2X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock16_2x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK16_2X2_BG_IMG, img).apply();
    }

    public void setClock16_2x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK16_2X2_TEXT_COLOR, color).apply();
    }


    public String getClock16_2x2BgColor() {
        return prefs.getString(KEY_CLOCK16_2X2_BG_COLOR, "#1011A7");
    }

    public int getClock16_2x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK16_2X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock16_2x2BgImg() {
        return prefs.getString(KEY_CLOCK16_2X2_BG_IMG, "");
    }

    public String getClock16_2x2TextColor() {
        // Text color fallback shared by both sizes of this variant.
        return prefs.getString(KEY_CLOCK16_2X2_TEXT_COLOR, "#000000");
    }


    //时钟16 4*2
    private static final String KEY_CLOCK16_4X2_BG_COLOR = "widget_clock16_4x2_bg_color";
    /**
     * Keys for the 4x2 size, kept separate from the 2x2 keys above.
     */
    private static final String KEY_CLOCK16_4X2_BG_COLOR_ALPHA = "widget_clock16_4x2_bg_color_alpha";
    private static final String KEY_CLOCK16_4X2_BG_IMG = "widget_clock16_4x2_bg_img";
    private static final String KEY_CLOCK16_4X2_TEXT_COLOR = "widget_clock16_4x2_text_color";

    public void setClock16_4x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK16_4X2_BG_COLOR, color).apply();
    }

    public void setClock16_4x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK16_4X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock16_4x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK16_4X2_BG_IMG, img).apply();
    }

    public void setClock16_4x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK16_4X2_TEXT_COLOR, color).apply();
    }


    public String getClock16_4x2BgColor() {
        return prefs.getString(KEY_CLOCK16_4X2_BG_COLOR, "#1011A7");
    }

    public int getClock16_4x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK16_4X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock16_4x2BgImg() {
        return prefs.getString(KEY_CLOCK16_4X2_BG_IMG, "");
    }

    public String getClock16_4x2TextColor() {
        return prefs.getString(KEY_CLOCK16_4X2_TEXT_COLOR, "#000000");
    }


    //时钟17 4*2
    private static final String KEY_CLOCK17_4X2_BG_COLOR = "widget_clock17_4x2_bg_color";
    /**
     * Four keys, with no free text or time.
     */
    private static final String KEY_CLOCK17_4X2_BG_COLOR_ALPHA = "widget_clock17_4x2_bg_color_alpha";
    private static final String KEY_CLOCK17_4X2_BG_IMG = "widget_clock17_4x2_bg_img";
    private static final String KEY_CLOCK17_4X2_TEXT_COLOR = "widget_clock17_4x2_text_color";

    public void setClock17_4x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK17_4X2_BG_COLOR, color).apply();
    }

    public void setClock17_4x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK17_4X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock17_4x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK17_4X2_BG_IMG, img).apply();
    }

    public void setClock17_4x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK17_4X2_TEXT_COLOR, color).apply();
    }


    public String getClock17_4x2BgColor() {
        return prefs.getString(KEY_CLOCK17_4X2_BG_COLOR, "#1011A7");
    }

    public int getClock17_4x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK17_4X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock17_4x2BgImg() {
        return prefs.getString(KEY_CLOCK17_4X2_BG_IMG, "");
    }

    public String getClock17_4x2TextColor() {
        // Text color fallback specific to this variant.
        return prefs.getString(KEY_CLOCK17_4X2_TEXT_COLOR, "#FCF1CE");
    }


    //时钟18 4*2
    private static final String KEY_CLOCK18_4X2_BG_COLOR = "widget_clock18_4x2_bg_color";
    /**
     * Six keys for the 4x2 size; the 2x2 size is declared after it, and the order of declaration
     * has no effect.
     */
    private static final String KEY_CLOCK18_4X2_BG_COLOR_ALPHA = "widget_clock18_4x2_bg_color_alpha";
    private static final String KEY_CLOCK18_4X2_BG_IMG = "widget_clock18_4x2_bg_img";
    private static final String KEY_CLOCK18_4X2_TEXT_COLOR = "widget_clock18_4x2_text_color";
    private static final String KEY_CLOCK18_4X2_TEXT = "widget_clock18_4x2_text";
    private static final String KEY_CLOCK18_4X2_TIME = "widget_clock18_4x2_time";

    public void setClock18_4x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK18_4X2_BG_COLOR, color).apply();
    }

    public void setClock18_4x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK18_4X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock18_4x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK18_4X2_BG_IMG, img).apply();
    }

    public void setClock18_4x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK18_4X2_TEXT_COLOR, color).apply();
    }

    public void setClock18_4x2Text(String text) {
        prefs.edit().putString(KEY_CLOCK18_4X2_TEXT, text).apply();
    }

    /**
     * Stores the time for the 4x2 size only; the 2x2 time below stays as it was.
     */
    public void setClock18_4x2Time(long time) {
        prefs.edit().putLong(KEY_CLOCK18_4X2_TIME, time).apply();
    }

    public String getClock18_4x2BgColor() {
        return prefs.getString(KEY_CLOCK18_4X2_BG_COLOR, "#1011A7");
    }

    public int getClock18_4x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK18_4X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock18_4x2BgImg() {
        return prefs.getString(KEY_CLOCK18_4X2_BG_IMG, "");
    }

    public String getClock18_4x2TextColor() {
        return prefs.getString(KEY_CLOCK18_4X2_TEXT_COLOR, "#ffffff");
    }

    public String getClock18_4x2Text() {
        return prefs.getString(KEY_CLOCK18_4X2_TEXT, "");
    }

    public long getClock18_4x2Time() {
        return prefs.getLong(KEY_CLOCK18_4X2_TIME, 0);
    }


    //时钟18 2*2
    private static final String KEY_CLOCK18_2X2_BG_COLOR = "widget_clock18_2x2_bg_color";
    /**
     * Keys for the 2x2 size of the same variant, each distinct from the 4x2 keys above.
     */
    private static final String KEY_CLOCK18_2X2_BG_COLOR_ALPHA = "widget_clock18_2x2_bg_color_alpha";
    private static final String KEY_CLOCK18_2X2_BG_IMG = "widget_clock18_2x2_bg_img";
    private static final String KEY_CLOCK18_2X2_TEXT_COLOR = "widget_clock18_2x2_text_color";
    private static final String KEY_CLOCK18_2X2_TEXT = "widget_clock18_2x2_text";
    private static final String KEY_CLOCK18_2X2_TIME = "widget_clock18_2x2_time";

    public void setClock18_2x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK18_2X2_BG_COLOR, color).apply();
    }

    public void setClock18_2x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK18_2X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock18_2x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK18_2X2_BG_IMG, img).apply();
    }

    public void setClock18_2x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK18_2X2_TEXT_COLOR, color).apply();
    }

    public void setClock18_2x2Text(String text) {
        prefs.edit().putString(KEY_CLOCK18_2X2_TEXT, text).apply();
    }

    /**
     * Saves the long as given under the 2x2 key.
     */
    public void setClock18_2x2Time(long time) {
        prefs.edit().putLong(KEY_CLOCK18_2X2_TIME, time).apply();
    }

    public String getClock18_2x2BgColor() {
        return prefs.getString(KEY_CLOCK18_2X2_BG_COLOR, "#1011A7");
    }

    public int getClock18_2x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK18_2X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock18_2x2BgImg() {
        return prefs.getString(KEY_CLOCK18_2X2_BG_IMG, "");
    }

    public String getClock18_2x2TextColor() {
        return prefs.getString(KEY_CLOCK18_2X2_TEXT_COLOR, "#ffffff");
    }

    public String getClock18_2x2Text() {
        return prefs.getString(KEY_CLOCK18_2X2_TEXT, "");
    }

    /**
     * Returns 0 until a 2x2 time is saved, whatever the 4x2 time holds.
     */
    public long getClock18_2x2Time() {
        return prefs.getLong(KEY_CLOCK18_2X2_TIME, 0);
    }


    //时钟19 4*2
    private static final String KEY_CLOCK19_4X2_BG_COLOR = "widget_clock19_4x2_bg_color";
    /**
     * Six keys in the same layout as the eighth variant.
     */
    private static final String KEY_CLOCK19_4X2_BG_COLOR_ALPHA = "widget_clock19_4x2_bg_color_alpha";
    private static final String KEY_CLOCK19_4X2_BG_IMG = "widget_clock19_4x2_bg_img";
    private static final String KEY_CLOCK19_4X2_TEXT_COLOR = "widget_clock19_4x2_text_color";
    private static final String KEY_CLOCK19_4X2_TEXT = "widget_clock19_4x2_text";
    private static final String KEY_CLOCK19_4X2_TIME = "widget_clock19_4x2_time";

    public void setClock19_4x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK19_4X2_BG_COLOR, color).apply();
    }

    public void setClock19_4x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK19_4X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock19_4x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK19_4X2_BG_IMG, img).apply();
    }

    public void setClock19_4x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK19_4X2_TEXT_COLOR, color).apply();
    }

    public void setClock19_4x2Text(String text) {
        prefs.edit().putString(KEY_CLOCK19_4X2_TEXT, text).apply();
    }

    public void setClock19_4x2Time(long time) {
        prefs.edit().putLong(KEY_CLOCK19_4X2_TIME, time).apply();
    }

    public String getClock19_4x2BgColor() {
        return prefs.getString(KEY_CLOCK19_4X2_BG_COLOR, "#1011A7");
    }

    public int getClock19_4x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK19_4X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock19_4x2BgImg() {
        return prefs.getString(KEY_CLOCK19_4X2_BG_IMG, "");
    }

    public String getClock19_4x2TextColor() {
        return prefs.getString(KEY_CLOCK19_4X2_TEXT_COLOR, "#ffffff");
    }

    public String getClock19_4x2Text() {
        return prefs.getString(KEY_CLOCK19_4X2_TEXT, "");
    }

    /**
     * Falls back to 0 when the time key is absent.
     */
    public long getClock19_4x2Time() {
        return prefs.getLong(KEY_CLOCK19_4X2_TIME, 0);
    }


    //时钟20 4*2
    private static final String KEY_CLOCK20_4X2_BG_COLOR = "widget_clock20_4x2_bg_color";
    /**
     * Adds a seventh key, a photo image, beside the background image, so two separate image
     * strings are stored for this variant.
     */
    private static final String KEY_CLOCK20_4X2_BG_COLOR_ALPHA = "widget_clock20_4x2_bg_color_alpha";
    private static final String KEY_CLOCK20_4X2_BG_IMG = "widget_clock20_4x2_bg_img";
    private static final String KEY_CLOCK20_4X2_TEXT_COLOR = "widget_clock20_4x2_text_color";
    private static final String KEY_CLOCK20_4X2_TEXT = "widget_clock20_4x2_text";
    private static final String KEY_CLOCK20_4X2_TIME = "widget_clock20_4x2_time";
    private static final String KEY_CLOCK20_4X2_PHOTO_IMG = "widget_clock20_4x2_photo_img";

    public void setClock20_4x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK20_4X2_BG_COLOR, color).apply();
    }

    public void setClock20_4x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK20_4X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock20_4x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK20_4X2_BG_IMG, img).apply();
    }

    /**
     * Writes the photo image key only; the background image set by setClock20_4x2BgImg is not
     * touched.
     */
    public void setClock20_4x2PhotoImg(String img) {
        prefs.edit().putString(KEY_CLOCK20_4X2_PHOTO_IMG, img).apply();
    }

    public void setClock20_4x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK20_4X2_TEXT_COLOR, color).apply();
    }

    public void setClock20_4x2Text(String text) {
        prefs.edit().putString(KEY_CLOCK20_4X2_TEXT, text).apply();
    }

    public void setClock20_4x2Time(long time) {
        prefs.edit().putLong(KEY_CLOCK20_4X2_TIME, time).apply();
    }

    public String getClock20_4x2BgColor() {
        return prefs.getString(KEY_CLOCK20_4X2_BG_COLOR, "#1011A7");
    }

    public int getClock20_4x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK20_4X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock20_4x2BgImg() {
        return prefs.getString(KEY_CLOCK20_4X2_BG_IMG, "");
    }

    /**
     * Returns the photo image or the empty fallback. It is read separately from
     * getClock20_4x2BgImg(), so one can be set while the other stays empty.
     */
    public String getClock20_4x2PhotoImg() {
        return prefs.getString(KEY_CLOCK20_4X2_PHOTO_IMG, "");
    }

    public String getClock20_4x2TextColor() {
        return prefs.getString(KEY_CLOCK20_4X2_TEXT_COLOR, "#ffffff");
    }

    public String getClock20_4x2Text() {
        return prefs.getString(KEY_CLOCK20_4X2_TEXT, "");
    }

    public long getClock20_4x2Time() {
        return prefs.getLong(KEY_CLOCK20_4X2_TIME, 0);
    }


    //时钟21 4*2
    private static final String KEY_CLOCK21_4X2_BG_COLOR = "widget_clock21_4x2_bg_color";
    /**
     * Seven keys, including a separate photo image, in the same layout as the twentieth variant.
     */
    private static final String KEY_CLOCK21_4X2_BG_COLOR_ALPHA = "widget_clock21_4x2_bg_color_alpha";
    private static final String KEY_CLOCK21_4X2_BG_IMG = "widget_clock21_4x2_bg_img";
    private static final String KEY_CLOCK21_4X2_TEXT_COLOR = "widget_clock21_4x2_text_color";
    private static final String KEY_CLOCK21_4X2_TEXT = "widget_clock21_4x2_text";
    private static final String KEY_CLOCK21_4X2_TIME = "widget_clock21_4x2_time";
    private static final String KEY_CLOCK21_4X2_PHOTO_IMG = "widget_clock21_4x2_photo_img";

    public void setClock21_4x2BgColor(String color) {
        prefs.edit().putString(KEY_CLOCK21_4X2_BG_COLOR, color).apply();
    }

    public void setClock21_4x2BgColorAlpha(int alpha) {
        prefs.edit().putInt(KEY_CLOCK21_4X2_BG_COLOR_ALPHA, alpha).apply();
    }

    public void setClock21_4x2BgImg(String img) {
        prefs.edit().putString(KEY_CLOCK21_4X2_BG_IMG, img).apply();
    }

    /**
     * Stores the photo image independently of the background image key.
     */
    public void setClock21_4x2PhotoImg(String img) {
        prefs.edit().putString(KEY_CLOCK21_4X2_PHOTO_IMG, img).apply();
    }

    public void setClock21_4x2TextColor(String color) {
        prefs.edit().putString(KEY_CLOCK21_4X2_TEXT_COLOR, color).apply();
    }

    public void setClock21_4x2Text(String text) {
        prefs.edit().putString(KEY_CLOCK21_4X2_TEXT, text).apply();
    }

    public void setClock21_4x2Time(long time) {
        prefs.edit().putLong(KEY_CLOCK21_4X2_TIME, time).apply();
    }

    public String getClock21_4x2BgColor() {
        return prefs.getString(KEY_CLOCK21_4X2_BG_COLOR, "#1011A7");
    }

    public int getClock21_4x2BgColorAlpha() {
        return prefs.getInt(KEY_CLOCK21_4X2_BG_COLOR_ALPHA, 100);
    }

    public String getClock21_4x2BgImg() {
        return prefs.getString(KEY_CLOCK21_4X2_BG_IMG, "");
    }

    public String getClock21_4x2PhotoImg() {
        return prefs.getString(KEY_CLOCK21_4X2_PHOTO_IMG, "");
    }

    public String getClock21_4x2TextColor() {
        // Text color fallback for this variant.
        return prefs.getString(KEY_CLOCK21_4X2_TEXT_COLOR, "#000000");
    }

    public String getClock21_4x2Text() {
        // Unlike every other free-text getter here, which falls back to an empty string, this one
        // falls back to a non-empty fixed string. Callers therefore get text even when nothing was
        // saved or after clearAll().
        return prefs.getString(KEY_CLOCK21_4X2_TEXT, "领养COCO");
    }

    public long getClock21_4x2Time() {
        // Returns 0 when no time is saved.
        return prefs.getLong(KEY_CLOCK21_4X2_TIME, 0);
    }


    //时钟4*1
    private static final String KEY_CLOCK_WIDGET_4X1_BG = "clock_widget_4x1_bg";

    /**
     * The key string uses a different prefix from the other keys but is still unique in the file,
     * so it shares no slot with them.
     */
    public void setClockWidget4x1Bg(int id) {
        prefs.edit().putInt(KEY_CLOCK_WIDGET_4X1_BG, id).apply();
    }

    /**
     * Falls back to 1, not 0 as the other int background ids do. Example: on a fresh install, or
     * after clearAll(), this returns 1 while getClock1_2x2Bg() returns 0.
     */
    public int getClockWidget4x1Bg() {
        return prefs.getInt(KEY_CLOCK_WIDGET_4X1_BG, 1);
    }
}
