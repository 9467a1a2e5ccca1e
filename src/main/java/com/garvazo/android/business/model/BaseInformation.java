/*
 * Data model for a business profile as a whole: name, description, images, rating, address,
 * opening hours, ordering and delivery settings, contact details, counters, plan and several
 * integer lists, each with a getter and setter. Global keeps one static instance of this type for
 * the rest of the app. The class holds values only: it computes nothing, validates nothing and
 * keeps no link between fields. Any consistency, such as the plan title matching planid, is up to
 * whoever fills it.
 */
package com.garvazo.android.business.model;

import java.util.List;
import java.util.Map;

public class BaseInformation {
    private int id;
    private String name;
    private String description;
    /**
     * Image maps are String-to-String maps whose keys are not defined here. The map passed in is
     * stored as is, not copied.
     */
    private Map<String, String> profilephoto;
    private Map<String, String> cover;
    /**
     * Rating, Address and OpenHours are types from this package. Each reference, and the openhours
     * list, is kept exactly as passed.
     */
    private Rating rating;
    private Address address;
    private List<OpenHours> openhours;
    /**
     * Fields named is... are ints, not booleans. This class puts no range on them, so the code
     * that reads them decides what each value means.
     */
    private int isorderavailable;
    /**
     * Prices and counts are ints, so a fractional amount cannot be stored in them.
     */
    private int minorderprice;
    private String deliverydescription;
    private String phone;
    private String phoneorder;
    private String website;
    private String instagram;
    private String email;
    /**
     * subscriberscount and beenherecount are plain counters with no link to issubscribed or
     * isbeenhere, so changing a flag does not change a count.
     */
    private int subscriberscount;
    private int beenherecount;
    private int issubscribed;
    private int isbeenhere;
    /**
     * Integer and String lists are stored and returned by reference, so a caller that adds to the
     * list returned by a getter changes this object.
     */
    private List<Integer> cuisines;
    private List<String> types;
    private int isapproved;
    private int deliveryprice;
    /**
     * event_count and offer_count stand alone; nothing here keeps them in step with any other
     * data.
     */
    private int event_count;
    private int offer_count;
    private int planid;
    private String plan_title;
    private List<Integer> categories;
    private List<Integer> delivery_categories;

