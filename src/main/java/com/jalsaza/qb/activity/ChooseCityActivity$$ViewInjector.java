/*
 * ButterKnife binder for ChooseCityActivity: inject finds four views by id in source and casts
 * them into the activity's fields, and reset sets the same fields back to null.
 */
package com.jalsaza.qb.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.jalsaza.qb.R;

public class ChooseCityActivity$$ViewInjector<T extends ChooseCityActivity> implements Injector<T> {
  /**
   * findRequiredView fails with the given field description if a view id is absent from the
   * layout.
   */
  @Override public void inject(Finder finder, final T target, Object source) {
    target.mCurrentArea = finder.castView((View) finder.findRequiredView(source, R.id.current_area, "field 'mCurrentArea'"), R.id.current_area, "field 'mCurrentArea'");
    target.mGridArea = finder.castView((View) finder.findRequiredView(source, R.id.grid_area, "field 'mGridArea'"), R.id.grid_area, "field 'mGridArea'");
    target.mTitle = finder.castView((View) finder.findRequiredView(source, R.id.bar_title, "field 'mTitle'"), R.id.bar_title, "field 'mTitle'");
    target.mBack = finder.castView((View) finder.findRequiredView(source, R.id.bar_back, "field 'mBack'"), R.id.bar_back, "field 'mBack'");
  }

  @Override public void reset(T target) {
    target.mCurrentArea = null;
    target.mGridArea = null;
    target.mTitle = null;
    target.mBack = null;
  }
}
