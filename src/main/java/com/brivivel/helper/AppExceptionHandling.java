/*
 * Keeps one AlertDialog.Builder per instance and shows plain, error or ON/OFF choice dialogs from
 * it. Each constructor sets the buttons once and routes clicks to a DialogClickListener or an
 * OptionDialogClickListener. When that listener is null, a click dismisses the dialog field
 * instead, and that field is set only after a show method has created a dialog. Because the
 * builder is reused, one show call's settings stay for the next: a title or message remains until
 * replaced. The choice list reports selections only with the OptionDialogClickListener
 * constructor, the only one that sets optionClickListener.
 */
package com.brivivel.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brivivel.aftarrecipes.Constants;
import com.brivivel.listener.DialogClickListener;
import com.brivivel.listener.OptionDialogClickListener;

public class AppExceptionHandling {

	Dialog dialog;
	private Context context;
	/**
	 * Value 1 is the case label in getErrorMessage for the video-list error; DownloadVideoList
	 * passes the same code to its listener's onError.
	 */
	private final int dialogType = 1;
	DialogClickListener clickListener = null;
    OptionDialogClickListener optionClickListener = null;
	AlertDialog.Builder builder;

	/**
	 * The button handlers read the final parameter, not the field, so assigning clickListener
	 * later does not change what a click calls.
	 */
	public AppExceptionHandling(Context context, final DialogClickListener clickListener) {
		this.context = context;
		builder = new AlertDialog.Builder(this.context);
		this.clickListener = clickListener;
		builder.setPositiveButton("Rate Us",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (clickListener != null) {
                            clickListener.onPositiveClick();
                        } else {
                            AppExceptionHandling.this.dialog.dismiss();
						}
					}
				});
		builder.setNegativeButton("Exit",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (clickListener != null) {
                            clickListener.onNegativeClick();
                        } else {
                            AppExceptionHandling.this.dialog.dismiss();
						}
					}
				});
	}

    /**
     * With showCancelButton false no negative button is added, so the dialog offers only OK.
     */
    public AppExceptionHandling(Context context, final DialogClickListener clickListener, boolean showCancelButton) {
        this.context = context;
        builder = new AlertDialog.Builder(this.context);
        this.clickListener = clickListener;
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (clickListener != null) {
                            clickListener.onPositiveClick();
                        } else {
                            AppExceptionHandling.this.dialog.dismiss();
                        }
                    }
                });
        if (showCancelButton) {
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (clickListener != null) {
                                clickListener.onNegativeClick();
                            } else {
                                AppExceptionHandling.this.dialog.dismiss();
                            }
                        }
                    });
        }
    }

    public AppExceptionHandling(Context context, final OptionDialogClickListener clickListener) {
        this.context = context;
        builder = new AlertDialog.Builder(this.context);
        this.optionClickListener = clickListener;
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (optionClickListener != null) {
                            optionClickListener.onConfirm();
                        } else {
                            AppExceptionHandling.this.dialog.dismiss();
                        }
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (optionClickListener != null) {
                            optionClickListener.onCancel();
                        } else {
                            AppExceptionHandling.this.dialog.dismiss();
                        }
                    }
                });
    }

	/**
	 * Maps an error code to its text. 1 gives the video-list message; 0 and every other code give
	 * an empty string, so showErrorDialog(0) shows an "Alert" with no message.
	 */
	public String getErrorMessage(int type) {

		String message="";

		switch (type) {
		case 0:
			break;

		case dialogType:
			message = "Error getting videos list, please try again.";
			break;

		default:
			break;
		}
		return message;
	}

	/**
	 * Shows a dialog with the given title and message.
	 *
	 */
	public void showDialog(String title, String message) {
		builder.setTitle(title);
		builder.setMessage(message);
		// A new dialog is created on every call and replaces the field, so a dismiss from a
		// null-listener click reaches only the latest one.
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Shows the ON/OFF notification option dialog.
	 *
	 */
	public void showOptionDialog(boolean notificationStatus) {
		builder.setTitle(Constants.notificationSummary);
		final int checkedItem;

		// Row 0 is "ON" and row 1 is "OFF". For example, notificationStatus false gives
		// checkedItem 1, so OFF is pre-selected.
		if (!notificationStatus) {
			checkedItem=1;
		} else {
			checkedItem=0;
		}

		final String[] items = new String[] {"ON", "OFF"};
		// This stays set on the shared builder, so later dialogs from this instance can't be
		// cancelled by back press or an outside touch either.
		builder.setCancelable(false);
		builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (optionClickListener != null) {
					// which is the tapped row index, 0 for ON and 1 for OFF; the dialog is not
					// dismissed here.
					optionClickListener.onOptionSelected(which);
				}
			}
		});


		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Shows an alert with the message for the given error type.
	 *
	 */
	public void showErrorDialog(int type) {
		/*
		 * Get Error Message
		 */
		String message = getErrorMessage(type);
		builder.setTitle("Alert");
		builder.setMessage(message);
		dialog = builder.create();
		dialog.show();
	}
}
