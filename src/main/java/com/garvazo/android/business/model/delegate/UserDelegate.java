/*
 * Single-method callback that is handed the User produced by a request.
 */
package com.garvazo.android.business.model.delegate;

import com.garvazo.android.business.model.User;

public interface UserDelegate {
    void processFinished(User user);
}
