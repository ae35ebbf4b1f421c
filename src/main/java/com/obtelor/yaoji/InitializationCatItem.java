/*
 * Holds category name strings as static constants, four of them paired with a numeric id field (9,
 * 91, 92 and 900) while the rest stand alone.
 */
package com.obtelor.yaoji;

public class InitializationCatItem {

	public static final String INIT_CONFIG = "init_config";

	public static final int INIT_CONFIG_ID = 9;

	public static final String INIT_FUNCTION_OPTION = "init_function_option";
	public static final int INIT_FUNCTION_OPTION_ID = 91;

	public static final String INIT_SHARE_CONTENT_CAT = "init_share_content";
	public static final int INIT_SHARE_CONTENT_CAT_ID = 92;

	public static final String TOPIC_CATEGORY = "topic_category";

	public static final String INIT_EDUCATION = "init_education";

	public static final String INIT_OCCUPATION = "init_occupation";

	/**
	 * The field name and its literal share the spelling lermissions, and its id 900 sits apart
	 * from 9, 91 and 92.
	 */
	public static final String INIT_LEVEL_LERMISSIONS = "init_level_lermissions";
	public static final int INIT_LEVEL_LERMISSIONS_ID = 900;

	public static final String TOPIC_LOCAL_SORT = "topic_local_sort";

	public static final String INIT_GRADE_LIMIT_TYPE = "init_grade_limit_type";

	public static final String INIT_GRADE_LIMIT_LEVEL = "init_grade_limit_level";

}
