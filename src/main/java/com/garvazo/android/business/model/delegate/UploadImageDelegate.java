/*
 * Callback whose processFinished receives the images of an upload as a map of strings to strings.
 */
package com.garvazo.android.business.model.delegate;

import java.util.Map;

public interface UploadImageDelegate {
    interface ImagesListener {
        void processFinished(Map<String, String> images);
    }
}
