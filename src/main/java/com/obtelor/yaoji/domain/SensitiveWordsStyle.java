/*
 * Groups a list of SensitiveWords with a list of SensitiveWordsRules entries as one JSON-capable
 * object. Both lists start null and are replaced whole by their setters, so callers check for null
 * before use.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class SensitiveWordsStyle extends DomainObject implements Json {
	private ArrayList<SensitiveWords> words;
	private ArrayList<SensitiveWordsRules> rules;

	public ArrayList<SensitiveWords> getWords() {
		return words;
	}

	public void setWords(ArrayList<SensitiveWords> words) {
		this.words = words;
	}

	public ArrayList<SensitiveWordsRules> getRules() {
		return rules;
	}

	public void setRules(ArrayList<SensitiveWordsRules> rules) {
		this.rules = rules;
	}
}
