/*
 * A static, synchronized registry of classes that get tables. DaoImpl reads it when the database
 * opens, so a class registered after that gets a table only on a later open.
 */
package me.mivador.core.dao;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import me.mivador.core.dao.domain.DomainObject;

/**
 * 需要建表存储的 DomainObject 类的登记处，应在打开数据库之前登记
 */
public final class StoreRegistrar {

	/**
	 * LinkedHashSet keeps first-registration order and ignores repeats, so registering a class
	 * twice still yields one table.
	 */
	private static final LinkedHashSet<Class<? extends DomainObject>> storeClasses = new LinkedHashSet<Class<? extends DomainObject>>();

	/**
	 * 登记需要存储的类
	 */
	public static synchronized void register(Class<? extends DomainObject>... classes) {
		for (Class<? extends DomainObject> c : classes) {
			storeClasses.add(c);
		}
	}

	/**
	 * 已登记的类（按登记顺序）
	 */
	public static synchronized List<Class<? extends DomainObject>> getStoreClasses() {
		// Returns a copy, so a later register call cannot disturb a caller that is iterating the
		// list.
		return new ArrayList<Class<? extends DomainObject>>(storeClasses);
	}

	/**
	 * 是否为已登记的存储类
	 */
	public static synchronized boolean isStoreObject(Class<?> c) {
		// Matches the exact class only: a subclass of a registered class is not counted.
		return storeClasses.contains(c);
	}
}
