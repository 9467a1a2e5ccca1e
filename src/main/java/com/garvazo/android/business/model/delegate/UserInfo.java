/*
 * Stores one JSON text in a Sugar ORM table and reads it back as BaseInformation. saveUserInfoToDb
 * writes it and getBaseInformation reads it, and both use only the first row that listAll returns.
 */
package com.garvazo.android.business.model.delegate;

import app.api.JsonResponseParser;
import com.orm.SugarRecord;

import com.garvazo.android.business.model.BaseInformation;

import java.util.List;

public class UserInfo extends SugarRecord<UserInfo> {
    private String userInfoJson;

    public UserInfo() {
    }

    public UserInfo(String userInfoJson) {
        this.userInfoJson = userInfoJson;
    }

    /**
     * Returns null when nothing has been saved yet; otherwise the first row's JSON goes through
     * JsonResponseParser.
     */
    public static BaseInformation getBaseInformation() {
        List<UserInfo> list = listAll(UserInfo.class);
        return list.size() > 0 ? JsonResponseParser.parseBaseInformation(list.get(0).getUserInfoJson()) : null;
    }

    /**
     * Reuses the first existing row when there is one, so repeated calls update that row rather
     * than inserting another; a new row is created only when the table is empty.
     */
    public static void saveUserInfoToDb(String userInfoJson) {
        List<UserInfo> list = listAll(UserInfo.class);
        UserInfo userInfo;

        if (list.size() == 0)
            userInfo = new UserInfo();
        else
            userInfo = list.get(0);
        userInfo.setUserInfoJson(userInfoJson);
        userInfo.save();
    }

    public String getUserInfoJson() {
        return userInfoJson;
    }

    public void setUserInfoJson(String userInfoJson) {
        this.userInfoJson = userInfoJson;
    }
}
