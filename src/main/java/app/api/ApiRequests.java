package app.api;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import app.api.client.BackendClient;
import app.api.client.HttpRequests;
import app.preferences.UserPreferences;
import app.ui.util.CommonHelper;

import com.garvazo.android.business.model.Account;
import com.garvazo.android.business.model.AccountPackage;
import com.garvazo.android.business.model.Accounting;
import com.garvazo.android.business.model.Checkout;
import com.garvazo.android.business.model.City;
import com.garvazo.android.business.model.Event;
import com.garvazo.android.business.model.Inbox;
import com.garvazo.android.business.model.Offer;
import com.garvazo.android.business.model.PlaceCategory;
import com.garvazo.android.business.model.SliderSlide;
import com.garvazo.android.business.model.State;
import com.garvazo.android.business.model.User;
import com.garvazo.android.business.model.delegate.CategoryDelegate;
import com.garvazo.android.business.model.delegate.InformationDelegate;
import com.garvazo.android.business.model.delegate.NotificationsDelegate;
import com.garvazo.android.business.model.delegate.OrderDelegate;
import com.garvazo.android.business.model.delegate.UploadImageDelegate;
import com.garvazo.android.business.model.delegate.UserDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * The one facade for the backend: each method names its path, builds the parameters and hands
 * them to a BackendClient whose adapter turns the answer into the caller's listener call.
 *
 * Hosts: the api host serves the account (paths "user.*") and the shared lookups ("common.*");
 * the business host serves everything about the signed-in owner's place ("information.*",
 * "menu.*", "offers.*", "events.*", "admin.*", "inbox.*", "financial.*", "plan.*"). Reads
 * ("get...") go as GET with the parameters in the query, everything else as POST. The contract is
 * written out in stubs/README.md.
 */
public class ApiRequests {

    private static final String TAG = "ApiRequests";

