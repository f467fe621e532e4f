/*
 * Shows a table-booking web form for one venue, or a general form when no venue is given.
 * newInstance stores the venue's pub id and name in the arguments, with the book-a-table menu
 * label as the fallback name. getTitle reads that name back. onCreateView builds the form URL from
 * settings and the signed-in user, then passes it to showUrl together with the layout's WebView.
 */
package com.lanbelor.fayreandsquare.view.venue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.base.view.BaseWebContentFragment;
import com.lanbelor.fayreandsquare.container.Settings;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.Venue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class VenueBookATableFragment extends BaseWebContentFragment {

	/**
	 * favouriteVenue may be null. The pub id is then stored as null, which getUrl treats as having
	 * no _venue parameter, and the title falls back to the book-a-table string. In that case
	 * activity must be non-null.
	 */
	public static VenueBookATableFragment newInstance(Venue favouriteVenue, BaseActivity activity) {
		VenueBookATableFragment instance = new VenueBookATableFragment();
		Bundle args = new Bundle();
		args.putString("pubId", favouriteVenue != null ? favouriteVenue.getPubId() : null);
		args.putString("pubName", favouriteVenue != null ? favouriteVenue.getName() : activity.getString(R.string.menu_item_book_a_table));
		instance.setArguments(args);
		return instance;
	}

	@Override
	public String getTitle() {
		return getArguments().getString("pubName");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.book_a_table, container, false);
		showUrl(getUrl(getArguments().getString("pubId")), (WebView) fragmentView.findViewById(R.id.book_a_table_web));
		return fragmentView;
	}

	public String getUrl(String pubId) {
		String url = getBaseActivity().getSettings().get(Settings.SETTING_KEY_BOOKING_FORM_URL, "");
		if (!url.isEmpty()) {
			User user = getBaseActivity().getSettings().getUser();
			ArrayList<String> queryParams = new ArrayList<>();
			if (pubId != null) queryParams.add(String.format("_venue=%s", encode(pubId)));
			if (user != null) {
				if (user.getEmail() != null) queryParams.add(String.format("_email=%s", encode(user.getEmail())));
				if (user.getSalutation() != null) queryParams.add(String.format("_title=%s", encode(user.getSalutation())));
				if (user.getMobile() != null) queryParams.add(String.format("_tel=%s", encode(user.getMobile())));
				if (user.getFirstName() != null) queryParams.add(String.format("_forename=%s", encode(user.getFirstName())));
				if (user.getLastName() != null) queryParams.add(String.format("_surname=%s", encode(user.getLastName())));
			}
			url = url.indexOf('?') == -1 ? String.format("%s?%s", url, StringUtils.join(queryParams, "&")) : String.format("%s&%s", url, StringUtils.join(queryParams, "&"));
		}
		return url;
	}

	// Encodes a query parameter value; null stays null.
	private static String encode(String value) {
		if (value == null) return null;
		try {
			// Java platforms are required to support UTF-8, so the catch that returns the raw
			// value is not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
