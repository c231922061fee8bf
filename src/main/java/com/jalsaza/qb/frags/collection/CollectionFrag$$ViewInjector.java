/*
 * Binds the eight view fields of a CollectionFrag to views by resource id, and clears them again.
 * inject looks up each required view through the Finder, which uses the quoted field description
 * when reporting a missing view, then casts it to the field's type. reset sets the same fields to
 * null so the fragment no longer holds the views.
 */
package com.jalsaza.qb.frags.collection;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.jalsaza.qb.R;

public class CollectionFrag$$ViewInjector<T extends CollectionFrag> implements Injector<T> {
  /**
   * Source is the object the Finder searches; CollectionFrag passes its freshly inflated layout.
   * Each field is set independently, so the lookup order does not matter.
   */
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.test_view, "field 'test_view'");
    target.test_view = finder.castView(view, R.id.test_view, "field 'test_view'");
    view = finder.findRequiredView(source, R.id.collection_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.collection_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.no_data, "field 'nodata'");
    target.nodata = finder.castView(view, R.id.no_data, "field 'nodata'");
    view = finder.findRequiredView(source, R.id.error_bottom, "field 'error_bottom'");
    target.error_bottom = finder.castView(view, R.id.error_bottom, "field 'error_bottom'");
    view = finder.findRequiredView(source, R.id.no_data_text, "field 'no_data_text'");
    target.no_data_text = finder.castView(view, R.id.no_data_text, "field 'no_data_text'");
    view = finder.findRequiredView(source, R.id.frame_loading, "field 'mLoading'");
    target.mLoading = finder.castView(view, R.id.frame_loading, "field 'mLoading'");
    view = finder.findRequiredView(source, R.id.no_network_layout, "field 'no_network_layout'");
    target.no_network_layout = finder.castView(view, R.id.no_network_layout, "field 'no_network_layout'");
    view = finder.findRequiredView(source, R.id.refresh_again, "field 'refreshBtn'");
    target.refreshBtn = finder.castView(view, R.id.refresh_again, "field 'refreshBtn'");
  }

  /**
   * Must clear every field that inject sets; a field left out here would keep pointing at an old
   * view.
   */
  @Override public void reset(T target) {
    target.test_view = null;
    target.listView = null;
    target.nodata = null;
    target.error_bottom = null;
    target.no_data_text = null;
    target.mLoading = null;
    target.no_network_layout = null;
    target.refreshBtn = null;
  }
}
