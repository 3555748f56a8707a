/* Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.TransitRoutePlanOption. */
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
	PlanNode mFrom;
	PlanNode mTo;

	/**
	 * The city is ignored in this stub, unlike the Baidu SDK, which keeps it for the transit
	 * search.
	 */
	public TransitRoutePlanOption city(String city) {
		return this;
	}

	public TransitRoutePlanOption from(PlanNode from) {
		mFrom = from;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		mTo = to;
		return this;
	}
}
