/*
 * Shows a course's paper home list: a grid of categories, then a titled run of recommended papers
 * that can be paged further. refreshData starts the shared requestTask, which calls back into
 * getUrl, getRequestParams and onSuccess or a failure hook. onSuccess turns the response into rows
 * in items through bindVolumeInfo, and onLoadMore fetches further rows with a request of its own,
 * using fromId as the cursor. The fragment registers on the application bus in onCreate and
 * unregisters in onDestroy, so onChange can reload or re-theme the list in between. The host
 * activity must be a MainActivity, since course id and title are read by casting to it.
 */
package com.jalsaza.qb.frags.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.ClickThrottle;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.MainActivity;
import com.jalsaza.qb.activity.VolumeQuestionActivity;
import com.jalsaza.qb.activity.VolumeSearchActivity;
import com.jalsaza.qb.adapter.VolumeExerciseAdapter;
import com.jalsaza.qb.http.ApiRequest;
import com.jalsaza.qb.http.RequestCallback;
import com.jalsaza.qb.entity.MainEvent;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.VolumeInfoCategories;
import com.jalsaza.qb.entity.VolumeInfoEntity;
import com.jalsaza.qb.entity.VolumeInfoGrades;
import com.jalsaza.qb.entity.VolumeInfoRecommend;
import com.jalsaza.qb.entity.VolumeListItem;
import com.jalsaza.qb.entity.VolumeLoadMoreEntity;
import com.jalsaza.widget.xlist.XListView;
import com.jalsaza.widget.xlist.XListListener;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import com.jalsaza.util.Logger;

import org.apache.http.Header;

public class VolumeFragment extends Fragment implements View.OnClickListener, RequestCallback, XListListener {
	@InjectView(R.id.volume_list_view)
	XListView mListView;
	@InjectView(R.id.no_network_fragment)
	FrameLayout mNoNetWorkFrameLayout;
	@InjectView(R.id.refresh_again)
	ImageButton mRefreshBtn;
	@InjectView(R.id.CurrentLoading)
	LinearLayout mCurrentLoadingLayout;
	@InjectView(R.id.volume_root)
	FrameLayout mRoot;
	
	/**
	 * Created anew on every successful bind over the shared items list, so it is null until the
	 * first page of data has loaded.
	 */
	private VolumeExerciseAdapter exerciseAdapter;
	String baseUrl;

	/**
	 * Flat row model for the list; bindVolumeInfo rebuilds it and load-more appends to it, and the
	 * adapter reads it directly.
	 */
	List<VolumeListItem> items = new ArrayList<VolumeListItem>();
	
	private View rootView;
	private ApiRequest requestTask;
	
