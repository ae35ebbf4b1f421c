// Stand-in for the Baidu map SDK (closed service): mapapi.MKGeneralListener, which told of network and key
// problems; the stand-in has neither, so it is never called.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
