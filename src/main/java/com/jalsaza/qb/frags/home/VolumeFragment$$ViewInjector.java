/*
 * Copies views from the inflated fragment layout into VolumeFragment's five view fields, and
 * clears them again. inject looks each view up by id in source through the Finder, which treats it
 * as required, and casts it to the field's type. reset sets the same fields back to null so the
 * fragment keeps no view references once its view is gone.
 */
package com.jalsaza.qb.frags.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.jalsaza.qb.R;
import com.jalsaza.widget.xlist.XListView;

public class VolumeFragment$$ViewInjector<T extends VolumeFragment> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    // The description string passed with each id names the field in any error the Finder raises
    // when the view is missing or has the wrong type.
    target.mListView = (XListView) finder.castView((View) finder.findRequiredView(source, R.id.volume_list_view, "field 'mListView'"), R.id.volume_list_view, "field 'mListView'");
    target.mNoNetWorkFrameLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.no_network_fragment, "field 'mNoNetWorkFrameLayout'"), R.id.no_network_fragment, "field 'mNoNetWorkFrameLayout'");
    target.mRefreshBtn = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.refresh_again, "field 'mRefreshBtn'"), R.id.refresh_again, "field 'mRefreshBtn'");
    target.mCurrentLoadingLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.CurrentLoading, "field 'mCurrentLoadingLayout'"), R.id.CurrentLoading, "field 'mCurrentLoadingLayout'");
    target.mRoot = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.volume_root, "field 'mRoot'"), R.id.volume_root, "field 'mRoot'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
    target.mNoNetWorkFrameLayout = null;
    target.mRefreshBtn = null;
    target.mCurrentLoadingLayout = null;
    target.mRoot = null;
  }
}
