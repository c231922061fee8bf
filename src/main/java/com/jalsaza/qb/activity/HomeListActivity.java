/*
 * Home list screen built from rows defined in code; each row is a map whose keys mark its kind.
 * initData fills dataSource before the adapter receives it, and the click handler reads the same
 * list by position. Clicking a subject row opens the knowledge tree, and the avatar button opens
 * the profile screen. Back must be pressed twice within two seconds to exit the app.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseActivity;
import com.jalsaza.qb.adapter.HomeListAdapter;
import com.jalsaza.qb.interf.AdapterCallback;
import com.jalsaza.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeListActivity extends BaseActivity implements AdapterCallback{
	Context mContext = this;
	HomeListAdapter mAdapter;
	ListView mListView;
	/**
	 * The adapter and the item click handler share this list, so list positions map straight to
	 * its indexes.
	 */
	ArrayList<Map<String, Object>> dataSource;
	public static final String TYPE_ITEM_TOP = "type_item_top";
	public static final String TYPE_ITEM_G = "type_item_g";
	public static final String TYPE_ITEM_L = "type_item_l";
	/**
	 * Key constants for the row maps; which keys a row holds decides its kind, for example
	 * TOP_DESC for a section header and LIST_TEXT_XUEKE for a subject row.
	 */
	public static final String G_TITLE = "g_title";
	public static final String G_DESC = "g_desc";
	public static final String G_BUTTON = "g_button";
	public static final String LIST_IMAGE_URL = "list_image_url";
	public static final String LIST_TEXT_XUEKE = "list_text_xueke";
	public static final String LIST_TEXT_DISC = "list_text_disc";
	public static final String TOP_IMAGE = "top_image";
	public static final String TOP_DESC = "top_desc";
	
	/**
	 * Each entry makes one subject row, so the two entries here give two subject rows.
	 */
	String[] arrStr = {"英语", "英语"};
	/**
	 * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
	 * hint.
	 */
	private long exitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_list_layout);
		
		CircleImageView persion_btn = (CircleImageView) findViewById(R.id.bar_persion_center_btn);
		Button mBackBtn = (Button) findViewById(R.id.bar_back);
		mBackBtn.setVisibility(View.GONE);
		
		 persion_btn.setVisibility(View.VISIBLE);
		 persion_btn.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
        		intent.setClass(HomeListActivity.this, ImproveInfoActivity.class);
        		startActivity(intent);
			}
		});
		
		TextView btn = (TextView) findViewById(R.id.bar_title);
		btn.setText("高考题");
		
		// Must run before the adapter is built, because the adapter is given dataSource and would
		// otherwise get null.
		initData();
		mAdapter = new HomeListAdapter(this, dataSource,this);
		mListView = (ListView) findViewById(R.id.xueke_list);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Map map = dataSource.get(position);
				// Only subject rows react; header and intro rows hold no LIST_TEXT_XUEKE and are
				// ignored. Every subject row sends cid "1".
				if (map.containsKey(LIST_TEXT_XUEKE)) {
					intent.setClass(mContext, KnowledgeTreeActivity.class);
					intent.putExtra("cid", "1");
					startActivity(intent);
				}
			}
		});
		
	}
	
	private void initData(){
		dataSource = new ArrayList<Map<String,Object>>();
		Map<String, Object> maptop0 = new HashMap<String, Object>();
		maptop0.put(TOP_DESC, "你造吗？");
		// Rows are added in order: header at position 0, intro at 1, second header at 2, then
		// subject rows from 3; with two subjects the list has five rows.
		dataSource.add(maptop0);

		Map<String, Object> mapG = new HashMap<String, Object>();
		mapG.put(G_TITLE, "英语");
		mapG.put(G_DESC, getResources().getString(R.string.describe_str));
		dataSource.add(mapG);

		Map<String, Object> maptop1 = new HashMap<String, Object>();
		maptop1.put(TOP_DESC, "科目");
		dataSource.add(maptop1);
		
		for (int i = 0; i < arrStr.length; i++) {
			Map<String, Object> mapList = new HashMap<String, Object>();
	        mapList.put(LIST_IMAGE_URL, "http://cdn.example/b86fc6b051f63d73de262d4c34e3a0a9.png");
	        mapList.put(LIST_TEXT_XUEKE, arrStr[i]);
	        mapList.put(LIST_TEXT_DISC, "你还没有开始练习");
	        dataSource.add(mapList);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {//两次返回键间隔2秒内才退出
			// Example: a press at t and another at t+1500 ms gives a gap of 1500, which is not
			// over 2000, so the app exits; a gap of 2500 shows the hint again and restarts the
			// window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				app.exit();
			}
			// Back is consumed in both branches, so the superclass never closes this screen on its
			// own.
			return true;
        }else{
        	return super.onKeyDown(keyCode, event);
        }
	}

	@Override
	public void dealByActivity(Object obj) {
		Map map = (Map)obj;
	}

}
