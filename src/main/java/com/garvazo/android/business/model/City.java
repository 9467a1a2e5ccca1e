/*
 * Holds a city id, a default name and three localized names, and toString picks one of them for
 * display from the device's default language. Equality is by id only. CityDelegate nests the
 * callback that delivers a fetched city list.
 */
package com.garvazo.android.business.model;

import java.util.List;
import java.util.Locale;

public class City {

    private int id;
    private String name;
    private String ru_RU;
    private String az_AZ;
    private String tr_TR;

    public City() {
    }

    public City(int id, String name, String ru_RU, String az_AZ, String tr_TR) {
        this.id = id;
        this.name = name;
        this.ru_RU = ru_RU;
        this.az_AZ = az_AZ;
        this.tr_TR = tr_TR;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares ids only, so a null or non-City argument gives false.
        return (obj instanceof City) && ((City) obj).getId() == getId();
    }

    public String getAz_AZ() {
        return az_AZ;
    }

    public int getId() {
        return id;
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
        // "en" and any unlisted language return name; "ru" and "fa" both return the ru_RU value,
        // "tr" returns tr_TR and "az" returns az_AZ. If the chosen field is null, toString returns
        // null.
        switch (Locale.getDefault().getLanguage()) {
            case "en":
                return getName();
            case "ru":
            case "fa":
                return getRu_RU();
            case "tr":
                return getTr_TR();
            case "az":
            case "az_AZ":
                return getAz_AZ();
            default:
                return getName();
        }
    }

    public interface CityDelegate {
        interface GetCityListener {
            void processFinished(List<City> cities);
        }
    }
}
