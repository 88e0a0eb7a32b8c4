/*
 * Shows the stores in a list and opens a store's web page when one is picked. onCreateView builds
 * a RecyclerView with an empty StoreAdapter and then starts loadStores, whose callback later fills
 * that same adapter, so the adapter must exist before the call. The host must be a MainActivity:
 * it shows and hides the loading view and opens the page at baseUrl + "/store/" + store id. Server
 * errors and network failures both end in an error dialog whose callback does nothing.
 */
package com.galdetia.doraemon.fragment.about.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.store.StoreAdapter;
import com.galdetia.doraemon.adapter.store.StoreItem;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.util.ErrorCallback;
import com.galdetia.doraemon.util.ErrorDialogHandler;
import com.galdetia.doraemon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 門市介紹
 */
public class StoreFragment extends BaseFragment {

    /**
     * Created in onCreateView and filled by the response callback; it is replaced if the view is
     * built again.
     */
    private StoreAdapter storeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView storeList = new RecyclerView(getContext());
        storeAdapter = new StoreAdapter(new ArrayList<StoreItem>()) {
            @Override
            public void onItemSelected(StoreItem item) {
                ((MainActivity) getActivity()).openWeb(item.getName(), AppConfig.baseUrl + "/store/" + item.getStore().getId());
            }
        };
        storeList.setAdapter(storeAdapter);
        loadStores();
        return storeList;
    }

    private void loadStores() {
        // With no network nothing is loaded and the loading view is never shown, so no hide is
        // owed; the list stays empty.
        if (!NetworkUtils.checkNetwork(getContext(), Toast.LENGTH_SHORT)) {
            return;
        }
        ((MainActivity) getActivity()).showLoading();
        // ApiClient.retrofit is read only after init, so the client is set up before the service
        // is created.
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class)
                .StoreInformations(AppConfig.apiKey)
                .enqueue(new Callback<List<InfoStoreResponse>>() {
                    @Override
                    public void onResponse(Call<List<InfoStoreResponse>> call, Response<List<InfoStoreResponse>> response) {
                        if (getActivity() == null) return; // the page was left before the answer came
                        if (response.isSuccessful()) {
                            List<StoreItem> stores = new ArrayList<>();
                            // Each server entry becomes one StoreItem, in the same order; an empty
                            // list leaves the adapter empty.
                            for (InfoStoreResponse store : response.body()) {
                                stores.add(new StoreItem(store));
                            }
                            storeAdapter.setItems(stores);
                        } else {
                            // The handler instance is not kept; only its construction is relied
                            // on.
                            new ErrorDialogHandler(getContext(), dialogCallback, false, false, null, 0);
                        }
                        ((MainActivity) getActivity()).hideLoading();
                    }

                    @Override
                    public void onFailure(Call<List<InfoStoreResponse>> call, Throwable t) {
                        if (getActivity() == null) return; // the page was left before the answer came
                        new ErrorDialogHandler(getContext(), dialogCallback, false, false, null, 0);
                        ((MainActivity) getActivity()).hideLoading();
                    }
                });
    }

    /**
     * The error dialog's only button closes it; nothing else to do.
     */
    private ErrorCallback dialogCallback = new ErrorCallback() {
        @Override
        public void onError(Object dialog, Object view) {
        }

        @Override
        public void onCancel() {
        }
    };
}
