/*
 * A place category with an id, a default name and three translated names, usable as a chip through
 * the material chips ChipInterface. Identity rests on the id alone through equals. toString picks
 * the name that matches the device's default language. The chip avatar, info and label methods
 * each return null.
 */
package com.garvazo.android.business.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.pchmn.materialchips.model.ChipInterface;

import java.util.List;
import java.util.Locale;

public class PlaceCategory implements ChipInterface {

    private int id;
    private String name;
    private String ru_RU;
    private String az_AZ;
    private String tr_TR;

    public PlaceCategory() {
    }

    public PlaceCategory(int id, String name, String ru_RU, String az_AZ, String tr_TR) {
        this.id = id;
        this.name = name;
        this.ru_RU = ru_RU;
        this.az_AZ = az_AZ;
        this.tr_TR = tr_TR;
    }

    /**
     * Equal when the other object is a PlaceCategory with the same id. Names are ignored, and null
     * or any other type gives false.
     */
    public boolean equals(Object o) {
        // getId returns a boxed Integer, so Integer.equals compares id values rather than
        // references.
        return o instanceof PlaceCategory && ((PlaceCategory) o).getId().equals(getId());
    }

    @Override
    public Drawable getAvatarDrawable() {
        return null;
    }

    @Override
    public Uri getAvatarUri() {
        return null;
    }

    public String getAz_AZ() {
        return az_AZ;
    }

    /**
     * Returns the int id autoboxed to Integer, because ChipInterface declares the type as Object.
     */
    @Override
    public Object getId() {
        return id;
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    public String getName() {
        return name;
    }

    public String getRu_RU() {
        return ru_RU;
    }

    public String getTr_TR() {
        return tr_TR;
    }

    public void setAz_AZ(String az_AZ) {
        this.az_AZ = az_AZ;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRu_RU(String ru_RU) {
        this.ru_RU = ru_RU;
    }

    public void setTr_TR(String tr_TR) {
        this.tr_TR = tr_TR;
    }

    @Override
    public String toString() {
        // getLanguage gives a lowercase language code such as "en", "fa" or "tr".
        String language = Locale.getDefault().getLanguage();
        switch (language) {
            case "en":
                return getName();
            case "az_AZ":
            case "az":
                return getAz_AZ();
            case "ru":
            // A Persian-language device is given the ru_RU field.
            case "fa":
                return getRu_RU();
            case "tr":
                return getTr_TR();
            // Any unlisted language falls back to the default name.
            default:
                return getName();
        }
    }

    /**
     * Callback that receives the loaded list of place categories.
     */
    public interface PlaceCategoryDelegate {
        void onReceivePlaceCategories(List<PlaceCategory> placeCategories);
    }
}
