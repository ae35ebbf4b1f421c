/*
 * Holds delivery details (recipient name, address, phone and postal code) together with a uid
 * field. The four-field constructor leaves the inherited id untouched, while the five-field one
 * sets id from receivingId, so the latter suits an entry that already has an id. Neither
 * constructor sets uid.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class ReceivingInfo extends DomainObject implements Json {
	/**
	 * Set only through setUid, since no constructor takes it.
	 */
	private String uid;
	private String recvname;
	private String recvaddr;
	private String recvtel;
	private String recvzip;

	public ReceivingInfo() {
	}

	public ReceivingInfo(String recvname, String recvaddr, String recvtel, String recvzip) {
		this.recvname = recvname;
		this.recvaddr = recvaddr;
		this.recvtel = recvtel;
		this.recvzip = recvzip;
	}

	public ReceivingInfo(int receivingId, String recvname, String recvaddr, String recvtel, String recvzip) {
		this.id = receivingId;
		this.recvname = recvname;
		this.recvaddr = recvaddr;
		this.recvtel = recvtel;
		this.recvzip = recvzip;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRecvname() {
		return recvname;
	}

	public void setRecvname(String recvname) {
		this.recvname = recvname;
	}

	public String getRecvaddr() {
		return recvaddr;
	}

	public void setRecvaddr(String recvaddr) {
		this.recvaddr = recvaddr;
	}

	public String getRecvtel() {
		return recvtel;
	}

	public void setRecvtel(String recvtel) {
		this.recvtel = recvtel;
	}

	public String getRecvzip() {
		return recvzip;
	}

	public void setRecvzip(String recvzip) {
		this.recvzip = recvzip;
	}
}
