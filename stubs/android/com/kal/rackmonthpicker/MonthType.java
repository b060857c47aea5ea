/*
 * Stand-in for the RackMonthPicker library (com.kal.rackmonthpicker, served only by JitPack, which
 * cannot be reached here): how the month buttons are labelled.
 */
package com.kal.rackmonthpicker;

public enum MonthType {
    /** Short month names. */
    TEXT,
    /** Month numbers 1 to 12. */
    NUMBER
}
