/*
 * Shows the outline of the current course in a list. Creating the view starts a GET to the
 * "outline" endpoint through ApiRequest, which calls back into this fragment for the URL, query
 * parameters and method and then reports start, success or failure. On success the JSON is parsed
 * into elementTrees, the list the adapter shows, and the loading and no-network layers are hidden;
 * a failure or a missing network shows the no-network layer instead. The refresh button and
 * MainEvent posts with isRequest set both call loadData again.
 */
package com.jalsaza.qb.frags.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.util.ClickThrottle;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.MainActivity;
import com.jalsaza.qb.adapter.PrimaryAdapter;
import com.jalsaza.qb.http.ApiRequest;
import com.jalsaza.qb.http.RequestCallback;
import com.jalsaza.qb.entity.ElementTree1;
import com.jalsaza.qb.entity.MainEvent;
import com.jalsaza.qb.entity.ResultObject;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.jalsaza.util.Logger;

import org.apache.http.Header;

public class PrimarySchoolFragment extends Fragment implements View.OnClickListener, RequestCallback {

	@InjectView(R.id.no_network_fragment)
	FrameLayout mNoNetWorkFrameLayout;
	@InjectView(R.id.refresh_again)
	ImageButton mRefreshBtn;
	@InjectView(R.id.CurrentLoading)
	LinearLayout mCurrentLoadingLayout;
	@InjectView(R.id.PrimaryListView)
	ListView mListView;

	private ApiRequest outlineRequest;

	/**
	 * Cleared in onPause; onSuccess drops any response that arrives while this is false, so the
	 * list keeps its earlier contents.
	 */
	private boolean isResumed = true;

	private String baseUrl;

	/**
	 * Kept across onCreateView calls so the inflated layout is reused instead of inflated again.
	 */
	private View rootView;

	private String questionType = "choice";
	private PrimaryAdapter adapter;
	/**
	 * The same list object is handed to each adapter; onSuccess refills it in place, so replacing
	 * it would leave the adapter showing a stale list.
	 */
	private List<ElementTree1> elementTrees = new ArrayList<ElementTree1>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseUrl = QBApplication.getInstance().getSettings().getMainUrl();
		outlineRequest = new ApiRequest(getActivity(), this);
		isResumed = true;
		QBApplication.bus.register(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// reuse the already inflated view, detaching it from its old parent
		if (rootView != null) {
			// A view can have only one parent, so the reused view must leave its old container
			// before the fragment's new container adds it.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_layout_primary, container, false);
		}
		ButterKnife.inject(this, rootView);
		mRefreshBtn.setOnClickListener(this);
		// The new adapter wraps the existing list, so items from an earlier load show at once.
		adapter = new PrimaryAdapter(getActivity(), elementTrees);
		adapter.setCourseTitle(((MainActivity) getActivity()).getCourseTitle());
		mListView.setAdapter(adapter);
		loadData();
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
	}

	@Override
	public void onDestroy() {
		QBApplication.bus.unregister(this);
		super.onDestroy();
	}


	private void loadData() {
		if (CommonUtils.isNetworkConnected(getActivity())) {
			// Skips the call while a request is in flight, so a refresh tap or bus event during
			// loading does not send a second one.
			if (outlineRequest != null && !outlineRequest.loading) {
				outlineRequest.request();
			}
		} else {
			showNetworkError();
		}
	}

	private void showNetworkError() {
		setLoadingVisibility(View.GONE);
		setNoNetworkVisibility(View.VISIBLE);
	}

	private void setLoadingVisibility(int visibility) {
		mCurrentLoadingLayout.setVisibility(visibility);
	}

	private void setNoNetworkVisibility(int visibility) {
		mNoNetWorkFrameLayout.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		if (ClickThrottle.isRapidRepeat()) {
			return;
		}
		switch (v.getId()) {
			case R.id.refresh_again:
				loadData();
				break;
			default:
				break;
		}
	}

	@Subscribe
	public void onChange(MainEvent event) {
		if (event.isRequest()) {
			loadData();
		}
	}

	@Override
	public final RequestParams getRequestParams() {
		RequestParams requestParams = new RequestParams();
		// Assumes the host activity is MainActivity; the course id it returns decides whose
		// outline is fetched.
		requestParams.put("cid", ((MainActivity) getActivity()).getCourseId());
		requestParams.put("type", questionType);
		return requestParams;
	}

	@Override
	public final boolean isPost() {
		return false;
	}

	@Override
	public final String getUrl() {
		Logger.debug("url =" + UrlBuilder.build(baseUrl, "outline"));
		return UrlBuilder.build(baseUrl, "outline");
	}

	@Override
	public final void onRequestStart() {
		setNoNetworkVisibility(View.GONE);
		setLoadingVisibility(View.VISIBLE);
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, String responseString) {
		if (isResumed) {
			Logger.info("Primary-onRequestSuccess=" + responseString);
			// The anonymous TypeToken subclass keeps the generic type, so Gson builds ElementTree1
			// objects inside the result.
			Type type = new TypeToken<ResultObject<List<ElementTree1>>>() {
			}.getType();
			ResultObject<List<ElementTree1>> info = GsonHolder.gson.fromJson(responseString, type);
			List<ElementTree1> elementTree1s = info.getData();
			elementTrees.clear();
			elementTrees.addAll(elementTree1s);
			adapter.notifyDataSetChanged();
			adapter.setCourseTitle(((MainActivity) getActivity()).getCourseTitle());
			MainActivity.onHomeDataLoaded();
			setLoadingVisibility(View.GONE);
			setNoNetworkVisibility(View.GONE);
		}
	}

	@Override
	public final void onFailure(int statusCode, String responseString) {
		// Every status code gets the same no-network view, so the user can retry with the refresh
		// button.
		showNetworkError();
	}

	@Override
	public final void onNetworkUnavailable() {
		showNetworkError();
	}
}
