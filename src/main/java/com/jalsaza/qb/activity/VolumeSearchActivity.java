/*
 * An activity for the volume search screen. onCreate sets the activity_volume_search layout, then
 * ButterKnife fills the @InjectView fields through VolumeSearchActivity$$ViewInjector in this
 * package, which assigns them by id.
 */
package com.jalsaza.qb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseRequestActivity;
import com.jalsaza.widget.xlist.XListView;

import org.apache.http.Header;

// 试卷搜索功能
public class VolumeSearchActivity extends BaseRequestActivity implements View.OnClickListener {
    /**
     * The injected fields are package-private because the injector in the same package assigns
     * them directly; private fields would be out of its reach.
     */
    @InjectView(R.id.bar_back)
    Button mBack;

    @InjectView(R.id.volume_search_edit)
    EditText mEditText;
    @InjectView(R.id.volume_search_clear)
    ImageButton mClearBtn;
    @InjectView(R.id.bar_search)
    TextView mSearch;

    @InjectView(R.id.volume_search_list_view)
    XListView mListView;
    @InjectView(R.id.empty_view)
    LinearLayout mEmptyView;
    @InjectView(R.id.no_data_view)
    LinearLayout mNoDataView;
    @InjectView(R.id.CurrentLoading)
    LinearLayout mLoadingView;

    @Override
    public final String getUrl() {
        return null;
    }

    @Override
    public final void onNetworkUnavailable() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public final void onSuccess(int statusCode, Header[] header, String body) {

    }

    @Override
    public final void onFailure(int statusCode, String errorMsg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_search);
        // This must come after setContentView, because the injector looks each view up in the
        // inflated layout; called earlier, findRequiredView would fail for the first field.
        ButterKnife.inject(this);
    }
}
