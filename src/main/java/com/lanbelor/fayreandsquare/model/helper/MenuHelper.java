/*
 * Looks up a menu by ID in the local menus data source. When found, it stores the menu in the
 * menus container for faster later lookups. A miss on the first lookup leads to one identical
 * second lookup, and null is returned if both miss.
 */
package com.lanbelor.fayreandsquare.model.helper;

import com.lanbelor.fayreandsquare.SpiritApplication;
import com.lanbelor.fayreandsquare.container.Menus;
import com.lanbelor.fayreandsquare.model.Menu;
import com.lanbelor.fayreandsquare.model.source.MenusDataSource;

public class MenuHelper {
    public static Menu getMenu(SpiritApplication spiritApplication, String menuId) {

        Menu menu;

        //Get menu from local DB and update in container for faster retrieval next lookup
        menu = MenusDataSource.getInstance(spiritApplication).getMenu(menuId);
        if (menu != null) {
            Menus.getInstance(spiritApplication).update(menuId, menu);
        } else {
            menu = MenusDataSource.getInstance(spiritApplication).getMenu(menuId);
            if (menu != null) {
                Menus.getInstance(spiritApplication).update(menuId, menu);
            }
        }

        return menu;
    }
}
