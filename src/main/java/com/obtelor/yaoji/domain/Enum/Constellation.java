/*
 * The twelve zodiac signs in calendar order, each with a 1-based index (Aries 1 through Pisces 12)
 * and a string resource id for its label.
 */
package com.obtelor.yaoji.domain.Enum;

import com.obtelor.yaoji.R;

/***
 * 星座
 */
public enum Constellation {

	Aries(1,R.string.aries),
	Taurus(2,R.string.taurus),
	Gemini(3,R.string.gemini),
	Cancer(4,R.string.cancer),
	Leo(5,R.string.leo),
	Virgo(6,R.string.virgo),
	Libra(7,R.string.libra),
	Scorpio(8,R.string.scorpio),
	Sagittarius(9,R.string.sagittarius),
	Capricorn(10,R.string.capricorn),
	Aquarius(11,R.string.aquarius),
	Pisces(12,R.string.pisces);

	private int index;

	private int item;

	Constellation(int index,int item){
		this.index = index;
		this.item = item;
	}

	/**
	 * The index is always ordinal() + 1; for example, Leo has ordinal 4 and index 5.
	 */
	public int getIndex() {return index;}

	public int getItem() { return item; }

	/***
	 * 获取枚举名称
	 * @return -
	 */
	public String getName(){
		return name();
	}
}
