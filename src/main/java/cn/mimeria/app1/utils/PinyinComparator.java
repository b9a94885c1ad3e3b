/*
 * Sorts contacts by their group letter string. An empty value is treated as "#", and "#" sorts
 * after every other value.
 */
package cn.mimeria.app1.utils;

import android.text.TextUtils;

import cn.mimeria.app1.models.ContactItem;

import java.util.Comparator;

/**
 * 联系人按首字母排序，"#"（没有字母的）排在最后
 */
public class PinyinComparator implements Comparator<ContactItem> {

    @Override
    public int compare(ContactItem o1, ContactItem o2) {
        String l1 = letters(o1);
        String l2 = letters(o2);
        // Equality is tested first, so two "#" contacts compare as 0 instead of each returning 1
        // against the other.
        if (l1.equals(l2)) {
            return 0;
        } else if ("#".equals(l1)) {
            return 1;
        } else if ("#".equals(l2)) {
            return -1;
        }
        // Plain String.compareTo, so "A" sorts before "B", and lowercase letters would sort after
        // all uppercase ones.
        return l1.compareTo(l2);
    }

    private String letters(ContactItem item) {
        return TextUtils.isEmpty(item.getLetters()) ? "#" : item.getLetters();
    }
}
