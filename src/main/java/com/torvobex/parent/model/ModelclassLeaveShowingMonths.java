package com.torvobex.parent.model;

/**
 * One month cell of the leave grid, with its year.
 */
public class ModelclassLeaveShowingMonths {
    /**
     * Month and year are kept as the text given to the constructor and never change.
     */
    String month;
    String year;

    public ModelclassLeaveShowingMonths(String month, String year) {
        this.month = month;
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
