/*
 * Converts collections to delimited strings and delimited strings back to string lists, through
 * two static methods that share no state.
 */
package kd.macc.sca.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kd.bos.util.StringUtils;

public class CollectionsUtils {

	/**
	 * 将集合类型的对象转化成以指定分割字符进行分割的字符串。
	 * 
	 * @param coll
	 *            需要转化成字符串的集合类。
	 * @param splitCharacter
	 *            分割字符。
	 * @return 集合类对象以分割字符分割的字符串。
	 */
	public static String collectionToString(Collection<?> coll, String splitCharacter) {
		StringBuilder sb = new StringBuilder();
		Iterator<?> it = coll.iterator();

		int i = 0;
		while (it.hasNext()) {
			Object obj = it.next();
			// The separator goes only before the second and later elements, so [a, b] with ","
			// gives "a,b", and an empty collection gives "".
			if (i > 0) {
				sb.append(splitCharacter);
			}
			sb.append(obj.toString());
			i++;
		}
		return sb.toString();
	}

	/**
	 * 将指定的以分割字符分割的字符串转化为集合类对象。
	 * 
	 * @param all
	 *            以分割字符分割的字符串。
	 * @param splitCharacter
	 *            分割字符。
	 * @return 以分割字符分割的字符串转化的集合类对象。
	 */
	public static List<String> stringToList(String all, String splitCharacter) {
		List<String> rs = new ArrayList<String>();
		if (StringUtils.isNotEmpty(all) && StringUtils.isNotEmpty(splitCharacter)) {
			// split reads the separator as a regular expression and drops trailing empty pieces,
			// so "a,b," with "," yields [a, b].
			Collections.addAll(rs, all.split(splitCharacter));
		}
		return rs;
	}
}
