/*
 * Orders strings with the China-locale collator once nulls have been placed.
 */
package com.we.base.utils.pinyin;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按拼音排序的比较器，null 排在最后
 */
public class PinyinComparator implements Comparator<String> {

    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(String o1, String o2) {
        if (o1 == null || o2 == null) {
            // Any null sorts after any non-null: compare(null, "a") gives 1, compare("a", null)
            // gives -1, and two nulls are equal.
            return o1 == null ? (o2 == null ? 0 : 1) : -1;
        }
        return collator.compare(o1, o2);
    }
}
