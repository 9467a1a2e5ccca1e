/*
 * Caches the raw menus JSON in a single Sugar ORM row. saveMenusToDb overwrites the first stored
 * row, or inserts one if the table is empty. getDbCategories parses that first row into Category
 * objects through JsonResponseParser.
 */
package com.garvazo.android.business.model;

import app.api.JsonResponseParser;
import com.orm.SugarRecord;

import java.util.List;

public class MenusDbModel extends SugarRecord<MenusDbModel> {

    private String menusJson;

    public MenusDbModel() {
    }

    public MenusDbModel(String menusJson) {
        this.menusJson = menusJson;
    }

    public static List<Category> getDbCategories() {
        List<MenusDbModel> rows = MenusDbModel.listAll(MenusDbModel.class);
        // Returns null, not an empty list, when nothing has been saved yet, so callers must check
        // for null.
        List<Category> categories = null;
        if (rows.size() > 0) {
            MenusDbModel model = rows.get(0);
            categories = JsonResponseParser.parseMenuCategories(model.getMenusJson());
        }
        return categories;
    }

    public static void saveMenusToDb(String menusJson) {
        MenusDbModel model;
        List<MenusDbModel> rows = MenusDbModel.listAll(MenusDbModel.class);
        if (rows.size() == 0) {
            model = new MenusDbModel(menusJson);
        } else {
            model = rows.get(0);
            model.setMenusJson(menusJson);
        }
        model.save();
    }

    public String getMenusJson() {
        return menusJson;
    }

    public void setMenusJson(String menusJson) {
        this.menusJson = menusJson;
    }
}
