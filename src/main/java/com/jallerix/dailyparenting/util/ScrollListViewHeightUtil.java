/*
 * Sets a ListView's layout height from its adapter: every row is built fresh with no recycled
 * view, measured with unconstrained specs, and the heights are summed, then the divider gaps are
 * added. A list without an adapter is left unchanged.
 */
package com.jallerix.dailyparenting.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView inside a ScrollView to the full height of its rows.
 */
public class ScrollListViewHeightUtil {

	public void setListViewHeightBasedOnChildren(Context context, ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Three rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
