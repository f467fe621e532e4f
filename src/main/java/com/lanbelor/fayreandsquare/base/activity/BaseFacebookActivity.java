/*
 * Shares a link by opening Facebook's web share page through a view intent. shareDialog encodes
 * the link into FACEBOOK_SHARE_URL and lets the system pick the app that opens it.
 */
package com.lanbelor.fayreandsquare.base.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lanbelor.fayreandsquare.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Content activity that can share a link on Facebook. Sharing goes through Facebook's web share
 * page, opened by whichever app handles the link, so no Facebook SDK is needed.
 */
public abstract class BaseFacebookActivity extends BaseContentActivity {

    public static final String FACEBOOK_SHARE_URL = "https://www.facebook.com/sharer/sharer.php?u=%s";

    /**
     * Opens the share page for the link. A null or empty link (no share configured) does nothing.
     */
    public void shareDialog(String link) {
        if (link == null || link.isEmpty()) {
            return;
        }

        String encodedLink;
        // Every Java platform supports UTF-8, so the fallback does not run in practice.
        try {
            encodedLink = URLEncoder.encode(link, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedLink = link;
        }

        Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(FACEBOOK_SHARE_URL, encodedLink)));
        try {
            // ActivityNotFoundException is unchecked, so without this catch the activity would
            // crash when nothing handles the intent.
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            // No app on the device opens web links.
            Log.debug(e.getMessage());
        }
    }
}
