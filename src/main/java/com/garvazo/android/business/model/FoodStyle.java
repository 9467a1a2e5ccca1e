package com.garvazo.android.business.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.pchmn.materialchips.model.ChipInterface;

import java.util.Locale;

/**
 * A food style shown as a chip. The avatar, info and label methods all return null.
 */
public class FoodStyle implements ChipInterface {

    private int id;
    private String slug;
    private String ru_RU;
    private String az_AZ;
    private String tr_TR;
    private String en_US;

    public FoodStyle() {
    }

    public FoodStyle(int id, String slug, String ru_RU, String az_AZ, String tr_TR, String en_US) {
        this.id = id;
        this.slug = slug;
        this.ru_RU = ru_RU;
        this.az_AZ = az_AZ;
        this.tr_TR = tr_TR;
        this.en_US = en_US;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the int field directly, because getId returns a boxed Object.
        return (obj instanceof FoodStyle) && ((FoodStyle) obj).id == id;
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

    public String getEn_US() {
        return en_US;
    }

    /**
     * Boxes the int id to satisfy ChipInterface.
     */
    @Override
    public Object getId() {
        return this.id;
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    public String getRu_RU() {
        return ru_RU;
    }

    public String getSlug() {
        return slug;
    }

    public String getTr_TR() {
        return tr_TR;
    }

    public void setAz_AZ(String az_AZ) {
        this.az_AZ = az_AZ;
    }

    public void setEn_US(String en_US) {
        this.en_US = en_US;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRu_RU(String ru_RU) {
        this.ru_RU = ru_RU;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setTr_TR(String tr_TR) {
        this.tr_TR = tr_TR;
    }

    /**
     * Name for the device language. English and any unlisted language use en_US.
     */
    @Override
    public String toString() {
        switch (Locale.getDefault().getLanguage()) {
            case "en":
                return getEn_US();
            case "ru":
            case "fa":
                return getRu_RU();
            case "tr":
                return getTr_TR();
            case "az":
            case "az_AZ":
                return getAz_AZ();
            default:
                return getEn_US();
        }
    }
}
