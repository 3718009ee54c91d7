/*
 * Last pager page, showing promotional apps fetched from a remote endpoint. onCreateView() starts
 * the network service with this fragment as PromoModelCallback and inflates the view. The result
 * later arrives in getPromoModels(), which fills the RecyclerView and reveals the heading text, or
 * in loadPromoFailed(), which changes nothing.
 */
package com.dalrelio.coloringglitterunicorns.selection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.promo.RetrofitCustom.NetworkService;
import com.example.promo.RetrofitCustom.Service;
import com.example.promo.model.ItemModel;
import com.example.promo.model.PromoModel;
import com.example.promo.model.PromoModelCallback;
import com.dalrelio.coloringglitterunicorns.R;
import com.dalrelio.coloringglitterunicorns.adapter.PromoAdapter;

import java.util.ArrayList;

public class SelectionFragmentLast extends Fragment implements PromoModelCallback {
    /**
     * Base address for the promo request; it is also handed to PromoAdapter.
     */
    private final String URL = "http://promo.example/coloringglitterunicorns/";
    private Service networkService;
    private RecyclerView recyclerView;
    private PromoModel promoModel;
    private TextView textView;

    public SelectionFragmentLast() {
    }

    public static SelectionFragmentLast newInstance() {
        return new SelectionFragmentLast();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new service and request are made each time the view is created, for example whenever
        // the pager recreates this page.
        networkService = new NetworkService();
        networkService.initRetrofit(getContext(), URL, this);

        View v = inflater.inflate(R.layout.selection_fragment_last, null);
        textView = v.findViewById(R.id.promoTxt);
        recyclerView = v.findViewById(R.id.recyclerView);
        return v;
    }

    @Override
    public void getPromoModels(PromoModel promoModel) {
        this.promoModel = promoModel;
        // No items leaves the page empty, as a failed load does.
        if (!promoModel.getItems().isEmpty()) {
            initLayoutManager(promoModel.getItems());
        }

    }


    private void initLayoutManager(ArrayList<ItemModel> items) {
        // The span count equals the item count, so the default vertical grid puts all items in one
        // row; five items give five columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), items.size());
        recyclerView.setLayoutManager(gridLayoutManager);
        PromoAdapter promoAdapter = new PromoAdapter(items, URL, getContext());
        recyclerView.setAdapter(promoAdapter);

        recyclerView.setHasFixedSize(false);
        // The heading stays hidden unless at least one item arrived.
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadPromoFailed(String error) {
    }
}
