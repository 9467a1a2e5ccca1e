/*
 * Cart line saved through Sugar ORM: the category, menu item id and title, an image URL, a size
 * and size type, a quantity, a price and a price index, each with a getter and setter. Equality
 * goes by the record id that SugarRecord supplies, not by the item's fields.
 */
package com.garvazo.android.business.model;

import com.orm.SugarRecord;

import java.util.Objects;

public class CartOrderItem extends SugarRecord<CartOrderItem> {
    private int categoryId;
    private int menuItemId;
    private String menuItemTitle;
    private String placeImageURL;
    private int menuItemSize;
    private int menuItemSizeType;
    private int quantity;
    /**
     * Price and quantity are separate ints, and nothing here multiplies them. priceIndex is stored
     * as given.
     */
    private int price;
    private int priceIndex;

    /**
     * Sugar ORM builds instances through this no-arg constructor when it loads rows.
     */
    public CartOrderItem() {
    }

    /**
     * Only fills the fields; nothing is written to the database until save is called.
     */
    public CartOrderItem(int categoryId, int menuItemId, String menuItemTitle, String placeImageURL, int menuItemSize, int menuItemSizeType, int quantity, int price, int priceIndex) {
        this.categoryId = categoryId;
        this.menuItemId = menuItemId;
        this.menuItemTitle = menuItemTitle;
        this.placeImageURL = placeImageURL;
        this.menuItemSize = menuItemSize;
        this.menuItemSizeType = menuItemSizeType;
        this.quantity = quantity;
        this.price = price;
        this.priceIndex = priceIndex;
    }

    @Override
    public boolean equals(Object other) {
        // Objects.equals accepts null ids, so two records whose ids are both null compare equal.
        // Two lines for the same menu item saved as separate records do not compare equal.
        return other instanceof CartOrderItem && Objects.equals(((CartOrderItem) other).getId(), getId());
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getMenuItemId() {
        return menuItemId;
    }

    public int getMenuItemSize() {
        return menuItemSize;
    }

    public int getMenuItemSizeType() {
        return menuItemSizeType;
    }

    public String getMenuItemTitle() {
        return menuItemTitle;
    }

    public String getPlaceImageURL() {
        return placeImageURL;
    }

    public int getPrice() {
        return price;
    }

    public int getPriceIndex() {
        return priceIndex;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setMenuItemId(int menuItemId) {
        this.menuItemId = menuItemId;
    }

    public void setMenuItemSize(int menuItemSize) {
        this.menuItemSize = menuItemSize;
    }

    public void setMenuItemSizeType(int menuItemSizeType) {
        this.menuItemSizeType = menuItemSizeType;
    }

    public void setMenuItemTitle(String menuItemTitle) {
        this.menuItemTitle = menuItemTitle;
    }

    public void setPlaceImageURL(String placeImageURL) {
        this.placeImageURL = placeImageURL;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPriceIndex(int priceIndex) {
        this.priceIndex = priceIndex;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