	private List<VolumeInfoGrades> grades;
	private int defaultGrade;
	/**
	 * Whether the server reports more recommendations; it decides if pull-to-load is enabled and
	 * whether onLoadMore sends a request at all.
	 */
	boolean hasMore = false;
	/**
	 * Paging cursor: the recommendation_id of the last recommendation row added, sent as fromid on
	 * the next load-more.
	 */
	int fromId = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This fragment is its own callback, so this request always targets paper/info with the
		// current course id.
		requestTask = new ApiRequest(getActivity(),this);
		baseUrl = QBApplication.getInstance().getConfig().getMainUrl();
		resumed = true;
		QBApplication.bus.register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The inflated view is kept across view recreations; a view can have only one parent, so
		// it is removed from the old container before being returned again.
		if (rootView != null) { // reuse the inflated view, detaching it from its old parent
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_layout_volume, container, false);
		}
		
		// Injection runs on every call, because reset may have cleared the fields while rootView
		// itself was kept.
		ButterKnife.inject(this, rootView);
		
		// Pull-to-refresh stays off, which is why onRefresh is empty; pull-to-load is switched on
		// only by bindVolumeInfo when more data exists.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		
		// Old rows are dropped and the list is fetched again each time the view is created.
		items.clear();
		if (exerciseAdapter != null) {
			exerciseAdapter.notifyDataSetChanged();
		}
		mRefreshBtn.setOnClickListener(this);
		refreshData();
		
		return rootView;
	}
	
	private	void refreshData(){
		if(CommonUtils.isNetworkConnected(getActivity())){
			// A request already in flight is not restarted, so repeated taps or events while
			// loading do nothing.
			if(requestTask != null && !requestTask.loading ){
				requestTask.request();
			}
		}else{
			showNoNetwork();
		}
	}
	
	@Override
	public void onClick(View view) {
		if (ClickThrottle.isRapidRepeat()) {
			return;
		}
		switch(view.getId()){
		case R.id.refresh_again:
			refreshData();
			break;
		default:
			break;
		}
	}
	
	@Subscribe
	public void onChange(MainEvent event){
		if(event.isRequest()){
			Logger.debug("Exercise Fragment -- on change ");
			items.clear();
			if (exerciseAdapter != null) {
				exerciseAdapter.notifyDataSetChanged();
			}
			refreshData();
		}else if(event.isChangeTheme()){
			TypedValue typedValue = new TypedValue();
			// The background comes from the fragment_bg theme attribute, so it follows whichever
			// theme the activity now uses.
			getActivity().getTheme().resolveAttribute(R.attr.fragment_bg, typedValue, true);
			mRoot.setBackgroundResource(typedValue.resourceId);
			
			// Setting the same adapter again makes the list rebuild its row views under the new
			// theme.
			mListView.setAdapter(exerciseAdapter);
			if (exerciseAdapter != null) {
				exerciseAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		QBApplication.bus.unregister(this);
		super.onDestroy();
	}
	
	private void showNoNetwork() {
		setLoadingVisible(View.GONE);
		setNoNetworkVisible(View.VISIBLE);
	}
	            
	private void setLoadingVisible(int state){
		mCurrentLoadingLayout.setVisibility(state);
	}
	
	private void setNoNetworkVisible(int state){
		mNoNetWorkFrameLayout.setVisibility(state);
	}

	
	/**
	 * A null entity leaves the current rows and paging state as they were. Otherwise the rows are
	 * rebuilt in this order: one TYPE_GRID row holding a child per category, then a TYPE_TITLE
	 * row, then one TYPE_LIST row per recommendation. For example, two categories and three
	 * recommendations give five rows.
	 */
	private void bindVolumeInfo(VolumeInfoEntity volumeinfo){
		if(volumeinfo!=null){
			items.clear();
			grades = volumeinfo.getGrades();
			hasMore = volumeinfo.isHas_more();
			defaultGrade = volumeinfo.getDefault_grade();
			if(volumeinfo.getCategories() != null && volumeinfo.getCategories().size() > 0){
				VolumeListItem item = new VolumeListItem();
				item.setmType("TYPE_GRID");
				for (int i = 0; i < volumeinfo.getCategories().size(); i++) {
					VolumeInfoCategories category = volumeinfo.getCategories().get(i);
					VolumeListItem child = new VolumeListItem();
					child.setType(category.getType());
					child.setName(category.getName());
					child.setCount(category.getCount());
					child.setGrade_enabled(category.isGrade_enabled());
					item.getListdata().add(child);
					if (i == volumeinfo.getCategories().size() - 1) {
					}
				}
					
				items.add(item);
			}
			
			if(volumeinfo.getRecommendations() != null && volumeinfo.getRecommendations().size() > 0){
				VolumeListItem h_title = new VolumeListItem();
				h_title.setmType("TYPE_TITLE");
				h_title.setmTitle("推荐试卷");
				items.add(h_title);
				for (int i = 0; i < volumeinfo.getRecommendations().size(); i++) {
					VolumeListItem item = new VolumeListItem();
					VolumeInfoRecommend recommendation = volumeinfo.getRecommendations().get(i);
					item.setmType("TYPE_LIST");
					item.setId(recommendation.getId());
					item.setRecommendation_id(recommendation.getRecommendation_id());
					item.setName(recommendation.getName());
					item.setType_name(recommendation.getType_name());
					item.setType_id(recommendation.getType_id());
					// If the recommendation ids are 11, 12 and 15, fromId ends up as 15; with no
					// recommendations it keeps its previous value.
					if (i == volumeinfo.getRecommendations().size() - 1) {
						fromId = recommendation.getRecommendation_id();
					}
					items.add(item);
				}
			}
			
			if(hasMore){
				mListView.setPullLoadEnable(true);
			}
		  else{
		   mListView.setPullLoadEnable(false);
		  }
			exerciseAdapter = new VolumeExerciseAdapter(getActivity(), items,grades, ((MainActivity)getActivity()).getCourseId(),defaultGrade);
			mListView.setAdapter(exerciseAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// List positions are one ahead of items, so position 1 maps to items[0].
					if (items.get(position-1).getmType().equals("TYPE_SEARCH")) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), VolumeSearchActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
					} else if((items.get(position-1).getmType().equals("TYPE_LIST"))){
						VolumeListItem voluminfo = items.get(position-1);
						Intent i = new Intent();
						i.putExtra("title", ((MainActivity)getActivity()).getCourseTitle());
						i.putExtra("cid", ((MainActivity)getActivity()).getCourseId());
						i.putExtra("volume", true);
						i.putExtra("pid", voluminfo.getId());
						i.putExtra("volume_title", voluminfo.getName());
						i.setClass(getActivity(), VolumeQuestionActivity.class);
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
						AnalyticsEvents.trackPaper(getActivity(), "paper_recommend");
						AnalyticsEvents.trackHomeNavigation(getActivity(), "recommend_paper", null);
						// A positive recommendation_id is tracked as a teacher recommendation;
						// zero or negative is tracked as a system one.
						if(voluminfo.getRecommendation_id()>0)
						  AnalyticsEvents.trackHomeNavigation(getActivity(),"teacher_recommend",((MainActivity)getActivity()).getCourseTitle());
						else
							AnalyticsEvents.trackHomeNavigation(getActivity(),"system_recommend",((MainActivity)getActivity()).getCourseTitle());
					} else if((items.get(position-1).getmType().equals("TYPE_HORIZONTAL_TITLE"))){
					}
				}
			});
			exerciseAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Set false in onPause and true in onResume, so list updates are applied only while the
	 * fragment is in the foreground.
	 */
	boolean resumed = true;
	/**
	 * Set when the main request succeeds while the fragment is paused; onResume then requests the
	 * list again instead of binding the stale response.
	 */
	boolean reloadOnResume = false;
	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		if (reloadOnResume) {
			reloadOnResume = false;
			refreshData();
		}
	}
	
	
	@Override
	public RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// Each request is scoped to the course currently selected in MainActivity.
		params.put("cid",((MainActivity)getActivity()).getCourseId());
		return params;
	}
	
	@Override
	public String getUrl() {
		String url = UrlBuilder.build(baseUrl, "paper/info");
		return url;
	}

	@Override
	public void onRequestStart() {
		setNoNetworkVisible(View.GONE);
		setLoadingVisible(View.VISIBLE);
	}

	@Override
	public void onSuccess(int statusCode,Header[] rawHeaders, String response) {
		// While paused the body is ignored and reloadOnResume is set, so onResume fetches it
		// again.
		if(resumed){
			Logger.debug("VolumeFragment onRequestSuccess == " + response);
			
			// The body is parsed loosely first to read only the status; the typed parse to
			// VolumeInfoEntity runs only when the status is 1.
			ResultObject<Object> temp = GsonHolder.gson.fromJson(response,new TypeToken<ResultObject<Object>>() {}.getType());
			int status = temp.getStatus();
			if (1 == status) {
				ResultObject<VolumeInfoEntity> result1 = GsonHolder.gson.fromJson(response,new TypeToken<ResultObject<VolumeInfoEntity>>() {}.getType());
				VolumeInfoEntity data = result1.getData();
				bindVolumeInfo(data);
				MainActivity.onHomeDataLoaded();
				setLoadingVisible(View.GONE);
				setNoNetworkVisible(View.GONE);
			}else{
				// Any status other than 1 shows the same retry panel as a missing network.
				showNoNetwork();
			}
		}else{
			reloadOnResume = true;
		}
	}
	@Override
	public void onFailure(int statusCode,String errorMessage) {
		showNoNetwork();
		
	}

	@Override
	public void onNetworkUnavailable() {
		showNoNetwork();
	}



	@Override
	public boolean isPost() {
		return false;
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// With nothing more to load, only the loading footer is stopped.
		if(hasMore){
			// Uses its own request and callback so paging does not share the loading flag or hooks
			// of requestTask.
			new ApiRequest(getActivity(),new RequestCallback() {
				
				@Override
				public boolean isPost() {
					return false;
				}
				
				@Override
				public RequestParams getRequestParams() {
					RequestParams params = new RequestParams();
					params.put("fromid", fromId);
					params.put("cid", ((MainActivity)getActivity()).getCourseId());
					return params;
				}
				
				@Override
				public String getUrl() {
					String url = UrlBuilder.build(baseUrl, "paper/recommendations");
					return url;
				}
				
				@Override
				public void onSuccess(int statusCode,Header[] rawHeaders, String response) {
					// The loading footer is stopped on every outcome before the body is handled.
					mListView.stopLoadMore();
					// Unlike the main request, a page that arrives while paused is dropped without
					// scheduling a reload.
					if(resumed){
						final ResultObject<Object> temp = GsonHolder.gson.fromJson(response,new TypeToken<ResultObject<Object>>() {}.getType());
						Logger.log("VolumeFragment","VolumeFragment-->  "+response);
						if (1 == temp.getStatus()) {
							ResultObject<VolumeLoadMoreEntity> result1 = GsonHolder.gson.fromJson(response,new TypeToken<ResultObject<VolumeLoadMoreEntity>>() {}.getType());
							VolumeLoadMoreEntity data = result1.getData();
							if (data != null) {
								hasMore = data.isHas_more();
								if (!hasMore) {
									mListView.setPullLoadEnable(false);
								}
								// New rows are appended after the existing ones, and fromId moves
								// to the last new recommendation for the next page.
								if (data.getRecommendations() != null && data.getRecommendations().size() > 0) {
									for (int i = 0; i < data.getRecommendations().size(); i++) {
										VolumeListItem item = new VolumeListItem();
										VolumeInfoRecommend recommendation = data.getRecommendations().get(i);
										item.setmType("TYPE_LIST");
										item.setId(recommendation.getId());
										item.setRecommendation_id(recommendation.getRecommendation_id());
										item.setName(recommendation.getName());
										item.setType_name(recommendation.getType_name());
										item.setType_id(recommendation.getType_id());
										if (i == data.getRecommendations().size() - 1) {
											fromId = recommendation.getRecommendation_id();
										}
										items.add(item);
									}
									exerciseAdapter.notifyDataSetChanged();
								}
							}else{
								// A success response with no data ends paging.
								hasMore = false;
							}
						} else {
							ToastUtils.showShortToast(getActivity(), "加载更多失败");
						}
					}
				}
				
				@Override
				public void onRequestStart() {
					
				}
				
				@Override
				public void onNetworkUnavailable() {
					mListView.stopLoadMore();
					ToastUtils.showShortToast(getActivity(), "网络链接失败");
				}
				
				@Override
				public void onFailure(int statusCode,String errorMessage) {
					// On failure, hasMore and fromId keep their values, so the next pull asks for
					// the same page again.
					mListView.stopLoadMore();
					ToastUtils.showShortToast(getActivity(), "加载更多失败");
				}
			}).request();
		}else{
			mListView.stopLoadMore();
		}
		
	}
}
