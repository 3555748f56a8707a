/* Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.OverlayOptions: base of the overlay options. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
