/*
 * Callback that receives the Version object produced by a version request.
 */
package com.garvazo.android.business.model.delegate;

import com.garvazo.android.business.model.Version;

public interface VersionDelegate {
    interface VersionListener {
        void processFinished(Version version);
    }
}
