/*
 * String constants for the topic category and topic local sort keys.
 */
package com.obtelor.yaoji;

public class TableObjects {
	public static final String TOPIC_CATEGORY = "topic_category";           // 主题类别
	public static final String TOPIC_LOCAL_SORT = "topic_local_sort";       // 主题类别本地排序
}
