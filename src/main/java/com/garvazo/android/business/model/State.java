/*
 * A state with an id, a default name and three translated names. Two states are equal when their
 * int ids match. toString returns the name for the device's default language, using the same
 * mapping as PlaceCategory: Persian gets the ru_RU field, and unlisted languages get the default
 * name.
 */
package com.garvazo.android.business.model;

import java.util.List;
import java.util.Locale;

public class State {
    private int id;
    private String name;
    private String ru_RU;
    private String az_AZ;
    private String tr_TR;

    public State() {
    }

    public State(int id, String name, String ru_RU, String az_AZ, String tr_TR) {
        this.id = id;
        this.name = name;
        this.ru_RU = ru_RU;
        this.az_AZ = az_AZ;
        this.tr_TR = tr_TR;
    }

    public boolean equals(Object o) {
        // Compares primitive ids with ==; null or any other type gives false.
        return o instanceof State && ((State) o).getId() == getId();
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
        // getLanguage returns a lowercase code such as "en", "az" or "ru".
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
            // Any other language falls back to the default name.
            default:
                return getName();
        }
    }

    /**
     * Listener that receives the list of states through processFinished.
     */
    public interface StateDelegate {
        interface GetStatesListener {
            void processFinished(List<State> list);
        }
    }
}
