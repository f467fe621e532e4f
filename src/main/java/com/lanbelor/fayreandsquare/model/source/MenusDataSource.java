/*
 * Saves menus to a local table and loads them back, keeping the section list as a JSON string and
 * the update time as epoch milliseconds. addMenu chooses the row id for addEntry. When the menu
 * has no local id, it looks the menu id up through checkIfExist, then stores the resulting id on
 * the menu. getMenus and getMenu read rows from getEntryCursor through cursorToMenu.
 */
package com.lanbelor.fayreandsquare.model.source;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.api.client.util.DateTime;
import com.lanbelor.fayreandsquare.base.model.source.BaseDataSource;
import com.lanbelor.fayreandsquare.model.Menu;
import com.lanbelor.fayreandsquare.model.MenuSectionList;
import com.lanbelor.fayreandsquare.model.table.MenusTable;
import com.lanbelor.fayreandsquare.util.JsonHelper;

import java.util.ArrayList;

public class MenusDataSource extends BaseDataSource {

    private static MenusDataSource instance = null;

    public MenusDataSource(Context context) {
        super(context);
    }

    @Override
    protected void setTable() {
        dbTable = MenusTable.TABLE_NAME;
    }

    /*
* return the menu database
* */
    public static MenusDataSource getInstance(Context context) {
        // Created on the first call; later calls return that same object and ignore their context
        // argument.
        if (instance == null)
            instance = new MenusDataSource(context);
        return instance;
    }

    public static void closeInstance(){
        if(instance != null){
            instance.close();
        }
    }

    /*
    * escapes single quotes so the value can be used inside a quoted SQL literal
    * */
    private static String escapeSql(Object value) {
        // Doubles each quote, so it's becomes it''s; a null value becomes the text null rather
        // than SQL NULL.
        return String.valueOf(value).replace("'", "''");
    }

    public Menu addMenu(Menu menu) {
        ContentValues values = new ContentValues();
        // The id column is written only for a positive id, so a menu with id 0 or below writes no
        // id column.
        if(menu.getId()>0)values.put(MenusTable.COLUMN_ID, menu.getId());
        values.put(MenusTable.COLUMN_MENU_ID, menu.getMenuId());
        values.put(MenusTable.COLUMN_NAME, menu.getName());
        values.put(MenusTable.COLUMN_IMAGE_URL, menu.getImageUrl());
        values.put(MenusTable.COLUMN_SECTIONS, JsonHelper.getJsonStringFromObject(menu.getSections()));
        values.put(MenusTable.COLUMN_DESCRIPTION, menu.getDescription());
        values.put(MenusTable.COLUMN_PRIORITY, menu.getPriority());
        values.put(MenusTable.COLUMN_UPDATE_SECTIONS, menu.isUpdateSections());
        // updatedAt is stored as DateTime.getValue() milliseconds only when present; cursorToMenu
        // restores it only for a value above zero.
        if (menu.getUpdatedAt() != null)
            values.put(MenusTable.COLUMN_UPDATED_AT, menu.getUpdatedAt().getValue());

        long insertId = menu.getId();
        // Only id 0 triggers the lookup, so menu id abc gives the condition <update column> =
        // 'abc'; a negative id reaches addEntry unchanged.
        if (menu.getId() == 0)
            insertId = checkIfExist(String.format("%s = '%s'", MenusTable.getUpdateColumn(), escapeSql(menu.getMenuId())));

        insertId = addEntry(insertId, values);

        // Returns the caller's own Menu, now holding the id that addEntry gave.
        menu.setId(insertId);

        return menu;
    }

    public ArrayList<Menu> getMenus(){
        return getMenus(null, null);
    }

    public ArrayList<Menu> getMenus(String where, String order){
        ArrayList<Menu> menuList = new ArrayList<>();

        Cursor cursor = getEntryCursor(where, order);

        // Reads the current row before each advance, with no moveToFirst here; an empty cursor is
        // already after last, so the list stays empty.
        while (!cursor.isAfterLast()) {
            menuList.add(cursorToMenu(cursor));
            cursor.moveToNext();
        }

        cursor.close();

        return menuList;
    }

    public Menu getMenu(String menuId) {
        Menu menu = null;
        // A null or empty menu id returns null without a query.
        if (menuId != null && !menuId.isEmpty()) {
            Cursor cursor = getEntryCursor(String.format("%s = '%s'", MenusTable.getUpdateColumn(), escapeSql(menuId)), null);

            menu = getMenu(cursor);
        }

        return menu;
    }

    protected Menu getMenu(Cursor cursor){
        Menu menu = cursorToMenu(cursor);

        // The cursor is closed here, so callers must not use it afterwards; only the row it is
        // positioned on is read.
        cursor.close();

        return menu;
    }

    private Menu cursorToMenu(Cursor cursor) {
        Menu menu = null;
        // An empty cursor yields null instead of a Menu.
        if (cursor.getCount() != 0) {
            menu = new Menu();
            menu.setId(cursor.getLong(MenusTable.INDEX_ID));
            menu.setMenuId(cursor.getString(MenusTable.INDEX_MENU_ID));
            menu.setName(cursor.getString(MenusTable.INDEX_NAME));
            menu.setImageUrl(cursor.getString(MenusTable.INDEX_IMAGE_URL));
            menu.setDescription(cursor.getString(MenusTable.INDEX_DESCRIPTION));
            menu.setSections(JsonHelper.getObjectFromJsonString(cursor.getString(MenusTable.INDEX_SECTIONS), MenuSectionList.class));
            menu.setUpdateSections(cursor.getInt(MenusTable.INDEX_UPDATE_SECTIONS) > 0);
            if (cursor.getLong(MenusTable.INDEX_UPDATED_AT) > 0) menu.setUpdatedAt(new DateTime(cursor.getLong(MenusTable.INDEX_UPDATED_AT)));
            menu.setPriority(cursor.getInt(MenusTable.INDEX_PRIORITY));
        }
        return menu;
    }
}
