// Stand-in for the Baidu map SDK (closed service): mapapi.search.MKBusLineResult, a search result the app never asks for.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
