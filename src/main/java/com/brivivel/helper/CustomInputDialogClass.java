/*
 * Shows a text prompt whose field suggests "city, country" pairs read from the cities table, and
 * reports the trimmed input through CustomInputDialogClickListener. The constructor loads the
 * suggestions and sets up Done and optional Cancel buttons on a builder. showInputDialog then
 * inflates a fresh prompt view, attaches the suggestions and creates the dialog. The buttons read
 * inputField when clicked, so they see the field from the latest showInputDialog call.
 */
package com.brivivel.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.brivivel.aftarrecipes.R;
import com.brivivel.listener.CustomInputDialogClickListener;

public class CustomInputDialogClass {
    private Context context;
    private boolean showCancelButton;
    private AlertDialog.Builder builder;
    private CustomInputDialogClickListener clickListener = null;
    private AlertDialog dialog;
    private AutoCompleteTextView inputField;
    private ArrayAdapter<String> suggestionAdapter;

    /**
     * The database is queried here, once per instance, not each time the dialog is shown.
     */
    public CustomInputDialogClass(Context context, final CustomInputDialogClickListener clickListener, boolean showCancelButton) {
        this.context = context;
        loadCitySuggestions(context);
        this.showCancelButton = showCancelButton;
        builder = new AlertDialog.Builder(this.context);
        builder.setCancelable(true);
        this.clickListener = clickListener;
        builder.setPositiveButton(context.getString(R.string.done),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (clickListener != null) {
                            String s = "";
                            // Blank or whitespace-only text becomes "", and other text is trimmed:
                            // "  Paris, France " is passed as "Paris, France". With a null
                            // listener the dialog is only dismissed.
                            if (inputField != null && !inputField.getText().toString().trim().equals("")) {
                                s = inputField.getText().toString().trim();
                            }
                            clickListener.onDialogSubmit(s);
                        } else {
                            CustomInputDialogClass.this.dialog.dismiss();
                        }
                    }
                });
        if (showCancelButton) {
            builder.setNegativeButton(context.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (clickListener != null) {
                                String s = "";
                                if (inputField != null && !inputField.getText().toString().trim().equals("")) {
                                    s = inputField.getText().toString().trim();
                                }
                                // Cancel hands over the current text too, trimmed the same way as
                                // Done.
                                clickListener.onDialogCancel(s);
                            } else {
                                CustomInputDialogClass.this.dialog.dismiss();
                            }
                        }
                    });
        }
    }

    public void loadCitySuggestions(Context context) {
        Cursor result = DBManager.getInstance(context).getCities();
        if (result != null) {
            // With no rows, moveToFirst is false and suggestionAdapter stays null, so the field
            // offers no suggestions; the cursor is closed either way.
            if (result.moveToFirst()) {
                // The array is sized by the row count, so the loop fills each slot exactly once.
                String[] values = new String[result.getCount()];
                int i = 0;

                // Reads from the first row, where moveToFirst left the cursor, to the last.
                do {
                    values[i] = result.getString(result.getColumnIndex("city")) + ", " + result.getString(result.getColumnIndex("country"));
                    i++;
                } while (result.moveToNext());
                suggestionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, values);

            }
            result.close();
        }
    }

    public void showInputDialog(String title, String suggestion) {

        View promptView = LayoutInflater.from(context).inflate(R.layout.input_prompt_view, null);

        inputField = (AutoCompleteTextView) promptView.findViewById(R.id.input_actxtv);

        if (suggestionAdapter != null) {
            // A threshold of 1 opens the list after the first typed character.
            inputField.setThreshold(1);
            inputField.setAdapter(suggestionAdapter);
        }

        builder.setTitle(title);
        // The suggestion prefills the field; null leaves it empty.
        inputField.setText(suggestion);
        builder.setView(promptView);

        dialog = builder.create();
        dialog.show();
    }
}
