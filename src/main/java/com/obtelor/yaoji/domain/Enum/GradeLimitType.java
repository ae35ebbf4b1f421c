/*
 * Two kinds of grade limit, function or rating, named through getName.
 */
package com.obtelor.yaoji.domain.Enum;

/***
 * 等级限制显示
 */
public enum GradeLimitType {

	/***
	 * 功能限制
	 */
	function_limit,
	/***
	 * 评分限制
	 */
	rating_limit;

	public String getName(){return name();}
}
