// Stand-in for the AMap SDK: place detail type (named by the app only).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
