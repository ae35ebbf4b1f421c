/*
 * Maps one occupation entry, a numeric key and its text value, to the store named init_occupation,
 * with only the two annotated fields marked for storage.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.annotation.NeedStore;
import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

@NeedStore(name = "init_occupation")
public class OccupationItem extends DomainObject implements Json {
	
	@NeedStore
	private int job_key;
	@NeedStore
	private String job_value;

	public OccupationItem() {

	}

	/**
	 * Copies job_key into the inherited id, so the record's id equals its key. Call it after
	 * job_key is set, otherwise id becomes 0, the int default of job_key.
	 */
	@Override
	public void initId() {
		this.id = job_key;
	}

	public int getJob_key() {
		return job_key;
	}

	public void setJob_key(int job_key) {
		this.job_key = job_key;
	}

	public String getJob_value() {
		return job_value;
	}

	public void setJob_value(String job_value) {
		this.job_value = job_value;
	}

}
