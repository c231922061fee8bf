package com.jalsaza.qb.adapter;

import android.view.View;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.CollectionQuestion;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.ToastUtils;

/**
 * Delete listener for rows whose outline label is hidden. It behaves like the other listener.
 */
final class CollectionListFragAdapter$3 implements View.OnClickListener {
	final CollectionListFragAdapter adapter;
	
	final int position;
	
	CollectionListFragAdapter$3(CollectionListFragAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public final void onClick(View view) {
		// Offline taps only show a tip. The uadid is stored first so the dialog and request can
		// read it.
		if (CommonUtils.isNetworkConnected(adapter.mContext)) {
			adapter.deleteItemUadid = ((CollectionQuestion)adapter.mListSource.get(position)).getUadid();
			adapter.showDialog(((CollectionQuestion)adapter.mListSource.get(position)).getUadid());
		} else {
			ToastUtils.showShortToast(
					adapter.mContext,
					adapter.mContext.getString(R.string.no_network_process_tip));
		}	
	}
}
