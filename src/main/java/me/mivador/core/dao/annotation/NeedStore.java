/*
 * Marks types and fields for storage. Runtime retention lets reflection read it while the app
 * runs, and every element has a default, so a bare @NeedStore is valid.
 */
package me.mivador.core.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要存储的表（类）与字段，名称为空时表名为 _类名，字段名为 _字段名小写
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
public @interface NeedStore {

	String name() default "";

	boolean index() default false;

	boolean unique_index() default false;

	boolean drawable() default false;
}
