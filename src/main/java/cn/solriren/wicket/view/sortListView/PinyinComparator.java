/*
 * Orders cities by their sort letter, with "#" after every other letter, and breaks ties by
 * comparing pinyin strings. Neither city may have a null sort letter.
 */
package cn.solriren.wicket.view.sortListView;

import cn.solriren.wicket.model.response.City;

import java.util.Comparator;

/**
 * 按拼音首字母排序城市,"#"排在最后,同一字母内按拼音排序
 */
public class PinyinComparator implements Comparator<City> {

	@Override
	public int compare(City o1, City o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		if (l1.equals(l2)) {
			// String.valueOf turns a null pinyin into "null", so the tie break never throws on it.
			return String.valueOf(o1.getPinyin()).compareTo(String.valueOf(o2.getPinyin()));
		} else if (l1.equals("#")) {
			return 1;
		} else if (l2.equals("#")) {
			return -1;
		}
		// For two different letters other than "#", plain string order applies, e.g. "B" vs "D"
		// gives a negative result.
		return l1.compareTo(l2);
	}
}
