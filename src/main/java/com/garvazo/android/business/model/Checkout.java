/*
 * Describes one checkout request: a transaction id, a destination, request and transaction date
 * strings, an int amount, and int method and status codes. Display helpers turn the codes into
 * labels, using fixed strings for method and Android string resources for status. They also turn
 * the Gregorian date strings into Persian-calendar text through convertGregorianToJalali.
 * OnReceivedCheckouts nests the callback that hands a fetched list of checkouts to its caller.
 */
package com.garvazo.android.business.model;

import android.content.Context;
import android.content.res.Resources;

import app.ui.animation.PersianCalendar;

import com.kyfe.business.R;

import java.util.GregorianCalendar;
import java.util.List;

public class Checkout {

    private String transaction_id;
    private String destination;
    private String request_date;
    private String transaction_date;
    private int amount;
    private int method;
    private int status;


    public Checkout() {
    }

    public Checkout(String transaction_id, String destination, String request_date, String transaction_date, int amount, int method, int status) {
        this.transaction_id = transaction_id;
        this.destination = destination;
        this.request_date = request_date;
        this.transaction_date = transaction_date;
        this.amount = amount;
        this.method = method;
        this.status = status;
    }
    /**
     * Expects the first ten characters to be yyyy-MM-dd, followed by one separator character. For
     * "2019-03-21 10:15:00" it parses 2019, 3 and 21, converts that day with PersianCalendar and
     * returns year/month/day unpadded, then " 10:15:00". Input shorter than eleven characters
     * throws StringIndexOutOfBoundsException, and null throws NullPointerException.
     */
    private String convertGregorianToJalali(String datetimeGregorian){
        String dateG = datetimeGregorian  .substring(0,10);
        String[] dateStr = dateG.split("-");
        int yearG = Integer.parseInt(dateStr[0].trim());
        int monthG = Integer.parseInt(dateStr[1].trim());
        int dayG = Integer.parseInt(dateStr[2].trim());
        // GregorianCalendar months start at zero, so the parsed month is lowered by one.
        GregorianCalendar greg  = new GregorianCalendar(yearG, monthG - 1, dayG);
        PersianCalendar persian = new PersianCalendar(greg);
        return persian.getYear() + "/" + persian.getMonth() + "/" + persian.getDay() + " " + datetimeGregorian  .substring(11);
    }

    public int getAmount() {
        return amount;
    }

    public String getDestination() {
        return destination;
    }

    public int getMethod() {
        return method;
    }

    public String getMethodTitle() {
        // Codes 1 and 2 get fixed Persian labels; any other code returns the empty string.
        String methodTitle = "";
        switch (getMethod()) {
            case 1: {
                methodTitle = "کارت به کارت";
                break;
            }
            case 2: {
                methodTitle = "پایا";
                break;
            }
        }
        return methodTitle;
    }

    public String getPersianRequestDate() {
        return convertGregorianToJalali(getRequest_date());
    }

    public String getPersianTransactionDate() {
        return convertGregorianToJalali(getTransaction_date());
    }

    public String getRequest_date() {
        return request_date;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Needs a Context only to reach string resources. Statuses 1, 2 and 3 map to the pending,
     * deposited and canceled strings, and any other status gives an empty string.
     */
    public String getStatusTitle(Context context) {
        String title = "";
        switch (getStatus()) {
            case 1: {
                title = context.getResources().getString(R.string.pending);
                break;
            }
            case 2: {
                title = context.getResources().getString(R.string.deposited);
                break;
            }
            case 3: {
                title = context.getResources().getString(R.string.canceled);
                break;
            }
        }
        return title;
    }

    public String getTransaction_date() {
        return transaction_date;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setRequest_date(String request_date) {
        this.request_date = request_date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTransaction_date(String transaction_date) {
        this.transaction_date = transaction_date;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public interface OnReceivedCheckouts {
        interface CheckoutsListener {
            void processFinished(List<Checkout> checkouts);
        }
    }
}
