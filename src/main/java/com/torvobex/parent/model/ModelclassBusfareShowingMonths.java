/*
 * Holds one bus fare record, with amount, date, month, payment mode and invoice number kept as
 * strings. The constructor fills all five, and each has a plain getter and setter.
 */
package com.torvobex.parent.model;

public class ModelclassBusfareShowingMonths {
    /**
     * Amounts and dates stay as text, so comparing them as strings orders them by characters, not
     * by value or time.
     */
    String busfare_amount;
    String busfare_date;
    String busfare_month;
    String busfare_payment_mode;
    String busfare_invoice_no;


    /**
     * The argument order is amount, date, month, payment mode, invoice number, which differs from
     * the order of the getters below. Swapping two of these strings still compiles but stores the
     * values under the wrong names.
     */
    public ModelclassBusfareShowingMonths(String busfare_amount, String busfare_date, String busfare_month, String busfare_payment_mode, String busfare_invoice_no) {
        this.busfare_amount = busfare_amount;
        this.busfare_date = busfare_date;
        this.busfare_month = busfare_month;
        this.busfare_payment_mode = busfare_payment_mode;
        this.busfare_invoice_no = busfare_invoice_no;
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

    public String getBusfare_payment_mode() {
        return busfare_payment_mode;
    }

    public void setBusfare_payment_mode(String busfare_payment_mode) {
        this.busfare_payment_mode = busfare_payment_mode;
    }
}
