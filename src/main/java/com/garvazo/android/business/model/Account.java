/*
 * Plain holder for one bank account record: id, bank name, owner name, card number, shaba number
 * and account number, each with a getter and setter. toString returns the bank name, so anything
 * that renders objects through toString shows that name. The nested interfaces are callbacks for
 * results that arrive later: adding an account reports its new int id, and listing reports a List
 * of accounts.
 */
package com.garvazo.android.business.model;

import java.util.List;

public class Account {
    private int id;
    private String bank_name;
    private String owner_name;
    private String card_number;
    private String shaba_number;
    private String account_number;


    public Account(int id, String bank_name, String owner_name, String card_number, String shaba_number, String account_number) {
        this.id = id;
        this.bank_name = bank_name;
        this.owner_name = owner_name;
        this.card_number = card_number;
        this.shaba_number = shaba_number;
        this.account_number = account_number;
    }

    /**
     * Leaves every string null and id at 0 until the setters run.
     */
    public Account() {
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getCard_number() {
        return card_number;
    }

    public int getId() {
        return id;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public String getShaba_number() {
        return shaba_number;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public void setShaba_number(String shaba_number) {
        this.shaba_number = shaba_number;
    }

    @Override
    public String toString() {
        // Returns null when the bank name was never set.
        return getBank_name();
    }

    /**
     * Declares no methods itself; it only groups the two callbacks.
     */
    public interface OnAccountsReceived {
        public interface OnAddAccount {
            void processFinished(int id);
        }

        public interface ListOfAccount {
            void processFinished(List<Account> accounts);
        }
    }
}
