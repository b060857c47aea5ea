/*
 * Stand-in for the RackMonthPicker library (com.kal.rackmonthpicker, served only by JitPack, which
 * cannot be reached here): only the members MainPresensi calls. A dialog with the year (with
 * buttons for the year before and after) and a grid of the twelve months; it opens on the
 * current month. The positive button hands the picked month, numbered 1 to 12, to its listener.
 */
package com.kal.rackmonthpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kal.rackmonthpicker.listener.DateMonthDialogListener;
import com.kal.rackmonthpicker.listener.OnCancelMonthDialogListener;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class RackMonthPicker {

    private final Context context;
    private MonthType monthType = MonthType.TEXT;
    private DateMonthDialogListener positiveListener;
    private OnCancelMonthDialogListener negativeListener;
    private String positiveText = "OK";
    private String negativeText = "Cancel";
    private int year;
    /** 1 to 12. */
    private int month;
    private final Button[] monthButtons = new Button[12];
    private TextView yearView;

    public RackMonthPicker(Context context) {
        this.context = context;
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
    }

    public RackMonthPicker setMonthType(MonthType monthType) {
        this.monthType = monthType;
        return this;
    }

    public RackMonthPicker setPositiveButton(DateMonthDialogListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public RackMonthPicker setNegativeButton(OnCancelMonthDialogListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public RackMonthPicker setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public RackMonthPicker setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public void show() {
        String[] shortNames = new DateFormatSymbols().getShortMonths();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        LinearLayout yearRow = new LinearLayout(context);
        yearRow.setGravity(Gravity.CENTER);
        Button previous = new Button(context);
        previous.setText("<");
        yearView = new TextView(context);
        yearView.setTextSize(20);
        yearView.setPadding(24, 0, 24, 0);
        Button next = new Button(context);
        next.setText(">");
        previous.setOnClickListener(v -> setYear(year - 1));
        next.setOnClickListener(v -> setYear(year + 1));
        yearRow.addView(previous);
        yearRow.addView(yearView);
        yearRow.addView(next);
        content.addView(yearRow);

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        for (int i = 0; i < 12; i++) {
            final int picked = i + 1;
            Button button = new Button(context);
            button.setText(monthType == MonthType.TEXT ? shortNames[i] : String.valueOf(picked));
            button.setOnClickListener(v -> selectMonth(picked));
            monthButtons[i] = button;
            grid.addView(button);
        }
        content.addView(grid);
        setYear(year);
        selectMonth(month);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(positiveText, (d, which) -> {
                    if (positiveListener != null) {
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(year, month - 1, 1);
                        int lastDay = picked.getActualMaximum(Calendar.DAY_OF_MONTH);
                        positiveListener.onDateMonth(month, 1, lastDay, year, shortNames[month - 1] + " " + year);
                    }
                })
                .setNegativeButton(negativeText, null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
            if (negativeListener != null) {
                negativeListener.onCancel(dialog);
            } else {
                dialog.dismiss();
            }
        }));
        dialog.show();
    }

    private void setYear(int newYear) {
        year = newYear;
        yearView.setText(String.valueOf(year));
    }

    private void selectMonth(int picked) {
        month = picked;
        for (int i = 0; i < 12; i++) {
            monthButtons[i].setTextColor(i + 1 == picked ? Color.BLUE : Color.BLACK);
        }
    }
}
