/*
 * Binds the activity's view fields to views looked up by resource id, and clears them again.
 * inject fetches each view from the source through the Finder, which throws with the quoted field
 * description when a required view is absent, and then casts it to the field's declared type.
 * reset nulls the same fifteen fields. inject has to run after the layout is set, because every
 * lookup here is required.
 */
package com.jalsaza.qb.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.jalsaza.qb.R;

/**
 * It is generic over the activity type, so it also serves subclasses of VolumeListActivity. Fields
 * are assigned directly, which needs them to be non-private, as they are in the activity.
 */
public class VolumeListActivity$$ViewInjector<T extends com.jalsaza.qb.activity.VolumeListActivity> implements Injector<T> {
  /**
   * source is the object the views are searched in; with ButterKnife.inject(this) that is the
   * activity itself. The single view local is reused for each lookup before being cast into its
   * field.
   */
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    // The third argument names the field only for the error message produced when the id is
    // missing or the cast to the field's type fails.
    view = finder.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
    target.mainLayout = finder.castView(view, R.id.main_layout, "field 'mainLayout'");
    view = finder.findRequiredView(source, R.id.mListView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.mListView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.mLetterListView, "field 'mLetterListView'");
    target.mLetterListView = finder.castView(view, R.id.mLetterListView, "field 'mLetterListView'");
    view = finder.findRequiredView(source, R.id.bar_back, "field 'mBackBtn'");
    target.mBackBtn = finder.castView(view, R.id.bar_back, "field 'mBackBtn'");
    view = finder.findRequiredView(source, R.id.volume_title_tv, "field 'mTitleTV'");
    target.mTitleTV = finder.castView(view, R.id.volume_title_tv, "field 'mTitleTV'");
    view = finder.findRequiredView(source, R.id.volume_type_tv, "field 'mTypeTV'");
    target.mTypeTV = finder.castView(view, R.id.volume_type_tv, "field 'mTypeTV'");
    view = finder.findRequiredView(source, R.id.volume_icon_arrow, "field 'mArrow'");
    target.mArrow = finder.castView(view, R.id.volume_icon_arrow, "field 'mArrow'");
    view = finder.findRequiredView(source, R.id.volume_title_parent, "field 'mTitleP'");
    target.mTitleP = finder.castView(view, R.id.volume_title_parent, "field 'mTitleP'");
    view = finder.findRequiredView(source, R.id.volume_top_bar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.volume_top_bar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.refresh_again, "field 'mRefreshBtn'");
    target.mRefreshBtn = finder.castView(view, R.id.refresh_again, "field 'mRefreshBtn'");
    view = finder.findRequiredView(source, R.id.largeText, "field 'largeText'");
    target.largeText = finder.castView(view, R.id.largeText, "field 'largeText'");
    view = finder.findRequiredView(source, R.id.smallText, "field 'smallText'");
    target.smallText = finder.castView(view, R.id.smallText, "field 'smallText'");
    view = finder.findRequiredView(source, R.id.load_more, "field 'loadMore'");
    target.loadMore = finder.castView(view, R.id.load_more, "field 'loadMore'");
    view = finder.findRequiredView(source, R.id.CurrentLoading, "field 'mCurrentLoading'");
    target.mCurrentLoading = finder.castView(view, R.id.CurrentLoading, "field 'mCurrentLoading'");
    view = finder.findRequiredView(source, R.id.no_network_fragment, "field 'mNetWorkLayout'");
    target.mNetWorkLayout = finder.castView(view, R.id.no_network_fragment, "field 'mNetWorkLayout'");
  }

  /**
   * Sets every field that inject assigned back to null, which drops this object's references to
   * the views. Listeners already set on those views are left as they are.
   */
  @Override public void reset(T target) {
    target.mainLayout = null;
    target.mListView = null;
    target.mLetterListView = null;
    target.mBackBtn = null;
    target.mTitleTV = null;
    target.mTypeTV = null;
    target.mArrow = null;
    target.mTitleP = null;
    target.mTopBar = null;
    target.mRefreshBtn = null;
    target.largeText = null;
    target.smallText = null;
    target.loadMore = null;
    target.mCurrentLoading = null;
    target.mNetWorkLayout = null;
  }
}
