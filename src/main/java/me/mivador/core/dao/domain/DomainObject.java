/*
 * A base model with a nullable id, which stays null until the object is saved or set, and a
 * shallow clone.
 */
package me.mivador.core.dao.domain;

import java.io.Serializable;

import me.mivador.core.dao.annotation.NeedStore;

/**
 * 所有模型的基类，id 即数据库的 _id，也是服务器返回的 id
 */
public class DomainObject implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * A null id means the object is not yet stored; DaoImpl.save inserts it and then assigns the
	 * new row number.
	 */
	@NeedStore
	protected Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void initId() {
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// This cannot happen, because the class is Cloneable; the copy shares referenced
			// objects with the original.
			throw new AssertionError(e);
		}
	}
}
