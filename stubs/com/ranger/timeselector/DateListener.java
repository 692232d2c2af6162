// Stand-in for the in-house com.ranger time selector: the picked date, or a cancel.
package com.ranger.timeselector;

public interface DateListener {
    /** date is "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" as the dialog's show type says; month is 1-based. */
    void onReturnDate(String date, int year, int month, int day, int hour, int minute, int second);

    void onReturnDate();
}
