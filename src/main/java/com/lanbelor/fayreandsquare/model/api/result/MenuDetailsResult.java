/*
 * Reply for one menu's details, adding the menu to the common error fields.
 */
package com.lanbelor.fayreandsquare.model.api.result;

import com.google.api.client.util.Key;
import com.lanbelor.fayreandsquare.base.model.api.result.BaseResult;
import com.lanbelor.fayreandsquare.model.Menu;

/**
 * Holds the menu with its sections under "menu"; null when the menu has not changed since the
 * date that was sent.
 */
public class MenuDetailsResult extends BaseResult {

    /**
     * Also null when the reply leaves the key out. The sections come nested inside the menu.
     */
    @Key("menu")
    private Menu menu;

    public Menu getMenu() {
        return menu;
    }
}
