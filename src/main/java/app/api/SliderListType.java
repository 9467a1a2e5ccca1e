package app.api;

import com.garvazo.android.business.model.SliderSlide;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Empty subclass that fixes List<SliderSlide> as the superclass type argument.
 */
final class SliderListType extends TypeToken<List<SliderSlide>> {
}
