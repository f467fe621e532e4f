/*
 * Fragment that keeps its link in its arguments and uses it in two places: Uri parses it for the
 * title's host, and showUrl loads it when the view is built.
 */
package com.lanbelor.fayreandsquare.view.venue;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseContentNavigationActivity;
import com.lanbelor.fayreandsquare.base.view.BaseWebContentFragment;

/**
 * Shows the web page of a venue type (its link) in a web view over the venue details. The title
 * is the link's host, the text the details screen shows as the link.
 */
public class VenueTypeWebViewFragment extends BaseWebContentFragment {

    /**
     * Bundle key for the link; newInstance sets it.
     */
    private static final String ARGUMENT_LINK = "venue_type_link";

    public static VenueTypeWebViewFragment newInstance(String link) {
        VenueTypeWebViewFragment fragment = new VenueTypeWebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_LINK, link);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public String getTitle() {
        String host = Uri.parse(getArguments().getString(ARGUMENT_LINK)).getHost();

        return host != null ? host : super.getTitle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turn off drawer indicator
        if (getBaseActivity() instanceof BaseContentNavigationActivity) {
            ((BaseContentNavigationActivity) getBaseActivity()).setDrawerIndicatorEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.web_content, container, false);

        // The link is loaded just as it was given, with no check here.
        showUrl(getArguments().getString(ARGUMENT_LINK), (WebView) fragmentLayout.findViewById(R.id.web_content_web));

        return fragmentLayout;
    }
}
