/*
 * Lets the user search recyclable game products by name and shows the matches in a three-column
 * grid. A keyword reaches searchProducts either through the keyboard's search action or through
 * the search button. searchProducts hides the keyboard and calls the product-list API, with a
 * loading dialog shown while the request runs. The returned list replaces the products field,
 * refreshList pushes it into an adapter that is created on first use, and the empty view appears
 * when no rows come back. Clearing the input hides the empty view again.
 */
package com.zaltetia.gamecenter.moduel.recycle;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.recycle.GameRecycleProductModel;
import com.zaltetia.gamecenter.http.ApiGameRecycle;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.recycle.adapter.RecycleGameCommonAdapter;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.KeyboardUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxClearEditText;

import java.util.ArrayList;
import java.util.List;

public class RecycleSearchActivity extends AppBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView searchButton;
    private RecyclerView resultList;
    private YxClearEditText searchInput;
    private RelativeLayout emptyView;

    /**
     * Replaced by each search response rather than appended to, so results never carry over from
     * an earlier search.
     */
    private ArrayList<GameRecycleProductModel> products = new ArrayList<>();
    /**
     * Null until the first search result arrives; created once and reused after that.
     */
    private RecycleGameCommonAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycle_activity_search);
        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        resultList = findViewById(R.id.recyclerView);
        searchInput = findViewById(R.id.et_search);
        // The clear listener reads emptyView, which is only assigned at the end of initViews. This
        // works because the callback runs later, on a user tap, and not during setup.
        searchInput.setOnClearClickListener(new YxClearEditText.OnClearClickListener() {
            @Override
            public void onClear() {
                emptyView.setVisibility(View.GONE);
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        resultList.setLayoutManager(layoutManager);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //如果actionId是搜索的id，则进行下一步的操作
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = searchInput.getText().toString();
                    // Returning true for an empty keyword consumes the search action, so nothing
                    // is sent. searchProducts repeats the same check for the button path.
                    if (TextUtils.isEmpty(content)) {
                        return true;
                    }
                    searchProducts();
                    return true;
                }
                // Other editor actions return false so the default input-method handling still
                // runs.
                return false;
            }
        });
        emptyView = findViewById(R.id.rl_no_data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_search:
                searchProducts();
                break;
        }
    }

    private void searchProducts() {
        // The button path reaches here without a prior check, so an empty keyword is ignored
        // silently.
        String keyword = searchInput.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // The keyboard is hidden before the request, so it closes even when the call later fails.
        KeyboardUtils.hideSoftInput(searchInput);
        ApiGameRecycle.getProductListByName(keyword, new HttpCommonCallback<GameRecycleProductModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
            }

            // Only onListResult drives the screen; the single-object callback is left empty.
            @Override
            public void onResult(GameRecycleProductModel responseModel) {

            }

            @Override
            public void onListResult(List<GameRecycleProductModel> list) {
                // The field is swapped before refreshList so the adapter receives exactly this
                // response's rows.
                products = (ArrayList<GameRecycleProductModel>) list;
                refreshList();
                // A null or zero-size result shows the no-data layout. For example, a keyword with
                // no matches leaves an empty grid with the empty view visible.
                if (products != null && products.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                // onStart and onFinish bracket the request with the shared loading dialog; the
                // super calls keep the base callback's behaviour.
                LoadingDialog.show(context);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * The first call builds the adapter from the current products and attaches it to the
     * RecyclerView. Later calls hand the new list to the same adapter through setProducts instead
     * of attaching a new one.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new RecycleGameCommonAdapter(context, products);
            resultList.setAdapter(adapter);
        } else {
            adapter.setProducts(products);
        }
    }
}
