// Stand-in for the AMap SDK: input tip type (named by the app only).
package com.amap.api.services.help;

/**
 * Empty here; the SDK's Tip holds a tip's name, district and point.
 */
public class Tip {
}
