/*
 * Receives which of a dialog's two buttons was pressed, positive or negative.
 */
package com.brivivel.listener;

public interface DialogClickListener {
    void onPositiveClick();

    void onNegativeClick();
}
