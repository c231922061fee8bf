/*
 * Callback contract a paged view implements so other code can read its identity and state and
 * drive its loading, error, dialog and refresh display.
 */
package com.jalsaza.qb.callback;

import android.os.Handler;

public interface PageView {
    public String getTag();

    public int getPageIndex();

    public Handler getHandler();

    public boolean isFeedback();

    public boolean isEmpty();

    public void setTitle(int resid);

    public void showLoading();

    public void showError(int mode);

    public void showDialog(int title, String message, String receive);

    public Object getData2();

    public void refresh();
}
