/*
 * Stand-in for the RackMonthPicker library (see RackMonthPicker).
 */
package com.kal.rackmonthpicker.listener;

import androidx.appcompat.app.AlertDialog;

public interface OnCancelMonthDialogListener {
    void onCancel(AlertDialog dialog);
}
