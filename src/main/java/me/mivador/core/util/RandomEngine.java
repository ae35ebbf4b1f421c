/*
 * Picks one item at random, with a chance proportional to its integer weight. The array form
 * copies the items and weights into a map and hands it to the map form, which does the draw.
 */
package me.mivador.core.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

final public class RandomEngine {


	/**
	 * <ul>
	 * <li>随机概率算法，在K[]随机取出一个元素，是按照int[]的权重来计算概率的，权重越大，该ints[i]对应的K[i]出现的可能性越大</li>
	 * <li>比如说：r_1~r_5,就表示从1到5，每个数字的权重都为1</li>
	 * <li>ex: {"1","2","3"} and probabilty is {10,20,30}</li>
	 * <li>即可表达为r_10+r_20+r_30,随机该类似于闭区间的数字，取出对应的元素就行</li>
	 * <li>如果K[].length!=int[].length，则抛出IllegalArgumentException</li>
	 * </ul>
	 * 
	 * 
	 * @param <K>
	 *            要选择出来的数据集
	 * @param ks
	 *            候选元素
	 * @param pro
	 *            各元素的权重
	 */
	public static <K> K probabilityArray(final K[] ks, final int[] pro) {
		if (ks == null || pro == null || ks.length == 0 || pro.length == 0 || ks.length != pro.length)
			throw new IllegalArgumentException(Arrays.toString(ks) + " & " + Arrays.toString(pro) + " is illegal argument");

		// A repeated item keeps only its last weight, because put replaces the earlier entry.
		HashMap<K, Integer> hashMap = new HashMap<K, Integer>() {
			{
				for (int i = 0; i < ks.length; i++) {
					put(ks[i], pro[i]);
				}
			}
		};
		return probabilityHashMap(hashMap);
	}

	/**
	 * <ul>
	 * <li>随机概率算法，在HashMap中随机取出一个Key，是按照HashMap的Values来计算概率的，</li>
	 * <li>权重越大，该HashMap.get(k)对应的k出现的概率越大。</li>
	 * </ul>
	 * 
	 * @param <K>
	 *            Key的类型
	 */
	public static <K> K probabilityHashMap(Map<K, Integer> keyChanceMap) {
		K ret = null;
		if (keyChanceMap != null && keyChanceMap.size() != 0) {

			Integer s = 0;
			for (Integer v : keyChanceMap.values()) {
				s += v;
			}
			// Draws s uniformly from 1 to the weight total; a total of 0 makes nextInt throw
			// IllegalArgumentException.
			s = new Random().nextInt(s) + 1;

			for (Map.Entry<K, Integer> e : keyChanceMap.entrySet()) {
				s -= e.getValue();
				ret = e.getKey();
				// Weights are subtracted in iteration order until s reaches zero, e.g. weights
				// {10, 20, 30} iterated in that order with s = 25 stop on the second entry. Each
				// key owns a range as wide as its weight, whatever the order.
				if (s <= 0) {
					break;
				}
			}
		}
		return ret;
	}
}
