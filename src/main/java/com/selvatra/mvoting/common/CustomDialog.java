/*
 * Wraps an Android Dialog built from the custom_dialog layout and keeps references to its buttons,
 * texts and two edit fields. The constructor inflates the layout and looks up every view once.
 * Callers then configure texts, buttons and edit visibility through the setters and open the
 * dialog with Show. One click listener serves both buttons and tells them apart by view id.
 */
package com.selvatra.mvoting.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvatra.mvoting.R;

public class CustomDialog {


    /**
     * These constants equal the button view ids, so a listener given to setCustomDialog can
     * compare v.getId() with them.
     */
    public static final int BTN_CONFIRM = R.id.btn_dial_confirm;
    public static final int BTN_CANCEL = R.id.btn_dial_cancel;

    Dialog dialog;
    Button btn_confirm;
    Button btn_cancel;
    View  btn_dial_confirm_break;

    TextView text_title;
    TextView text_msg;
    TextView text_msg_top;

    EditText edit_text;
    EditText edit_text_2;

    Context context;

    public CustomDialog(Context context)
    {
        this.context = context;
        // Inflating with a null root means layout_ attributes on the layout's root element are not
        // applied by the inflater.
        LinearLayout mLayout = (LinearLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog, null);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Swaps the window's default background for a transparent one, so only the inflated layout
        // draws.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(mLayout);
        dialog.setCancelable(true);

        btn_confirm = mLayout.findViewById(R.id.btn_dial_confirm);
        btn_cancel = mLayout.findViewById(R.id.btn_dial_cancel);
        btn_dial_confirm_break = mLayout.findViewById(R.id.btn_dial_confirm_break);

        text_title = mLayout.findViewById(R.id.dialogTitle);
        text_msg = mLayout.findViewById(R.id.dialogMsg);
        text_msg_top = mLayout.findViewById(R.id.dialogMsgTop);

        edit_text = mLayout.findViewById(R.id.dialogEdit);
        edit_text_2 = mLayout.findViewById(R.id.dialogEdit_2);

    }
    /**
     * The Boolean is unboxed, so passing null throws a NullPointerException.
     */
    public void setCancelable(Boolean bBool)
    {
        dialog.setCancelable(bBool);
    }
    /**
     * Both buttons share one listener. Passing false hides the cancel button and its divider, but
     * passing true later does not make them visible again. A null is2Button throws a
     * NullPointerException on unboxing.
     */
    public void setCustomDialog(View.OnClickListener clickListener,Boolean is2Button )
    {
        btn_confirm.setOnClickListener(clickListener);
        btn_cancel.setOnClickListener(clickListener);
        if(is2Button==false) {
            btn_cancel.setVisibility(View.GONE);
            btn_dial_confirm_break.setVisibility(View.GONE);
        }

    }
    public void setDialogTitle(String title)
    {
        // Made visible on every call, so the title shows whatever its visibility in the layout.
        text_title.setVisibility(View.VISIBLE);
        text_title.setText(title);
    }

    public void setDialogMsg(String msg)
    {
        // Unlike the title and top message, this call does not change visibility.
        text_msg.setText(msg);
    }

    public void setDialogMsgTop(String msg)
    {
        text_msg_top.setVisibility(View.VISIBLE);
        text_msg_top.setText(msg);
    }

    public void setBtnText(String strConfrim,String strCancel)
    {
        btn_confirm.setText(strConfrim);
        btn_cancel.setText(strCancel);
    }

    public void setEditVisiable(int VisableType)
    {
        edit_text.setVisibility(VisableType);
    }

    public void setEditText(String text)
    {
        edit_text.setText(text);
    }

    public EditText getEditView() {
        return edit_text;
    }

    public void setEdit2Visible(int VisableType)
    {
        edit_text_2.setVisibility(VisableType);
    }

    public void setEdit2Text(String text)
    {
        edit_text_2.setText(text);
    }

    public EditText getEditView2() {
        return edit_text_2;
    }


    public String getEditText()
    {
        // Reads only the first edit field; use getEditView2 to read the second one.
        return edit_text.getText().toString();
    }

    public void Show()
    {
        // Any exception from show() is logged and dropped, so callers cannot tell that the dialog
        // failed to appear except by checking isShow.
        try {
            dialog.show();
        }catch(Exception e)
        {
            Log.e("error", "CustomDialog Show Exception");
        }
    }
    public void Dismiss()
    {
        // Unlike Show, this call is not wrapped in a try block.
        dialog.dismiss();
    }
    public Dialog getDialog()
    {
        return dialog;
    }

    public Boolean isShow()
    {
        return dialog.isShowing();
    }
}
