/*
 * Persists one line of a local order through Sugar ORM. Each row records the menu item, its
 * category, title, image URL, size values, quantity, unit price and a price index. The orderId
 * string links the row to a LocalOrder's localOrderId, which is how LocalOrder finds its items and
 * sums price times quantity for its total. Equality compares the Sugar record ids.
 */
package com.garvazo.android.business.model;

import com.orm.SugarRecord;

public class LocalOrderItem extends SugarRecord<LocalOrderItem> {

    /**
     * Holds the parent order's localOrderId string, not its Sugar record id. Rows are looked up by
     * this column, so it must be set before saving for the item to appear in its order.
     */
    private String orderId;
    private int categoryId;
    private int menuItemId;
    private String menuItemTitle;
    private String placeImageURL;
    private int menuItemSize;
    private int menuItemSizeType;
    private int quantity;
    /**
     * Unit price: LocalOrder multiplies it by quantity, so a price of 1500 with quantity 2 adds
     * 3000 to the order total.
     */
    private int price;
    private int priceIndex;


    public LocalOrderItem() {
    }

    /**
     * Copies every value into the row without checks; nothing is written until save is called.
     */
    public LocalOrderItem(String orderId, int categoryId, int menuItemId, String menuItemTitle, String placeImageURL, int menuItemSize, int menuItemSizeType, int quantity, int price, int priceIndex) {
        this.orderId = orderId;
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
    public boolean equals(Object obj) {
        return (obj instanceof LocalOrderItem) && ((LocalOrderItem) obj).getId() == getId();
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

    public String getOrderId() {
        return orderId;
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

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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
