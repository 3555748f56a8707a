package com.dalnevex.lib.fragment;

import com.dalnevex.lib.umeng.UmengAgent;
import com.rentalor.activity.ExFragment;

/**
 * Base of the app's fragments: ExFragment's content hooks and title bar, plus analytics events.
 */
public abstract class GwxFragment extends ExFragment {

	protected void onUmengEvent(String eventId) {
		UmengAgent.onEvent(getActivity(), eventId);
	}
}
