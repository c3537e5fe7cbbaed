/*
 * Contact comparator for list sorting; both entities need sortLetters set, because the letters are
 * read directly.
 */
package net.calririo.common;

import java.util.Comparator;

import net.calririo.entities.AddressBookEntity;

/**
 * 按拼音首字母排序通讯录，"#" 排在最后
 */
public class PinyinComparator implements Comparator<AddressBookEntity> {

	@Override
	public int compare(AddressBookEntity o1, AddressBookEntity o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		// Only one side is "#": comparing "#" with "A" returns 1, so "#" sorts after it. Two "#"
		// values fall through and compare equal.
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		return l1.compareTo(l2);
	}
}
