// Stands in for the Baidu map SDK's MapPoi (a tapped map POI; the stand-in map has none).
package com.baidu.mapapi.map;

public class MapPoi {
}
