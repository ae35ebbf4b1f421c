/*
 * Fetches startup configuration and sensitive words from the network in AsyncTask background work,
 * then caches the results in DbDao tables and shared-preference keys from onPostExecute on the UI
 * thread. The remaining methods read local data back. The education lookups load items through
 * DbDao.initEducation and answer through a Callback. initScoresGroupMark parses the
 * "individual_scores" string that initAppConfig stores, so it returns null until a successful
 * config fetch has saved that string.
 */
package com.obtelor.yaoji.utils;

import android.os.AsyncTask;

import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.AppFunctionOption;
import com.obtelor.yaoji.domain.AppInitialization;
import com.obtelor.yaoji.domain.EducationItem;
import com.obtelor.yaoji.domain.ScoresGroup;
import com.obtelor.yaoji.domain.SensitiveWordsStyle;
import com.obtelor.yaoji.domain.ShareContentCat;
import com.obtelor.yaoji.domain.UserLevelLermissions;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class AppInitConfig {

	public static void initAppConfig() {

		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.InitConfig();
			}

			@Override
			protected void onPostExecute(Result result) {
				
				// The three feature flags are reset to false before the result is checked, so a
				// failed request or an absent enable_option leaves these features hidden.
				ActivityGlobal.setSpBoolean("user_show_product", false);
				ActivityGlobal.setSpBoolean("user_show_worth", false);
				ActivityGlobal.setSpBoolean("user_show_topic", false);
				System.out.println("AppFunctionOption-------show----------------------------------------------");
				if (result.isDataSuccess()) {
					AppInitialization initialization = (AppInitialization) result.getData();
					if (initialization.getEnable_option() != null) {
						// The table is cleared before the new option is saved under the fixed id
						// 91, so rows from earlier launches do not remain beside it.
						DbDao.getInstance().clear(AppFunctionOption.class);
						AppFunctionOption enable_option = initialization.getEnable_option();
						System.out.println("AppFunctionOption-------show--------------------------------------getEnable_product--------"+enable_option.getEnable_product());
						System.out.println("AppFunctionOption-------show--------------------------------------getEnable_worth--------"+enable_option.getEnable_worth());
						System.out.println("AppFunctionOption-------show--------------------------------------getEnable_topic--------"+enable_option.getEnable_topic());
						System.out.println("AppFunctionOption-------show--------------------------------------USER_SHOW_PRODUCT------------------------------------------------------------------");
						System.out.println("AppFunctionOption-------show--------------------------------------USER_SHOW_PRODUCT--------"+enable_option.isShowProduct());
						System.out.println("AppFunctionOption-------show--------------------------------------USER_SHOW_WORTH--------"+enable_option.isShowWorth());
						System.out.println("AppFunctionOption-------show--------------------------------------USER_SHOW_TOPIC--------"+enable_option.isShowTopic());
						ActivityGlobal.setSpBoolean("user_show_product", enable_option.isShowProduct());
						ActivityGlobal.setSpBoolean("user_show_worth", enable_option.isShowWorth());
						ActivityGlobal.setSpBoolean("user_show_topic", enable_option.isShowTopic());
						enable_option.initId(91);
						DbDao.getInstance().save(enable_option);
					}
					if (initialization.getEducation_config() != null) {
						// The education list is replaced as a whole, and each item sets its own id
						// through initId(). A non-null empty list still clears the table.
						DbDao.getInstance().clear(EducationItem.class);

						ArrayList<EducationItem> education_config = initialization.getEducation_config();
						for (EducationItem edu_i : education_config) {
							edu_i.initId();
							DbDao.getInstance().save(edu_i);
						}
					}
					if (initialization.getShare_info() != null) {
						DbDao.getInstance().clear(ShareContentCat.class);

						ShareContentCat share_info = initialization.getShare_info();
						// Like the option (91) and the whole initialization (9), the share record
						// is kept under a fixed id.
						share_info.initId(92);
						DbDao.getInstance().save(share_info);
					}

					// Unlike the education list, an empty level list is skipped, so previously
					// stored permissions stay in place.
					if (initialization.getLevel_option() != null && !initialization.getLevel_option().isEmpty()) {
						DbDao.getInstance().clear(UserLevelLermissions.class);
						ArrayList<UserLevelLermissions> level_option = initialization.getLevel_option();
						for (int i = 0; i < level_option.size(); i++) {
							UserLevelLermissions levelPermissions = level_option.get(i);
							// Ids are assigned from 900 upward by list position. For example, the
							// third entry gets 902.
							levelPermissions.initId(i + 900);
							DbDao.getInstance().save(levelPermissions);
						}
					}
					
					// The raw JSON text is stored unparsed, and initScoresGroupMark parses it
					// later.
					if (!StringUtils.isEmpty(initialization.getStore_level())) {
						String store_level = initialization.getStore_level();
						Application.setSpString("individual_scores", store_level);
					}
					
					// The whole initialization object is saved last under id 9, after its parts
					// have been stored in their own tables.
					initialization.initId(9);
					DbDao.getInstance().clear(AppInitialization.class);
					DbDao.getInstance().save(initialization);
				}
			}
		});
	}

	/**
	 * 获取敏感词汇
	 */
	public static void initSensitiveWords() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(
					Object... params) {
				return NetAccess.initSensitiveWords();
			}

			@Override
			protected void onPostExecute(Result result) {
				// The value is stored only on success, so a failed request keeps whatever was
				// saved before.
				if (result.isDataSuccess()) {
					SensitiveWordsStyle sensitiveWords = (SensitiveWordsStyle) result
							.getData();
					Application.setSpDomain("sensitive_words", sensitiveWords);
				}

			}
		});

	}

	public static void getAcademicName(final String academicKey,
			final Callback<EducationItem> back) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, ArrayList<EducationItem>>() {

			@Override
			protected ArrayList<EducationItem> doInBackground(Object... params) {
				return DbDao.getInstance().initEducation();
			}

			@Override
			protected void onPostExecute(ArrayList<EducationItem> result) {
				// For a null or empty list, the callback is never invoked.
				if (result == null || result.isEmpty()) {
					return;
				}
				for (EducationItem edu_item : result) {
					// The numeric key is compared as a string. Only the first match is passed to
					// the callback, and if nothing matches, the callback is not called.
					if (String.valueOf(edu_item.getEdu_key()).equals(academicKey)) {
						back.call(edu_item);
						break;
					}
				}
			}
		});

	}
	
	/**
	 * 得到全部的学历名称
	 * @param edu_key 当前所选学历
	 * @param back
	 */
	public static void getAllAcademic(final String edu_key,
			final Callback<ArrayList<EducationItem>> back) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, ArrayList<EducationItem>>() {

			@Override
			protected ArrayList<EducationItem> doInBackground(Object... params) {
				return DbDao.getInstance().initEducation();
			}

			@Override
			protected void onPostExecute(ArrayList<EducationItem> result) {
				if (result == null || result.isEmpty()) {
					return;
				}
				ArrayList<EducationItem> edu_items = new ArrayList<EducationItem>();
				for (EducationItem edu_item : result) {
					// Every item is returned, and only those whose key matches are flagged as
					// selected. If nothing matches, the list comes back with no selection.
					if (String.valueOf(edu_item.getEdu_key()).equals(edu_key)) {
						edu_item.setSelect(true);
					}
					edu_items.add(edu_item);
				}
				
				back.call(edu_items);
			}
		});

	}
	
	/**
	 * 根据传入的money来初始化当前等级
	 * @param money
	 */
	public static ScoresGroup initScoresGroupMark(int money) {
		// Stays null when no level string has been stored.
		ScoresGroup scoresGroup = null;
		String store_level = Application.getSpString("individual_scores",
				null);
		if (!StringUtils.isEmpty(store_level)) {
			int marks = 0;
			int score = 0;
			try {
				// The expected shape is an array of groups, each holding "low-high" strings with
				// inclusive bounds. For example, with [["0-99","100-199"],["200-299"]], a money
				// value of 150 gives marks 0 and score 1, and a value of 250 gives marks 1 and
				// score 0.
				JSONArray jsonArray = new JSONArray(store_level);
				für: for (int i = 0; i < jsonArray.length(); i++) {
					JSONArray jsonArray2 = jsonArray.getJSONArray(i);
					for (int j = 0; j < jsonArray2.length(); j++) {
						Object object = jsonArray2.get(j);
						String key = object.toString();
						String[] split = key.split("-");
						// Entries whose bounds don't parse as integers are skipped, and the search
						// continues with the next entry.
						try {
							int lowerBound = Integer.parseInt(split[0]);
							int upperBound = Integer.parseInt(split[1]);
							if (money >= lowerBound && money <= upperBound) {
								marks = i;
								score = j;
								// The labeled break leaves both loops at the first range that
								// contains money.
								break für;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// When no range matches or the JSON cannot be parsed, the result is (0, 0). That is
			// the same value a match in the first range of the first group gives.
			scoresGroup = new ScoresGroup(marks, score);

		}
		return scoresGroup;
	}

}
