/*
 * Shows a dialog that holds only a spinning ProgressBar, using the NewDialog style. The shorter
 * show overloads each fill in defaults and delegate to the six-argument version: not cancelable
 * and no cancel listener. That version builds the dialog, adds the bar and shows it before
 * returning. The caller owns the returned dialog and must dismiss it.
 */
package com.selvatra.mvoting.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.selvatra.mvoting.R;

public class CustomProgressDialog extends Dialog {
    public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false);
    }
   
     public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate)
    {
        return show(context, title, message, indeterminate, false, null);
    }
   
     public static CustomProgressDialog show(Context context, CharSequence title,   CharSequence message, boolean indeterminate, boolean cancelable)
    {
        return show(context, title, message, indeterminate, cancelable, null);
    }

     public static CustomProgressDialog show(Context context, CharSequence title,
                                             CharSequence message, boolean indeterminate,
                                             boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        // Creates the dialog through the public constructor, so the NewDialog style is applied.
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
     /* The next line will add the ProgressBar to the dialog. */
        dialog.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The dialog is already showing when the method returns, so it must be called on a thread
        // that may show dialogs.
        dialog.show();
        return dialog;
    }
   
     public CustomProgressDialog(Context context) {
        super(context, R.style.NewDialog);
    }
}
