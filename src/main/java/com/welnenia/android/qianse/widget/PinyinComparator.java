package com.welnenia.android.qianse.widget;

import com.welnenia.android.qianse.model.CityInfo;

import java.util.Comparator;

/**
 * Orders cities by their sort letter, with "#" after every letter.
 */
public class PinyinComparator implements Comparator<CityInfo> {

	@Override
	public int compare(CityInfo o1, CityInfo o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		if (l1.equals(l2)) {
			return 0;
		} else if (l1.equals("#")) {
			return 1;
		} else if (l2.equals("#")) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
