package com.dorsator.sdk.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: inflates setViewId() into contantView, then calls initView and
 * initData in that order.
 */
public abstract class HUDBaseFragment extends Fragment {

    public View contantView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contantView = inflater.inflate(setViewId(), container, false);
        initView(savedInstanceState);
        initData();
        return contantView;
    }

    public abstract int setViewId();

    public abstract void initView(Bundle savedInstanceState);

    public void initData() {
    }

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(getActivity(), clz));
    }

    /**
     * The Bundle goes under the "data" extra, which HUDSDKBaseActivity.getData() reads back.
     */
    public void startActivity(Class<?> clz, Bundle data) {
        Intent intent = new Intent(getActivity(), clz);
        intent.putExtra("data", data);
        startActivity(intent);
    }
}
