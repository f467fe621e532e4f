/*
 * Casts the host activity to the caller's BaseActivity type and makes getContext return that same
 * activity.
 */
package com.lanbelor.fayreandsquare.base.view;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lanbelor.fayreandsquare.base.activity.BaseActivity;

public class BaseFragment extends Fragment {

	@SuppressWarnings("unchecked")
	protected <T extends BaseActivity> T getBaseActivity() {
		return (T)getActivity();
	}

	public Context getContext() {
		return getBaseActivity();
	}

}