    /**
     * The stored user's id and security code, which every call but the sign-in ones needs. Nothing
     * is sent before a user is stored.
     */
    private static HashMap<String, String> authHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        User user = new UserPreferences(context).getUser();
        if (user != null) {
            headers.put("id", String.valueOf(user.getId()));
            headers.put("securitycode", user.getSecuritycode());
        }
        return headers;
    }

    // ══════════════════════════ Account (api host) ══════════════════════════

    public static void login(Context context, String mobile, String password, UserDelegate listener) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        new BackendClient(context, new ResponseDispatcher(new UserAdapter(listener, context)))
                .postToApi("user.login", params, authHeaders(context));
    }

    /**
     * Asks the server to text a registration code to the number.
     */
    public static void signup(Context context, String mobile, ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        new BackendClient(context, new ResponseDispatcher(new SignupAdapter(listener, context)))
                .postToApi("user.signup", params, authHeaders(context));
    }

    /**
     * Asks the server to read the registration code out in a voice call.
     */
    public static void signupCall(Context context, String mobile, ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        new BackendClient(context, new ResponseDispatcher(new SignupCallAdapter(listener, context)))
                .postToApi("user.signupCall", params, authHeaders(context));
    }

    /**
     * The listener gets the user token that completeRegistration then sends, or null.
     */
    public static void confirmPhoneRegistration(Context context, String mobile, String code,
                                                SuccessCallback listener) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("code", code);
        new BackendClient(context, new ResponseDispatcher(new ResultCallbackAdapter(listener, context)))
                .postToApi("user.confirmRegistration", params, authHeaders(context));
    }

    /**
     * The user token from confirmPhoneRegistration names the account, so no number is sent.
     */
    public static void completeRegistration(Context context, String firstName, String lastName,
                                            String password, String securityCode,
                                            ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("firstname", firstName);
        params.put("lastname", lastName);
        params.put("password", password);
        params.put("usertoken", securityCode);
        new BackendClient(context, new ResponseDispatcher(new CompleteRegistrationAdapter(listener, context)))
                .postToApi("user.completeRegistration", params, authHeaders(context));
    }

    /**
     * The profile screen's request to have the place approved; it sets the place to pending.
     */
    public static void completeRegistration(Context context, ResultListener listener) {
        new BackendClient(context, new ResponseDispatcher(new ConfirmFlagAdapter(listener, context)))
                .postToBusiness("information.requestApproval", new RequestParams(), authHeaders(context));
    }

    /**
     * Sends a restore code by "sms" or reads it out by "call".
     */
    public static void restorePassword(Context context, String mobile, String channel,
                                       ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("channel", channel);
        new BackendClient(context, new ResponseDispatcher(new RestorePasswordAdapter(listener, context)))
                .postToApi("user.restorePassword", params, authHeaders(context));
    }

    /**
     * A right code signs the user in, like login.
     */
    public static void confirmRestore(Context context, String code, String mobile, UserDelegate listener) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("code", code);
        new BackendClient(context, new ResponseDispatcher(new UserAdapter(listener, context)))
                .postToApi("user.confirmRestore", params, authHeaders(context));
    }

    public static void changePassword(Context context, String newPassword, ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("password", newPassword);
        new BackendClient(context, new ResponseDispatcher(new SuccessFlagAdapter(listener, context)))
                .postToApi("user.changePassword", params, authHeaders(context));
    }

    /**
     * Stores the push token for the signed-in user. A null token is fetched here first. The
     * adapter shows nothing, because the messaging Service calls this too and has no screen.
     */
    public static void registerDevice(Context context, String token, ResultListener listener) {
        if (token == null) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                if (!task.isSuccessful() || task.getResult() == null) {
                    Log.w(TAG, "registerDevice: no push token", task.getException());
                    listener.processFinished(false);
                    return;
                }
                registerDevice(context, task.getResult().getToken(), listener);
            });
            return;
        }
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("devicename", CommonHelper.getDeviceName());
        params.put("osversion", CommonHelper.getOsVersion());
        params.put("androidid", CommonHelper.getAndroidId(context));
        new BackendClient(context, new ResponseDispatcher(new RegisterDeviceAdapter(listener)))
                .postToApi("user.registerDevice", params, authHeaders(context));
    }

    /**
     * The server answers data:true once the session and the device token are dropped.
     */
    public static void logout(Context context, ResultListener listener) {
        new BackendClient(context, new ResponseDispatcher(new ContextBooleanAdapter(listener, context)))
                .postToApi("user.logout", new RequestParams(), authHeaders(context));
    }

    // ══════════════════════════ Lookups (api host) ══════════════════════════

    public static void getStates(Context context, int countryId, State.StateDelegate.GetStatesListener listener) {
        RequestParams params = new RequestParams();
        params.put("countryid", countryId);
        new BackendClient(context, new ResponseDispatcher(new StatesAdapter(listener, context)))
                .getFromApi("common.getStates", params, authHeaders(context));
    }

    public static void getCities(Context context, int countryId, int stateId,
                                 City.CityDelegate.GetCityListener listener) {
        RequestParams params = new RequestParams();
        params.put("countryid", countryId);
        params.put("stateid", stateId);
        new BackendClient(context, new ResponseDispatcher(new CitiesAdapter(listener, context)))
                .getFromApi("common.getCities", params, authHeaders(context));
    }

    public static void getBusinessTypes(Context context, InformationDelegate.BusinessTypesListener listener) {
        new BackendClient(context, new ResponseDispatcher(new BusinessTypesAdapter(listener, context)))
                .getFromApi("common.getBusinessTypes", new RequestParams(), authHeaders(context));
    }

    public static void getFoodStyles(Context context, InformationDelegate.FoodStylesListener listener) {
        new BackendClient(context, new ResponseDispatcher(new FoodStylesAdapter(listener, context)))
                .getFromApi("common.getFoodStyles", new RequestParams(), authHeaders(context));
    }

    /**
     * The place categories a place can pick for itself.
     */
    public static void getCategories(Context context, PlaceCategory.PlaceCategoryDelegate listener) {
        new BackendClient(context, new ResponseDispatcher(new PlaceCategoriesAdapter(listener, context)))
                .getFromApi("common.getCategories", new RequestParams(), authHeaders(context));
    }

    /**
     * The categories a place can deliver under.
     */
    public static void getDeliveryCategories(Context context, PlaceCategory.PlaceCategoryDelegate listener) {
        new BackendClient(context, new ResponseDispatcher(new DeliveryCategoriesAdapter(listener, context)))
                .getFromApi("common.getDeliveryCategories", new RequestParams(), authHeaders(context));
    }

    public static void getSliders(Context context, SliderSlide.GetSlidersListener listener) {
        new BackendClient(context, new ResponseDispatcher(new SlidersAdapter(listener, context)))
                .getFromApi("common.getSliders", new RequestParams(), authHeaders(context));
    }

    // ══════════════════════════ Place (business host) ══════════════════════════

    /**
     * Also stores the answer for offline use (UserInfoAdapter).
     */
    public static void getBaseInformation(Context context, InformationDelegate.BaseInformationListener listener) {
        new BackendClient(context, new ResponseDispatcher(new UserInfoAdapter(listener, context)))
                .getFromBusiness("information.getBaseInformation", new RequestParams(), authHeaders(context));
    }

    /**
     * The listener gets the new place's id, or -1.
     */
    public static void addPlace(Context context, int placeType, int stateId, int cityId, String placeName,
                                CountListener listener) {
        RequestParams params = new RequestParams();
        params.put("placetype", placeType);
        params.put("stateid", stateId);
        params.put("cityid", cityId);
        params.put("name", placeName);
        new BackendClient(context, new ResponseDispatcher(new IntAdapter(listener, context)))
                .postToBusiness("information.addPlace", params, authHeaders(context));
    }

    public static void saveInformation(Context context, RequestParams params, ResultListener listener) {
        new BackendClient(context, new ResponseDispatcher(new ContextSuccessAdapter(listener, context)))
                .postToBusiness("information.saveInformation", params, authHeaders(context));
    }

    /**
     * Sends the picture under fileField to the path the caller names; the listener gets the URLs
     * of the stored sizes. A null file (compression failed) goes without one, and the server
     * answers 1004; a file that is gone fails at once, without a request.
     */
    public static void uploadImage(Context context, File imageFile, String fileField, String path,
                                   UploadImageDelegate.ImagesListener listener) {
        ImagesAdapter adapter = new ImagesAdapter(listener, context);
        RequestParams params = new RequestParams();
        try {
            if (imageFile != null) {
                params.put(fileField, imageFile);
            }
        } catch (FileNotFoundException e) {
            adapter.onError(null, e.getMessage());
            return;
        }
        new BackendClient(context, new ResponseDispatcher(adapter))
                .postToBusiness(path, params, authHeaders(context));
    }

    public static void sendLocation(Context context, LatLng location, ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("latitude", String.valueOf(location.latitude));
        params.put("longitude", String.valueOf(location.longitude));
        new BackendClient(context, new ResponseDispatcher(new ContextFlagAdapter(listener, context)))
                .postToBusiness("information.setLocation", params, authHeaders(context));
    }

    public static void editHours(Context context, RequestParams params, ResultListener listener) {
        new BackendClient(context, new ResponseDispatcher(new OpenHoursAdapter(listener, context)))
                .postToBusiness("information.setOpenHours", params, authHeaders(context));
    }

    /**
     * The business licence and an electricity bill, as proof for the approval. A picture not
     * picked yet goes without a file, and the server answers 1004; a file that is gone fails at
     * once, without a request.
     */
    public static void sendCertificates(Context context, File licenseFile, File electricBillFile,
                                        String placeName, ResultListener listener) {
        VerifyFlagAdapter adapter = new VerifyFlagAdapter(listener, context);
        RequestParams params = new RequestParams();
        params.put("placename", placeName);
        try {
            if (licenseFile != null) {
                params.put("license", licenseFile);
            }
            if (electricBillFile != null) {
                params.put("electricbill", electricBillFile);
            }
        } catch (FileNotFoundException e) {
            adapter.onError(null, e.getMessage());
            return;
        }
        new BackendClient(context, new ResponseDispatcher(adapter))
                .postToBusiness("information.sendCertificates", params, authHeaders(context));
    }

    public static void getPlanInfo(Context context, AccountPackage.PackagesDelegate.GetPlanInfoListener listener) {
        new BackendClient(context, new ResponseDispatcher(new PlanInfoAdapter(listener, context)))
                .getFromBusiness("plan.getPlanInfo", new RequestParams(), authHeaders(context));
    }

    public static void getPackages(Context context, AccountPackage.PackagesDelegate.GetPackagesListener listener) {
        new BackendClient(context, new ResponseDispatcher(new PackagesAdapter(listener, context)))
                .getFromBusiness("plan.getPackages", new RequestParams(), authHeaders(context));
    }

    /**
     * The payment page of a plan for the stored owner's place, which the browser opens. A browser
     * sends no headers, so the place goes in the query. The page ends at the app's deep link,
     * which MainActivity handles.
     */
    public static String getPaymentUrl(Context context, int planId) {
        RequestParams params = new RequestParams();
        params.put("placeid", new UserPreferences(context).getUser().getPlaceid());
        params.put("planid", planId);
        return HttpRequests.getBusinessPageUrl("plan.payment", params);
    }

    // ══════════════════════════ Menu (business host) ══════════════════════════

    /**
     * Also stores the answer for offline use (CategoryListAdapter).
     */
    public static void getMenu(Context context, CategoryDelegate.CategoryListListener listener) {
        new BackendClient(context, new ResponseDispatcher(new CategoryListAdapter(listener, context)))
                .getFromBusiness("menu.getMenu", new RequestParams(), authHeaders(context));
    }

    /**
     * The listener gets the new category's id, or -1.
     */
    public static void addCategory(Context context, String title, CategoryDelegate.AddCategoryListener listener) {
        RequestParams params = new RequestParams();
        params.put("title", title);
        new BackendClient(context, new ResponseDispatcher(new AddCategoryAdapter(listener, context)))
                .postToBusiness("menu.addCategory", params, authHeaders(context));
    }

    public static void updateCategory(Context context, int categoryId, String title, ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("id", categoryId);
        params.put("title", title);
        new BackendClient(context, new ResponseDispatcher(new FlagCallbackAdapter(listener, context)))
                .postToBusiness("menu.updateCategory", params, authHeaders(context));
    }

    public static void deleteCategory(Context context, int categoryId, StatusListener listener) {
        RequestParams params = new RequestParams();
        params.put("id", categoryId);
        new BackendClient(context, new ResponseDispatcher(new ResultMessageAdapter(listener, context)))
                .postToBusiness("menu.deleteCategory", params, authHeaders(context));
    }

    /**
     * The listener gets the new item's id, or -1, so that later edits reach the item saved.
     */
    public static void addMenuItem(Context context, RequestParams params, CountListener listener) {
        new BackendClient(context, new ResponseDispatcher(new IntAdapter(listener, context)))
                .postToBusiness("menu.addMenuItem", params, authHeaders(context));
    }

    /**
     * The item's id joins the caller's parameters.
     */
    public static void updateMenuItem(Context context, RequestParams params, int menuItemId,
                                      ResultListener listener) {
        params.put("id", menuItemId);
        new BackendClient(context, new ResponseDispatcher(new UpdateMenuItemAdapter(listener, context)))
                .postToBusiness("menu.updateMenuItem", params, authHeaders(context));
    }

    public static void deleteMenuItem(Context context, int menuItemId, StatusListener listener) {
        RequestParams params = new RequestParams();
        params.put("id", menuItemId);
        new BackendClient(context, new ResponseDispatcher(new ErrorMessageAdapter(listener, context)))
                .postToBusiness("menu.deleteMenuItem", params, authHeaders(context));
    }

    public static void changeMenuItemCategory(Context context, int categoryId, int menuItemId,
                                              ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("id", menuItemId);
        params.put("folderid", categoryId);
        new BackendClient(context, new ResponseDispatcher(new MoveMenuItemAdapter(listener, context)))
                .postToBusiness("menu.changeMenuItemCategory", params, authHeaders(context));
    }

    // ══════════════════════════ Offers (business host) ══════════════════════════

    public static void getOffers(Context context, Offer.OfferReceived.OfferListListener listener) {
        new BackendClient(context, new ResponseDispatcher(new OffersCallback(listener, context)))
                .getFromBusiness("offers.getOffers", new RequestParams(), authHeaders(context));
    }

    /**
     * The listener gets the new offer's id, or -1.
     */
    public static void addOffer(Context context, RequestParams params, Offer.OfferReceived.OnAddOffer listener) {
        new BackendClient(context, new ResponseDispatcher(new AddOfferCallback(listener, context)))
                .postToBusiness("offers.addOffer", params, authHeaders(context));
    }

    /**
     * The offer's id joins the caller's parameters.
     */
    public static void editOffer(Context context, int offerId, RequestParams params, ResultListener listener) {
        params.put("id", offerId);
        new BackendClient(context, new ResponseDispatcher(new BooleanCallbackAdapter(listener, context)))
                .postToBusiness("offers.editOffer", params, authHeaders(context));
    }

    public static void deleteOffer(Context context, int offerId, StatusListener listener) {
        RequestParams params = new RequestParams();
        params.put("id", offerId);
        new BackendClient(context, new ResponseDispatcher(new ResultMessageAdapter(listener, context)))
                .postToBusiness("offers.deleteOffer", params, authHeaders(context));
    }

    // ══════════════════════════ Events (business host) ══════════════════════════

    public static void getEvents(Context context, Event.OnReceiveEvents.EventListListener listener) {
        new BackendClient(context, new ResponseDispatcher(new EventsCallback(listener, context)))
                .getFromBusiness("events.getEvents", new RequestParams(), authHeaders(context));
    }

    /**
     * The listener gets the new event's id, or -1.
     */
    public static void addEvent(Context context, RequestParams params, Event.OnReceiveEvents.OnAddEvent listener) {
        new BackendClient(context, new ResponseDispatcher(new AddEventCallback(listener, context)))
                .postToBusiness("events.addEvent", params, authHeaders(context));
    }

    /**
     * The event's id joins the caller's parameters.
     */
    public static void editEvent(Context context, int eventId, RequestParams params, ResultListener listener) {
        params.put("id", eventId);
        new BackendClient(context, new ResponseDispatcher(new BooleanCallbackAdapter(listener, context)))
                .postToBusiness("events.editEvent", params, authHeaders(context));
    }

    public static void deleteEvent(Context context, int eventId, StatusListener listener) {
        RequestParams params = new RequestParams();
        params.put("id", eventId);
        new BackendClient(context, new ResponseDispatcher(new ResultMessageAdapter(listener, context)))
                .postToBusiness("events.deleteEvent", params, authHeaders(context));
    }

    // ══════════════════════════ Orders and notifications (business host) ══════════════════════════

    /**
     * The caller names the list by its path ("admin.getPendingOrders" and its siblings).
     */
    public static void getOrders(Context context, int skip, String path, OrderDelegate.OrderListListener listener) {
        RequestParams params = new RequestParams();
        params.put("skip", skip);
        new BackendClient(context, new ResponseDispatcher(new OrdersCallback(listener, context)))
                .getFromBusiness(path, params, authHeaders(context));
    }

    public static void getOrderDetails(Context context, String orderId, OrderDelegate.OrderListener listener) {
        RequestParams params = new RequestParams();
        params.put("orderid", orderId);
        new BackendClient(context, new ResponseDispatcher(new OrderAdapter(listener, context)))
                .getFromBusiness("admin.getOrderDetails", params, authHeaders(context));
    }

    /**
     * The caller names the answer by its path ("admin.acceptOrder" or "admin.denyOrder").
     */
    public static void setDeliveryTime(Context context, String path, String orderId, int minutes,
                                       ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("orderid", orderId);
        params.put("minutes", minutes);
        new BackendClient(context, new ResponseDispatcher(new ProcessFlagCallback(listener, context)))
                .postToBusiness(path, params, authHeaders(context));
    }

    /**
     * The listener gets the raw body, which the caller parses and stores, or null.
     */
    public static void getOfflineOrders(Context context, int page, SuccessCallback listener) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        new BackendClient(context, new ResponseDispatcher(new ActionResultAdapter(listener, context)))
                .getFromBusiness("admin.getOfflineOrders", params, authHeaders(context));
    }

    /**
     * Uploads orders taken on the device, as a JSON array.
     */
    public static void addOrder(Context context, String orders, ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("orders", orders);
        new BackendClient(context, new ResponseDispatcher(new BooleanCallbackAdapter(listener, context)))
                .postToBusiness("admin.addOrder", params, authHeaders(context));
    }

    /**
     * The invoice is a page on the business host rather than a JSON answer, so the WebView loads
     * it itself, with the headers every call sends.
     */
    public static void loadInvoice(WebView webView, String orderId) {
        webView.loadUrl(HttpRequests.buildBusinessUrl("admin.getInvoice?orderid=" + Uri.encode(orderId)),
                authHeaders(webView.getContext()));
    }

    public static void getNotifications(Context context, int skip, NotificationsDelegate listener) {
        RequestParams params = new RequestParams();
        params.put("skip", skip);
        new BackendClient(context, new ResponseDispatcher(new NotificationsAdapter(listener, context)))
                .getFromBusiness("admin.getNotifications", params, authHeaders(context));
    }

    /**
     * Marks every notification read.
     */
    public static void markNotificationRead(Context context, ResultListener listener) {
        new BackendClient(context, new ResponseDispatcher(new BooleanCallbackAdapter(listener, context)))
                .postToBusiness("admin.markNotificationRead", new RequestParams(), authHeaders(context));
    }

    /**
     * The count of unread notifications; 0 on failure, so the badge stays empty.
     */
    public static void getNotificationCount(Context context, CountListener listener) {
        new BackendClient(context, new ResponseDispatcher(new IntResultAdapter(listener, context)))
                .getFromBusiness("admin.getNotificationCount", new RequestParams(), authHeaders(context));
    }

    // ══════════════════════════ Inbox (business host) ══════════════════════════

    public static void getMessages(Context context, Inbox.InboxDelegate.GetMessagesListener listener) {
        new BackendClient(context, new ResponseDispatcher(new MessagesAdapter(listener, context)))
                .getFromBusiness("inbox.getMessages", new RequestParams(), authHeaders(context));
    }

    public static void markMessageAsRead(Context context, int messageId,
                                         Inbox.InboxDelegate.MessageAsReadListener listener) {
        RequestParams params = new RequestParams();
        params.put("id", messageId);
        new BackendClient(context, new ResponseDispatcher(new MessageReadAdapter(listener, context)))
                .postToBusiness("inbox.markMessageAsRead", params, authHeaders(context));
    }

    /**
     * The ids go as one JSON array, e.g. "[7,3]".
     */
    public static void archiveMessages(Context context, String messageIds,
                                       Inbox.InboxDelegate.MessageAsArchiveListener listener) {
        RequestParams params = new RequestParams();
        params.put("ids", messageIds);
        new BackendClient(context, new ResponseDispatcher(new MessageArchiveAdapter(listener, context)))
                .postToBusiness("inbox.archiveMessages", params, authHeaders(context));
    }

    // ══════════════════════════ Money (business host) ══════════════════════════

    public static void getBanks(Context context, Account.OnAccountsReceived.ListOfAccount listener) {
        new BackendClient(context, new ResponseDispatcher(new AccountsCallback(listener, context)))
                .getFromBusiness("financial.getBanks", new RequestParams(), authHeaders(context));
    }

    /**
     * The listener gets the new account's id, or -1.
     */
    public static void addBank(Context context, RequestParams params, Account.OnAccountsReceived.OnAddAccount listener) {
        new BackendClient(context, new ResponseDispatcher(new AddAccountCallback(listener, context)))
                .postToBusiness("financial.addBank", params, authHeaders(context));
    }

    public static void getWithdrawals(Context context, Checkout.OnReceivedCheckouts.CheckoutsListener listener) {
        new BackendClient(context, new ResponseDispatcher(new CheckoutsCallback(listener, context)))
                .getFromBusiness("financial.getWithdrawals", new RequestParams(), authHeaders(context));
    }

    /**
     * Asks for the balance to be paid out: method 1 card to card, 2 Paya, to the given account.
     */
    public static void addWithdrawal(Context context, int payType, int accountId, ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("method", payType);
        params.put("accountid", accountId);
        new BackendClient(context, new ResponseDispatcher(new BooleanCallbackAdapter(listener, context)))
                .postToBusiness("financial.addWithdrawal", params, authHeaders(context));
    }

    public static void getAccounting(Context context, Accounting.OnAccountingReceived listener) {
        new BackendClient(context, new ResponseDispatcher(new AccountingCallback(listener, context)))
                .getFromBusiness("financial.getAccounting", new RequestParams(), authHeaders(context));
    }
}
