package common;

import com.ibm.icu.text.Transliterator;

import java.util.Locale;

/**
 * Pinyin of Chinese names, used to sort names alphabetically.
 */
public class PinyinHelper {
    private static Transliterator transliterator;

    private PinyinHelper() {
    }

    /**
     * Lower-case pinyin without tones or spaces, e.g. "张三" gives "zhangsan"; other letters are kept.
     */
    public static synchronized String toPinyin(String text) {
        if (StringUtils.isEmpty(text)) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text).replace(" ", "").toLowerCase(Locale.ROOT);
    }

    public static String getSortKey(String text) {
        return toPinyin(text);
    }
}
