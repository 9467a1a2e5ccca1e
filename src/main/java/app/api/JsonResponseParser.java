/*
 * Static helpers that turn JSON response strings into model objects, most of them reading the
 * top-level "data" member first. Some map entries by hand with org.json, while others hand the
 * "data" text to Gson with a type token for lists. Failures are caught and logged with
 * printStackTrace, then reported by a fallback value that differs by method: null, an empty or
 * partial list, -1, 0 or false. The success checks and the user parsers also act outside the JSON,
 * raising a formatted toast through an Activity context or writing the user into UserPreferences.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import app.preferences.UserPreferences;

import com.google.gson.Gson;
import com.garvazo.android.business.model.Account;
import com.garvazo.android.business.model.AccountPackage;
import com.garvazo.android.business.model.Accounting;
import com.garvazo.android.business.model.BaseInformation;
import com.garvazo.android.business.model.BusinessType;
import com.garvazo.android.business.model.Category;
import com.garvazo.android.business.model.CategoryMenuItem;
import com.garvazo.android.business.model.Checkout;
import com.garvazo.android.business.model.City;
import com.garvazo.android.business.model.Event;
import com.garvazo.android.business.model.FoodStyle;
import com.garvazo.android.business.model.Inbox;
import com.garvazo.android.business.model.MenuItemPrice;
import com.garvazo.android.business.model.Notification;
import com.garvazo.android.business.model.Offer;
import com.garvazo.android.business.model.Order;
import com.garvazo.android.business.model.PlaceCategory;
import com.garvazo.android.business.model.SliderSlide;
import com.garvazo.android.business.model.State;
import com.garvazo.android.business.model.User;
import com.garvazo.android.business.view.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class JsonResponseParser {

    /**
     * Maps the trimmed, lowercased "type_en" of a type object to 0 for gram, 1 for number and 2
     * for milliliter; any other text or a missing key also yields 0, so gram and unknown both read
     * as 0.
     */
    public static int parseCountsType(JSONObject jsonObject) {

        int type = 0;
        try {
            String strType = jsonObject.getString("type_en");
            if (strType.trim().toLowerCase().equals("gram")) type = 0;
            else if (strType.trim().toLowerCase().equals("number")) type = 1;
            else if (strType.trim().toLowerCase().equals("milliliter")) type = 2;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Returns the "data" object mapped by Gson onto BaseInformation, or null when the body cannot
     * be parsed or has no "data" object.
     */
    public static BaseInformation parseBaseInformation(String json) {

        Gson gson = new Gson();
        String dataStr = null;
        try {
            dataStr = new JSONObject(json).getJSONObject("data").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataStr != null ? gson.fromJson(dataStr, BaseInformation.class) : null;
    }

    /**
     * Works like parseUser, but replaces the parsed user's email with the given one before saving,
     * so the stored and the returned user carry that email; a null result is neither changed nor
     * saved.
     */
    static User parseUserWithEmail(Context context, String json, String email) {

        UserPreferences userPreferences = new UserPreferences(context);
        Gson gson = new Gson();

        String dataStr = null;
        try {
            dataStr = new JSONObject(json).getJSONObject("data").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        User receivedUser = null;
        if (dataStr != null) {
            receivedUser = gson.fromJson(dataStr, User.class);
            if (receivedUser != null) {
                receivedUser.setEmail(email);
                userPreferences.saveUser(receivedUser);
            }
        }
        return receivedUser;
    }

    /**
     * Builds one MenuItemPrice per array entry, reading an integer price and a size narrowed from
     * double to float. The try wraps the whole loop, so the first entry missing either key ends
     * parsing and the prices read so far are returned; for example, three entries with the second
     * one broken give a one-element list.
     */
    private static List<MenuItemPrice> parseMenuItemPrices(JSONArray pricesJsonArr) {

        List<MenuItemPrice> itemPricesList = new ArrayList<>();
        try {
            for (int i = 0; i < pricesJsonArr.length(); i++) {
                JSONObject jsonObjectPrice = pricesJsonArr.getJSONObject(i);

                MenuItemPrice menuItemPrice = new MenuItemPrice();
                menuItemPrice.setPrice(jsonObjectPrice.getInt("price"));
                menuItemPrice.setSize((float) jsonObjectPrice.getDouble("size"));
                itemPricesList.add(menuItemPrice);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemPricesList;
    }

    /**
     * Returns true only when the body parses and "error" is false. When "error" is true a toast is
     * shown with an empty error text and false is returned; a body that is not JSON or lacks
     * "error", or a context that is not an Activity, returns false without a toast.
     */
    static boolean checkSuccess(Context context, String json) {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            if (!jsonObject.getBoolean("error")) return true;
            else {
                CustomToast.showFormattedToast((Activity) context, json, "");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads "usertoken" from the "data" object when "error" is false. An error flag shows a toast
     * and returns null, and any parse failure or missing key also gives null.
     */
    static String extractUserToken(Context context, String json) {

        JSONObject jsonObject;
        String userToken = null;
        try {
            jsonObject = new JSONObject(json);
            if (!jsonObject.getBoolean("error")) {
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                userToken = jsonObjectData.getString("usertoken");
            }else CustomToast.showFormattedToast((Activity) context, json, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userToken;

    }

    /**
     * Builds business types from the "data" array. The id is the 1-based position rather than a
     * JSON field, so the third entry gets id 3 whatever the entry holds, and no en_US text is
     * read. A bad entry stops the loop, and the types before it stay in the returned list.
     */
    static List<BusinessType> parseBusinessTypes(String json) {

        List<BusinessType> businessTypeList = new ArrayList<>();
        try {
            JSONObject dataObject = new JSONObject(json);
            JSONArray jsonArray = dataObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                BusinessType businessTypeItem = new BusinessType();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                businessTypeItem.setId(i + 1);
                businessTypeItem.setAz_AZ(jsonObject.getString("az_AZ"));
                businessTypeItem.setSlug(jsonObject.getString("slug"));
                businessTypeItem.setRu_RU(jsonObject.getString("ru_RU"));
                businessTypeItem.setTr_TR(jsonObject.getString("tr_TR"));
                businessTypeList.add(businessTypeItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return businessTypeList;
    }

    /**
     * Collects the five photo URLs under the same keys they have in the JSON. The map is created
     * only after all five reads succeed, so one missing key returns null rather than a partial
     * map.
     */
    private static Map<String, String> parsePhotoUrls(JSONObject jsonObject) {

        Map<String, String> photoMap = null;
        try {
            String url100 = jsonObject.getString("100s");
            String url200 = jsonObject.getString("200s");
            String url400 = jsonObject.getString("400s");
            String url960 = jsonObject.getString("960orig");
            String url1920 = jsonObject.getString("1920orig");

            photoMap = new HashMap<>();
            photoMap.put("100s", url100);
            photoMap.put("200s", url200);
            photoMap.put("400s", url400);
            photoMap.put("960orig", url960);
            photoMap.put("1920orig", url1920);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return photoMap;
    }

    /**
     * Works like parseBusinessTypes but takes the id from each entry's "id" and also reads en_US;
     * an entry missing any of these keys stops the loop and keeps the earlier styles.
     */
    static List<FoodStyle> parseFoodStyles(String json) {

        List<FoodStyle> foodStyleList = new ArrayList<>();
        try {
            JSONObject dataObject = new JSONObject(json);
            JSONArray jsonArray = dataObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                FoodStyle foodStyleItem = new FoodStyle();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                foodStyleItem.setId(jsonObject.getInt("id"));
                foodStyleItem.setAz_AZ(jsonObject.getString("az_AZ"));
                foodStyleItem.setSlug(jsonObject.getString("slug"));
                foodStyleItem.setRu_RU(jsonObject.getString("ru_RU"));
                foodStyleItem.setTr_TR(jsonObject.getString("tr_TR"));
                foodStyleItem.setEn_US(jsonObject.getString("en_US"));
                foodStyleList.add(foodStyleItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return foodStyleList;
    }

    /**
     * Follows the same rule as checkSuccess: true only for a parseable body with "error" false, a
     * toast plus false for an error flag, and a silent false for any exception.
     */
    static boolean checkSuccessFlag(Context context, String json) {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            if (!jsonObject.getBoolean("error")) return true;
            else {
                CustomToast.showFormattedToast((Activity) context, json, "");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the "data" array mapped by Gson to notifications. If the body cannot be parsed or
     * "data" is not an array, an empty list is returned instead of null.
     */
    static List<Notification> parseNotifications(String json) {

        Gson gson = new Gson();
        List<Notification> notifications = new ArrayList<>();
        String dataStr = null;
        try {
            dataStr = new JSONObject(json).getJSONArray("data").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataStr != null ? gson.fromJson(dataStr, new NotificationListToken().getType()) : notifications;
    }

    /**
     * Returns the boolean "data" when "error" is false. An error flag shows a toast and returns
     * false, and a parse failure or a non-boolean "data" also returns false, so false alone does
     * not show whether the call worked.
     */
    static boolean parseBooleanData(Context context, String json) {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            if (!jsonObject.getBoolean("error")) return jsonObject.getBoolean("data");
            else {
                CustomToast.showFormattedToast((Activity) context, json, "");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Maps the "data" object to a User with Gson and saves any non-null result to UserPreferences
     * before returning it; when there is no "data" object nothing is saved and null is returned.
     */
    static User parseUser(Context context, String json) {

        UserPreferences userPreferences = new UserPreferences(context);
        Gson gson = new Gson();

        String dataStr = null;
        try {
            dataStr = new JSONObject(json).getJSONObject("data").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        User receivedUser = null;
        if (dataStr != null) {
            receivedUser = gson.fromJson(dataStr, User.class);
            if (receivedUser != null) {
                userPreferences.saveUser(receivedUser);
            }
        }
        return receivedUser;

    }

    /**
     * Maps the "data" array to orders, falling back to an empty list when the body or the array
     * cannot be read.
     */
    static List<Order> parseOrders(String json) {

        Gson gson = new Gson();
        List<Order> orderList = new ArrayList<>();
        String dataStr = null;
        try {
            dataStr = new JSONObject(json).getJSONArray("data").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataStr != null ? gson.fromJson(dataStr, new OrderListType().getType()) : orderList;
    }

    /**
     * Returns the integer "data", or -1 when the body cannot be parsed or "data" is missing or not
     * readable as an int; a "data" value of -1 reads the same as a failure.
     */
    static int parseDataIntOrNegative(String json) {

        int count = -1;
        try {
            JSONObject jsonObject = new JSONObject(json);
            count = jsonObject.getInt("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;

    }

    /**
     * Gives the same result as parseDataIntOrNegative: the "data" integer, or -1 on any JSON
     * failure.
     */
    static int parseDataIntOrNegativeOne(String json) {

        int count = -1;
        try {
            JSONObject jsonObject = new JSONObject(json);
            count = jsonObject.getInt("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;

    }

    /**
     * Maps the "data" array to accountings with Gson. Any exception, a Gson mapping error
     * included, leaves the list null, so callers get null rather than an empty list on failure.
     */
    static List<Accounting> parseAccountings(String json) {

        Gson gson = new Gson();
        List<Accounting> accountingList = null;
        JSONObject jsonObject;
        String dataStr;
        try {
            jsonObject = new JSONObject(json);
            dataStr = jsonObject.getJSONArray("data").toString();
            accountingList = gson.fromJson(dataStr, new AccountingListToken().getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountingList;

    }

    /**
     * Follows the same pattern as parseAccountings for accounts: the mapped "data" array, or null
     * after any exception.
     */
    static List<Account> parseAccounts(String json) {

        Gson gson = new Gson();
        List<Account> accountList = null;
        JSONObject jsonObject;
        String dataStr;
        try {
            jsonObject = new JSONObject(json);
            dataStr = jsonObject.getJSONArray("data").toString();
            accountList = gson.fromJson(dataStr, new AccountListToken().getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountList;

    }

    /**
     * Groups menu items by folder. The "folders" array is turned into categories first, each with
     * an empty item list, so folders without items still appear and keep their order from the
     * JSON. Both "menu" and "folders" are read before either loop, so if either is missing an
     * empty list comes back. Any later JSONException stops parsing and returns the categories
     * built so far, holding the items added up to that point.
     */
    public static List<Category> parseMenuCategories(String json) {

        List<Category> categoryList = new ArrayList<>();
        try {
            JSONObject dataObject = new JSONObject(json);
            JSONObject dataContent = dataObject.getJSONObject("data");
            JSONArray menuJsonArray = dataContent.getJSONArray("menu");
            JSONArray foldersJsonArray = dataContent.getJSONArray("folders");

            for (int i = 0; i < foldersJsonArray.length(); i++) {
                JSONObject jsonObject = foldersJsonArray.getJSONObject(i);
                Category category = new Category();
                List<CategoryMenuItem> menuItems = new ArrayList<>();

                category.setId(jsonObject.getInt("id"));
                category.setTitle(jsonObject.getString("name"));
                category.setMenuItems(menuItems);
                categoryList.add(category);
            }

            // Each menu item goes into its folder's category, which is created if not listed yet
            for (int j = 0; j < menuJsonArray.length(); j++) {
                JSONObject jsonObject = menuJsonArray.getJSONObject(j);
                // The folder is matched by building a probe Category and looking it up with
                // contains and indexOf, so the match follows Category.equals; on a hit, the probe
                // is replaced by the stored category.
                JSONObject categoryJsonObject = jsonObject.getJSONObject("folder");

                int categoryId = categoryJsonObject.getInt("id");
                String categoryName = categoryJsonObject.getString("name");
                List<CategoryMenuItem> menuItems = new ArrayList<>();
                Category folderCategory = new Category(categoryId, categoryName, menuItems);
                boolean isNew;
                if (categoryList.contains(folderCategory)) {
                    isNew = false;
                    folderCategory = categoryList.get(categoryList.indexOf(folderCategory));
                } else {
                    isNew = true;
                }
                CategoryMenuItem categoryItem = new CategoryMenuItem();
                JSONArray pricesJsonArr = jsonObject.getJSONArray("price");
                JSONArray typesJsonArr = jsonObject.getJSONArray("type");
                // Only the first element of "type" sets the counts type; an empty "type" array
                // throws and ends parsing here.
                JSONObject jsonObjectType = typesJsonArr.getJSONObject(0);

                categoryItem.setId(jsonObject.getInt("id"));
                categoryItem.setTitle(jsonObject.getString("name"));
                categoryItem.setDescription(jsonObject.getString("description"));
                categoryItem.setPhoto(parsePhotoUrls(jsonObject.getJSONObject("photo")));
                categoryItem.setMenuItemPrices(parseMenuItemPrices(pricesJsonArr));
                categoryItem.setCountsType(parseCountsType(jsonObjectType));

                // A new category is appended after the listed folders. For example, with equal id
                // and name counting as a match, folders [1] and menu items in folders 1, 2 and 2
                // give category 1 with one item, then category 2 with two items, the second of
                // which is found through the lookup above.
                if (isNew) {
                    menuItems.add(categoryItem);
                    folderCategory.setMenuItems(menuItems);
                    categoryList.add(folderCategory);
                } else {
                    folderCategory.getMenuItems().add(categoryItem);
                    categoryList.set(categoryList.indexOf(folderCategory), folderCategory);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categoryList;
    }

    /**
     * Maps the "data" array to checkouts, or leaves null after any exception.
     */
    static List<Checkout> parseCheckouts(String json) {

        Gson gson = new Gson();
        List<Checkout> checkoutList = null;
        JSONObject jsonObject;
        String dataStr;
        try {
            jsonObject = new JSONObject(json);
            dataStr = jsonObject.getJSONArray("data").toString();
            checkoutList = gson.fromJson(dataStr, new CheckoutListToken().getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkoutList;

    }

    /**
     * Builds cities from the "data" array by hand. The list is returned only from inside the try,
     * so one entry missing id, name or a localized name makes the whole result null, unlike the
     * partial lists of parseBusinessTypes.
     */
    static List<City> parseCities(String json) {

        JSONObject dataObject;
        try {
            dataObject = new JSONObject(json);
            JSONArray regionsJsonArray = dataObject.getJSONArray("data");
            List<City> cityList = new ArrayList<>();
            for (int i = 0; i < regionsJsonArray.length(); i++) {
                JSONObject regionJsonObject = regionsJsonArray.getJSONObject(i);
                City city = new City();
                city.setId(regionJsonObject.getInt("id"));
                city.setName(regionJsonObject.getString("name"));
                city.setRu_RU(regionJsonObject.getString("ru_RU"));
                city.setAz_AZ(regionJsonObject.getString("az_AZ"));
                city.setTr_TR(regionJsonObject.getString("tr_TR"));
                cityList.add(city);
            }
            return cityList;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the "data" array to events with Gson, or returns null after any exception.
     */
    static List<Event> parseEvents(String json) {

        Gson gson = new Gson();
        List<Event> eventList = null;
        JSONObject jsonObject;
        String dataStr;
        try {
            jsonObject = new JSONObject(json);
            dataStr = jsonObject.getJSONArray("data").toString();
            eventList = gson.fromJson(dataStr, new EventListToken().getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventList;

    }

    /**
     * Maps the "data" array to inbox messages, or returns null when the body cannot be parsed or
     * has no "data" array.
     */
    static List<Inbox> parseInboxMessages(String json) {

        Gson gson = new Gson();
        try {
            JSONObject jsonObject;
            String dataStr;
            jsonObject = new JSONObject(json);
            dataStr = jsonObject.getJSONArray("data").toString();
            return gson.fromJson(dataStr, new InboxListToken().getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the integer "data", defaulting to 0 on any JSON failure, so a failed parse and a
     * real count of 0 look alike to the caller.
     */
    public static int parseDataIntOrZero(String json) {

        int count = 0;
        try {
            JSONObject jsonObject = new JSONObject(json);
            count = jsonObject.getInt("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Maps the "data" array to offers, or returns null after any exception.
     */
    static List<Offer> parseOffers(String json) {

        Gson gson = new Gson();
        List<Offer> offerList = null;
        JSONObject jsonObject;
        String dataStr;
        try {
            jsonObject = new JSONObject(json);
            dataStr = jsonObject.getJSONArray("data").toString();
            offerList = gson.fromJson(dataStr, new OfferListToken().getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offerList;

    }

    /**
     * Returns the "data" array as account packages; any exception, Gson errors included, gives
     * null.
     */
    static List<AccountPackage> parseAccountPackages(String json) {

        Gson gson = new Gson();
        try {
            JSONObject jsonObject;
            String dataStr;
            jsonObject = new JSONObject(json);
            dataStr = jsonObject.getJSONArray("data").toString();
            return gson.fromJson(dataStr, new AccountPackageListToken().getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the "data" array as place categories, or null after any exception.
     */
    static List<PlaceCategory> parsePlaceCategories(String json) {

        Gson gson = new Gson();
        try {
            JSONObject jsonObject;
            String dataStr;
            jsonObject = new JSONObject(json);
            dataStr = jsonObject.getJSONArray("data").toString();
            return gson.fromJson(dataStr, new PlaceCategoryListType().getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the single "data" object to an AccountPackage, returning null when the body cannot be
     * parsed or "data" is not an object.
     */
    static AccountPackage parseAccountPackage(String json) {

        Gson gson = new Gson();
        try {
            JSONObject jsonObject;
            String dataStr;
            jsonObject = new JSONObject(json);
            dataStr = jsonObject.getJSONObject("data").toString();
            return gson.fromJson(dataStr, AccountPackage.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the "data" array as slider slides, or null after any exception.
     */
    static List<SliderSlide> parseSliderSlides(String json) {

        Gson gson = new Gson();
        try {
            JSONObject jsonObject;
            String dataStr;
            jsonObject = new JSONObject(json);
            dataStr = jsonObject.getJSONArray("data").toString();
            return gson.fromJson(dataStr, new SliderListType().getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same hand parsing as parseCities to build State entries: the full list, or null if
     * any entry lacks id, name or a localized name.
     */
    static List<State> parseStates(String json) {

        JSONObject dataObject;
        try {
            dataObject = new JSONObject(json);
            JSONArray regionsJsonArray = dataObject.getJSONArray("data");
            List<State> regionList = new ArrayList<>();
            for (int i = 0; i < regionsJsonArray.length(); i++) {
                JSONObject regionJsonObject = regionsJsonArray.getJSONObject(i);
                State region = new State();
                region.setId(regionJsonObject.getInt("id"));
                region.setName(regionJsonObject.getString("name"));
                region.setRu_RU(regionJsonObject.getString("ru_RU"));
                region.setAz_AZ(regionJsonObject.getString("az_AZ"));
                region.setTr_TR(regionJsonObject.getString("tr_TR"));
                regionList.add(region);
            }
            return regionList;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like parsePhotoUrls but reads the five URLs from the response's "data" object; it
     * returns null if the body, "data" or any of the keys is missing.
     */
    static Map<String, String> parsePhotoUrlsFromData(String json) {

        Map<String, String> photoMap = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject = jsonObject.getJSONObject("data");
            String url100 = jsonObject.getString("100s");
            String url200 = jsonObject.getString("200s");
            String url400 = jsonObject.getString("400s");
            String url960 = jsonObject.getString("960orig");
            String url1920 = jsonObject.getString("1920orig");

            photoMap = new HashMap<>();
            photoMap.put("100s", url100);
            photoMap.put("200s", url200);
            photoMap.put("400s", url400);
            photoMap.put("960orig", url960);
            photoMap.put("1920orig", url1920);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return photoMap;
    }
}
