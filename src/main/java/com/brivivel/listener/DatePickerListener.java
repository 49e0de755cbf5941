package com.brivivel.listener;

public interface DatePickerListener {
    // month is zero-based, as in Calendar.MONTH.
    void onDateSet(int year, int month, int day);
}
