/*
 * Chip item with an int id, a slug and translated names held in ru_RU, az_AZ and tr_TR, used
 * through the materialchips ChipInterface. Equality goes by id, and toString picks the name for
 * the device's default language.
 */
package com.garvazo.android.business.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.pchmn.materialchips.model.ChipInterface;

import java.util.Locale;

public class BusinessType implements ChipInterface {
    private int id;
    private String slug;
    private String ru_RU;
    private String az_AZ;
    private String tr_TR;

    public BusinessType() {
    }

    public BusinessType(int id, String slug, String ru_RU, String az_AZ, String tr_TR) {
        this.id = id;
        this.slug = slug;
        this.ru_RU = ru_RU;
        this.az_AZ = az_AZ;
        this.tr_TR = tr_TR;
    }

    @Override
    public boolean equals(Object other) {
        // Equality uses only the id.
        return other instanceof BusinessType && ((BusinessType) other).getId().equals(getId());
    }

    /**
     * The avatar drawable and avatar URI are both null, so no avatar image is supplied for the
     * chip.
     */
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
     * Boxes the int, so equals compares Integer objects by value, not by identity.
     */
    @Override
    public Object getId() {
        return id;
    }

    @Override
    public String getInfo() {
        return null;
    }

    /**
     * Label and info are null; only toString gives display text.
     */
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

    @Override
    public String toString() {
        // en and any unlisted language show the slug, tr shows tr_TR, ru and fa both show ru_RU,
        // and az shows az_AZ. For example, a device set to fa shows the ru_RU text.
        switch (Locale.getDefault().getLanguage()) {
            default:
                return getSlug();
            case "en":
                return getSlug();
            case "tr":
                return getTr_TR();
            case "ru":
            case "fa":
                return getRu_RU();

            case "az_AZ":
                return getAz_AZ();

            case "az":
                return getAz_AZ();
        }
    }
}
