/*
 * Fragment that listens for clicks on both of its buttons with one onClick. That method tells the
 * buttons apart by view id and turns the result into a boolean extra for the Registration
 * activity.
 */
package com.lanbelor.fayreandsquare.view.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.activity.Registration;
import com.lanbelor.fayreandsquare.base.view.BaseContentFragment;
import com.lanbelor.fayreandsquare.util.Defaults;

/**
 * Screen for users who are not registered: a short text with a sign in and a register button.
 * Both open Registration, which closes this activity once it has finished (request code 666).
 */
public class WelcomeFragment extends BaseContentFragment implements View.OnClickListener {

    /**
     * Empty public constructor, which the framework needs to rebuild the fragment.
     */
    public WelcomeFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.welcome, container, false);

        fragmentView.findViewById(R.id.welcome_signin_button).setOnClickListener(this);
        fragmentView.findViewById(R.id.welcome_register_button).setOnClickListener(this);

        return fragmentView;
    }

    @Override
    public void onClick(View view) {
        // Only the two welcome buttons are wired to this listener, so any click that is not the
        // register button means sign in.
        Intent intent = new Intent(getBaseActivity(), Registration.class);
        // Registration opens the sign-up form for true and sign in for false.
        intent.putExtra("registration", view.getId() == R.id.welcome_register_button);

        // Started from the activity, not the fragment, so the request code reaches
        // BaseContentActivity.onActivityResult unchanged.
        getBaseActivity().startActivityForResult(intent, Defaults.REQUEST_CODE_CLOSE_ALL);
    }
}
