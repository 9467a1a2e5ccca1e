package app.api;

import com.garvazo.android.business.model.Order;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Empty subclass that fixes List<Order> as the superclass type argument.
 */
final class OrderListType extends TypeToken<List<Order>> {
}
