/*
 * Three tabs for the concerns entrance, each with a position code from 0 to 2 that matches its
 * ordinal and a string resource id for the tab title.
 */
package com.obtelor.yaoji.domain.Enum;

import com.obtelor.yaoji.R;

/***
 * 动态、标签、周边店 title
 */
public enum EntranceConcernsTitleCat {

	/***
	 * 动态
	 */
	tab_dynamic(0,R.string.dynamic),
	/***
	 *标签
	 */
	tab_label(1,R.string.label),
	/***
	 * 周边店
	 */
	tab_goods(2,R.string.goods);

	private int cat;

	private  int rTitle;

	EntranceConcernsTitleCat(int cat,int rTitle){
		this.cat = cat;this.rTitle = rTitle;
	}

	public int getCat() {
		return this.cat;
	}

	public int getrTitle() {
		return this.rTitle;
	}

	/***
	 * 名称
	 * @return -
	 */
	public String getName(){
		return name();
	}
}
