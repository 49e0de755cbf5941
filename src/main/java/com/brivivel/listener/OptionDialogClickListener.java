package com.brivivel.listener;

public interface OptionDialogClickListener {
    // which is the chosen item: 0 for ON, 1 for OFF.
    void onOptionSelected(int which);

    void onConfirm();

    void onCancel();
}
