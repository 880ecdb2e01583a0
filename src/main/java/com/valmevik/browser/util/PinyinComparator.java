/*
 * Sorts BookmarkHistory entries by a lower-case pinyin key built from each title, using the same
 * character rules as the bookmark comparator. Unlike that one, compare has no empty check, so both
 * titles must be non-null; a null title fails at trim().
 */
package com.valmevik.browser.util;

import android.util.Log;

import com.valmevik.lib.database.mia.entity.BookmarkHistory;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

import net.sourceforge.pinyin4j.PinyinHelper;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.Comparator;

public class PinyinComparator implements Comparator<BookmarkHistory> {
    public PinyinComparator() {
    }

    public String getPingYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
        format.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);

        char[] input = inputString.trim().toCharArray();
        String output = "";

        try {
            for (char curchar : input) {
                // Only the range U+4E00–U+9FA5 is converted to pinyin; Han characters outside it
                // are appended unchanged.
                if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    output += temp[0];
                } else if (curchar >= 'A' && curchar <= 'Z') // 如果字符是大写字符
                {
                    output += java.lang.Character.toString(curchar);
                    // This lowers the whole key so far, including capitals outside A-Z added
                    // earlier.
                    output = output.toLowerCase();
                } else {
                    output += java.lang.Character.toString(curchar);
                }
            }
        } catch (Exception e) {
            // On an exception, the partial key built so far is returned.
            Log.e("Exception", e.toString());
        }
        return output;
    }

    @Override
    public int compare(BookmarkHistory o1, BookmarkHistory o2) {
        // An empty title gives the key "", which sorts before every non-empty key.
        String str1 = getPingYin(o1.getTitle());
        String str2 = getPingYin(o2.getTitle());
        return str1.compareTo(str2);
    }
}
