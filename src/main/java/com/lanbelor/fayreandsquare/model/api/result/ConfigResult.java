/*
 * App configuration response: the JSON keys "pages", "icons", "pdfs", "shares" and "brand_config"
 * each fill one typed map or object, alongside whatever BaseResult holds. Any key missing from the
 * response leaves its field null.
 */
package com.lanbelor.fayreandsquare.model.api.result;

import com.google.api.client.util.Key;
import com.lanbelor.fayreandsquare.base.model.api.result.BaseResult;
import com.lanbelor.fayreandsquare.model.Brand;
import com.lanbelor.fayreandsquare.model.IconMap;
import com.lanbelor.fayreandsquare.model.PageMap;
import com.lanbelor.fayreandsquare.model.PdfMap;
import com.lanbelor.fayreandsquare.model.ShareMap;

public class ConfigResult extends BaseResult {

    @Key("pages")
    private PageMap pages;
    @Key("icons")
    private IconMap icons;
    @Key("pdfs")
    private PdfMap pdfs;
    @Key("shares")
    private ShareMap shares;
    /**
     * The JSON name differs from the field name, so the response must carry this object under
     * "brand_config", not "brand".
     */
    @Key("brand_config")
    private Brand brand;

    public PageMap getPages() {
        return pages;
    }

    public void setPages(PageMap pages) {
        this.pages = pages;
    }

    public IconMap getIcons() {
        return icons;
    }

    public void setIcons(IconMap icons) {
        this.icons = icons;
    }

    public PdfMap getPdfs() {
        return pdfs;
    }

    public void setPdfs(PdfMap pdfs) {
        this.pdfs = pdfs;
    }

    public ShareMap getShares() {
        return shares;
    }

    public void setShares(ShareMap shares) {
        this.shares = shares;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }
}
