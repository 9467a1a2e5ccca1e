// Stand-in for the MaterialChipsInput library (not served here): what a chip shows and carries.
package com.pchmn.materialchips.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * A chip: an id, a label shown on it, an optional avatar and a free info string.
 */
public interface ChipInterface {

    Object getId();

    Uri getAvatarUri();

    Drawable getAvatarDrawable();

    String getLabel();

    String getInfo();
}
