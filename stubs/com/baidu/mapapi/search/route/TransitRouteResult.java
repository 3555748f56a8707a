/* Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.TransitRouteResult. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {
	private final List<TransitRouteLine> mLines;

	TransitRouteResult(List<TransitRouteLine> lines) {
		mLines = lines;
	}

	public List<TransitRouteLine> getRouteLines() {
		return mLines;
	}
}
