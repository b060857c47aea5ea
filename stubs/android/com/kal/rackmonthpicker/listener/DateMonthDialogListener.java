/*
 * Stand-in for the RackMonthPicker library (see RackMonthPicker).
 */
package com.kal.rackmonthpicker.listener;

public interface DateMonthDialogListener {
    /**
     * The month picked, numbered 1 to 12, the first and last day of that month, the year and the
     * label shown for them, such as "Jul 2024".
     */
    void onDateMonth(int month, int startDate, int endDate, int year, String monthLabel);
}
