// Stand-in for the Baidu map SDK (closed service): mapapi.search.MKGeocoderAddressComponent, the parts of an address.
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {

	public String province;
	public String city;
	public String district;
	public String street;

	public MKGeocoderAddressComponent(String province, String city, String district, String street) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
	}
}
