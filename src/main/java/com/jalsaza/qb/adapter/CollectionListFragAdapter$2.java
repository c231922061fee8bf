package com.jalsaza.qb.adapter;

import android.view.View;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.CollectionQuestion;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.ToastUtils;

/**
 * Delete listener for rows that show an outline label.
 */
final class CollectionListFragAdapter$2 implements View.OnClickListener {
	final CollectionListFragAdapter adapter;
	
	final int position;
	
	CollectionListFragAdapter$2(CollectionListFragAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	   	
	@Override
	public final void onClick(View view) {
		// Deletion needs a server call, so offline taps only show a tip. The uadid is stored
		// before the dialog opens because the dialog and request read it from the adapter.
		if (CommonUtils.isNetworkConnected(adapter.mContext)) {
			// The position is fixed at bind time. If the list changes before the tap, this picks
			// whatever item now sits there.
			adapter.deleteItemUadid = ((CollectionQuestion)adapter.mListSource.get(position)).getUadid();
			adapter.showDialog(((CollectionQuestion)adapter.mListSource.get(position)).getUadid());
		} else {
			ToastUtils.showShortToast(
					adapter.mContext,
					adapter.mContext.getString(R.string.no_network_process_tip));
		}
	}      
}
