/*
 * Immutable width and height pair in float; the constructor sets both and nothing changes them
 * afterwards.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;

/**
 * 宽高
 */
public class SizeX extends DomainObject {

	private float width;
	private float height;

	public SizeX(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
