/*
 * Sorts bookmark entries by the pinyin spelling of their titles, so Han and Latin titles
 * interleave alphabetically by sound. getPingYin trims a title and builds a lower-case key from
 * it. compare builds keys for both titles and compares them as plain strings.
 */
package com.valmevik.browser.util;

import android.text.TextUtils;
import android.util.Log;

import com.valmevik.lib.http.mia.entity.response.BookMarkBean;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

import net.sourceforge.pinyin4j.PinyinHelper;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.Comparator;

public class PinyinBookComparator implements Comparator<BookMarkBean> {
    public PinyinBookComparator() {

    }

    /**
     * Each character is appended as is, except that a Han character in U+4E00–U+9FA5 gives its
     * first pinyin reading instead and a capital A-Z its lower case. inputString must be non-null.
     */
    public String getPingYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // Each syllable carries a tone digit (for example 中 gives "zhong1"), so keys also order by
        // tone.
        format.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
        format.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);

        char[] input = inputString.trim().toCharArray();
        String output = "";

        try {
            for (char curchar : input) {
                if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    output += temp[0];
                } else if (curchar >= 'A' && curchar <= 'Z') // 如果字符是大写字符
                {
                    output += java.lang.Character.toString(curchar);
                    // toLowerCase lowers everything built so far, not just this letter. "ÉB" gives
                    // "éb", while "É" alone stays "É".
                    output = output.toLowerCase();
                } else {
                    output += java.lang.Character.toString(curchar);
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop, and the key built up to that point is returned.
            Log.e("Exception", e.toString());
        }
        return output;
    }

    @Override
    public int compare(BookMarkBean o1, BookMarkBean o2) {
        // If either title is null or empty, the pair counts as equal (0) whatever the other title
        // is.
        if (!TextUtils.isEmpty(o1.getTitle()) && !TextUtils.isEmpty(o2.getTitle())) {
            String str1 = getPingYin(o1.getTitle());
            String str2 = getPingYin(o2.getTitle());
            // compareTo orders by UTF-16 code units, so digits and most punctuation sort before
            // letters.
            return str1.compareTo(str2);
        }
        return 0;
    }

}
