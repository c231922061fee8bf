/*
 * Lists province names and shows a check icon beside the one that equals locat; rows reuse their
 * views through a holder stored as the tag.
 */
package com.jalsaza.qb.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.qb.R;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter {
	Context context;
	List<String> listProvince;
	String locat;

	public ProvinceAdapter(Activity context, List<String> listProvince, String locat) {
		super();
		this.context = context;
		this.listProvince = listProvince;
		this.locat = locat;
	}

	@Override
	public int getCount() {
		return listProvince.size();
	}

	@Override
	public Object getItem(int position) {
		return listProvince.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProvinceViewHolder holder;
		if(convertView == null){
			holder = new ProvinceViewHolder(this);
			// Inflated without a parent, so the item root's layout width and height are dropped.
			convertView = View.inflate(context, R.layout.list_province_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.lbs_txt);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.lbs_img);
			convertView.setTag(holder);
		}else{
			holder = (ProvinceViewHolder) convertView.getTag();
		}
		
		// Mark the currently located province
		if(!TextUtils.isEmpty(locat)){
			// The match uses equals, so it must be exact; visibility is set only when locat is
			// non-empty, otherwise each row keeps whatever its layout or a previous bind left.
			if(listProvince.get(position).equals(locat)){
				holder.checkIcon.setVisibility(View.VISIBLE);
			}else{
				holder.checkIcon.setVisibility(View.GONE);
			}
		}
		
		holder.nameText.setText(listProvince.get(position));
		return convertView;
	}
}
