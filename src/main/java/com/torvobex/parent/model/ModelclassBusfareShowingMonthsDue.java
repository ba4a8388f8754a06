/*
 * Holds one bus fare entry with amount, date, month, invoice number and id, each as a string with
 * a getter and setter. A payment mode field is also declared.
 */
package com.torvobex.parent.model;

public class ModelclassBusfareShowingMonthsDue {
    /**
     * Values are kept as text exactly as passed in, including null.
     */
    String busfare_amount;
    String busfare_date;
    String busfare_month;


    String busfare_invoice_no;

    String busfare_id;
    /**
     * Never assigned and has no getter or setter, so it stays null on every instance.
     */
    String busfare_payment_mode;
    /**
     * Takes the invoice number before the id. Both are strings, so mixing up their order compiles
     * and silently swaps them.
     */
    public ModelclassBusfareShowingMonthsDue(String busfare_amount, String busfare_date, String busfare_month, String busfare_invoice_no, String busfare_id) {
        this.busfare_amount = busfare_amount;
        this.busfare_date = busfare_date;
        this.busfare_month = busfare_month;
        this.busfare_id = busfare_id;
        this.busfare_invoice_no = busfare_invoice_no;
    }

    public String getBusfare_id() {
        return busfare_id;
    }

    public void setBusfare_id(String busfare_id) {
        this.busfare_id = busfare_id;
    }

    public String getBusfare_amount() {
        return busfare_amount;
    }

    public void setBusfare_amount(String busfare_amount) {
        this.busfare_amount = busfare_amount;
    }

    public String getBusfare_date() {
        return busfare_date;
    }

    public void setBusfare_date(String busfare_date) {
        this.busfare_date = busfare_date;
    }

    public String getBusfare_invoice_no() {
        return busfare_invoice_no;
    }

    public void setBusfare_invoice_no(String busfare_invoice_no) {
        this.busfare_invoice_no = busfare_invoice_no;
    }

    public String getBusfare_month() {
        return busfare_month;
    }

    public void setBusfare_month(String busfare_month) {
        this.busfare_month = busfare_month;
    }
}
