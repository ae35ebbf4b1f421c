/*
 * Lists the editable profile fields of an account; some carry a string resource id for their
 * label, while the rest keep rName 0 from the no-argument constructor.
 */
package com.obtelor.yaoji.domain.Enum;

import com.obtelor.yaoji.R;

public enum AccountElement {

	infest_filter(R.string.user_signature),
	background,
	hobbies(R.string.user_interest),
	hometown,
	temporary_residence,
	mood,
	height(R.string.user_height),
	job(R.string.occupation),
	education,
	birthday;

	private int rName;

	AccountElement(){ }

	AccountElement(int rName){
		this.rName = rName;
	}

	public int getrName() {
		return this.rName;
	}

    public String getName(){
        return name();
    }
}
