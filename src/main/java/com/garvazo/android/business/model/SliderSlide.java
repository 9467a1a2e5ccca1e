/*
 * Holds a slide's media value and declares the callback that hands over the finished list of
 * slides.
 */
package com.garvazo.android.business.model;

import java.util.List;

/**
 * One dashboard banner slide, built by Gson from the "data" array, so the field name is the JSON key.
 */
public class SliderSlide {
    private String media;

    public String getMedia() {
        return media;
    }

    public interface GetSlidersListener {
        void processFinished(List<SliderSlide> slides);
    }
}