    /**
     * Takes all 30 fields by position in declaration order. Many neighbours share a type, such as
     * isorderavailable and minorderprice, so swapped arguments still compile and silently land in
     * the wrong fields.
     */
    public BaseInformation(int id, String name, String description, Map<String, String> profilephoto, Map<String, String> cover, Rating rating, Address address, List<OpenHours> openhours, int isorderavailable, int minorderprice, String deliverydescription, String phone, String phoneorder, String website, String instagram, String email, int subscriberscount, int beenherecount, int issubscribed, int isbeenhere, List<Integer> cuisines, List<String> types, int isapproved, int deliveryprice, int event_count, int offer_count, int planid, String plan_title, List<Integer> categories, List<Integer> delivery_categories) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.profilephoto = profilephoto;
        this.cover = cover;
        this.rating = rating;
        this.address = address;
        this.openhours = openhours;
        this.isorderavailable = isorderavailable;
        this.minorderprice = minorderprice;
        this.deliverydescription = deliverydescription;
        this.phone = phone;
        this.phoneorder = phoneorder;
        this.website = website;
        this.instagram = instagram;
        this.email = email;
        this.subscriberscount = subscriberscount;
        this.beenherecount = beenherecount;
        this.issubscribed = issubscribed;
        this.isbeenhere = isbeenhere;
        this.cuisines = cuisines;
        this.types = types;
        this.isapproved = isapproved;
        this.deliveryprice = deliveryprice;
        this.event_count = event_count;
        this.offer_count = offer_count;
        this.planid = planid;
        this.plan_title = plan_title;
        this.categories = categories;
        this.delivery_categories = delivery_categories;
    }

    /**
     * Leaves every reference null and every int 0, so getters such as getOpenhours return null
     * until set. Code that loops over the lists must check for null first.
     */
    public BaseInformation() {
    }

    /**
     * Getters return the stored object itself, not a copy.
     */
    public Address getAddress() {
        return address;
    }

    public int getBeenherecount() {
        return beenherecount;
    }

    public List<Integer> getCategories() {
        return categories;
    }

    public Map<String, String> getCover() {
        return cover;
    }

    public List<Integer> getCuisines() {
        return cuisines;
    }

    public List<Integer> getDelivery_categories() {
        return delivery_categories;
    }

    public String getDeliverydescription() {
        return deliverydescription;
    }

    public int getDeliveryprice() {
        return deliveryprice;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public int getEvent_count() {
        return event_count;
    }

    public int getId() {
        return id;
    }

    public String getInstagram() {
        return instagram;
    }

    public int getIsapproved() {
        return isapproved;
    }

    public int getIsbeenhere() {
        return isbeenhere;
    }

    public int getIsorderavailable() {
        return isorderavailable;
    }

    public int getIssubscribed() {
        return issubscribed;
    }

    public int getMinorderprice() {
        return minorderprice;
    }

    public String getName() {
        return name;
    }

    public int getOffer_count() {
        return offer_count;
    }

    public List<OpenHours> getOpenhours() {
        return openhours;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneorder() {
        return phoneorder;
    }

    public String getPlan_title() {
        return plan_title;
    }

    public int getPlanid() {
        return planid;
    }

    public Map<String, String> getProfilephoto() {
        return profilephoto;
    }

    public Rating getRating() {
        return rating;
    }

    public int getSubscriberscount() {
        return subscriberscount;
    }

    public List<String> getTypes() {
        return types;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * Setters replace the stored reference or value and do nothing else. No other field is
     * updated, and null is accepted.
     */
    public void setAddress(Address address) {
        this.address = address;
    }

    public void setBeenherecount(int beenherecount) {
        this.beenherecount = beenherecount;
    }

    public void setCategories(List<Integer> categories) {
        this.categories = categories;
    }

    public void setCover(Map<String, String> cover) {
        this.cover = cover;
    }

    public void setCuisines(List<Integer> cuisines) {
        this.cuisines = cuisines;
    }

    public void setDelivery_categories(List<Integer> delivery_categories) {
        this.delivery_categories = delivery_categories;
    }

    public void setDeliverydescription(String deliverydescription) {
        this.deliverydescription = deliverydescription;
    }

    public void setDeliveryprice(int deliveryprice) {
        this.deliveryprice = deliveryprice;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEvent_count(int event_count) {
        this.event_count = event_count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public void setIsapproved(int isapproved) {
        this.isapproved = isapproved;
    }

    public void setIsbeenhere(int isbeenhere) {
        this.isbeenhere = isbeenhere;
    }

    public void setIsorderavailable(int isorderavailable) {
        this.isorderavailable = isorderavailable;
    }

    public void setIssubscribed(int issubscribed) {
        this.issubscribed = issubscribed;
    }

    public void setMinorderprice(int minorderprice) {
        this.minorderprice = minorderprice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffer_count(int offer_count) {
        this.offer_count = offer_count;
    }

    public void setOpenhours(List<OpenHours> openhours) {
        this.openhours = openhours;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneorder(String phoneorder) {
        this.phoneorder = phoneorder;
    }

    public void setPlan_title(String plan_title) {
        this.plan_title = plan_title;
    }

    /**
     * planid and plan_title are set separately, so changing one leaves the other as it was.
     */
    public void setPlanid(int planid) {
        this.planid = planid;
    }

    public void setProfilephoto(Map<String, String> profilephoto) {
        this.profilephoto = profilephoto;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    public void setSubscriberscount(int subscriberscount) {
        this.subscriberscount = subscriberscount;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
