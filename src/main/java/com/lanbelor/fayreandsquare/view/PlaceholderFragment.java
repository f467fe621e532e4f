/*
 * Fills a content slot with a fixed placeholder layout and has no behaviour of its own.
 */
package com.lanbelor.fayreandsquare.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.view.BaseContentFragment;

public class PlaceholderFragment extends BaseContentFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.placeholder, container, false);
    }
}
