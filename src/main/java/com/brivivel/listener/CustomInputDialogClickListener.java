package com.brivivel.listener;

public interface CustomInputDialogClickListener {
    // Both get the trimmed text of the field, or "" when it is blank.
    void onDialogSubmit(String text);

    void onDialogCancel(String text);
}
