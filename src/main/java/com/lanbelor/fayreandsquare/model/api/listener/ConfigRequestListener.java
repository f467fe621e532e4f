/*
 * Applies a fetched brand config to the shared Settings. On a reply with error code 0, and only
 * when settings.getInitialSettings() is non-null, it copies four page links into Settings by key.
 * It then replaces the icons, pdfs, shares and brand, each only if present. A nonzero code or a
 * failed request is just logged, so Settings keeps its earlier values.
 */
package com.lanbelor.fayreandsquare.model.api.listener;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.lanbelor.fayreandsquare.container.Settings;
import com.lanbelor.fayreandsquare.model.Brand;
import com.lanbelor.fayreandsquare.model.IconMap;
import com.lanbelor.fayreandsquare.model.PageMap;
import com.lanbelor.fayreandsquare.model.PdfMap;
import com.lanbelor.fayreandsquare.model.ShareMap;
import com.lanbelor.fayreandsquare.model.api.result.ConfigResult;
import com.lanbelor.fayreandsquare.util.Log;

public class ConfigRequestListener implements RequestListener<ConfigResult> {

    private static final long serialVersionUID = 111000011L;

    private final Settings settings;

    public ConfigRequestListener(final Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onRequestFailure(final SpiceException spiceException) {
        Log.debug(spiceException.getMessage());
    }

    @Override
    public void onRequestSuccess(final ConfigResult configResult) {
        // Any nonzero error code skips every update and logs the error type.
        if(configResult.getErrorCode() == 0) {
            // Without initial settings, a successful reply is dropped and nothing is written.
            if(settings.getInitialSettings() != null) {
                final PageMap pages = configResult.getPages();

                // Only the PageMap is null-checked. Each of its four getters is put as returned,
                // even if one of them is null.
                if(pages != null) {
                    settings.put("links_page_booking", pages.getBooking());
                    settings.put("links_page_terms_and_conditions", pages.getTerms());
                    settings.put("links_page_terms_food", pages.getTermsFood());
                    settings.put("links_page_terms_rewards", pages.getTermsRewards());
                }

                final IconMap icons = configResult.getIcons();

                // Maps that are null or empty are skipped, so an empty section in the reply leaves
                // the stored icons unchanged. The same holds for pdfs and shares.
                if(icons != null && !icons.isEmpty()) {
                    settings.setIcons(icons);
                }

                final PdfMap pdfs = configResult.getPdfs();

                if(pdfs != null && !pdfs.isEmpty()) {
                    settings.setPdfs(pdfs);
                }

                final ShareMap shares = configResult.getShares();

                if(shares != null && !shares.isEmpty()) {
                    settings.setShares(shares);
                }

                final Brand brand = configResult.getBrand();

                if(brand != null) {
                    settings.setBrand(brand);
                }
            }
        }
        else {
            Log.debug(configResult.getErrorType());
        }
    }

}
