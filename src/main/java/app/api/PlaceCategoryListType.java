package app.api;

import com.garvazo.android.business.model.PlaceCategory;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Empty subclass that fixes List<PlaceCategory> as the superclass type argument.
 */
final class PlaceCategoryListType extends TypeToken<List<PlaceCategory>> {
}
