/*
 * Builds a one-field input dialog in code: onCreate creates an EditText above a confirm label, and
 * tapping the label passes the current text to the registered EditContentListener before
 * dismissing. The listener is read at tap time, so it may be set before or after show().
 */
package com.obraren.debugtools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 输入弹窗：确定后把输入的内容回调出去并关闭
 */
public class EditItemDialog extends Dialog {

    private final String title;
    private EditContentListener editContentListener;

    public EditItemDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    public void setEditContentListener(EditContentListener editContentListener) {
        this.editContentListener = editContentListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
        // No input type or initial text is set, so confirming an untouched field passes an empty
        // string rather than null.
        final EditText editText = new EditText(getContext());
        TextView confirm = new TextView(getContext());
        confirm.setPadding(36, 30, 36, 30);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editContentListener != null) {
                    editContentListener.onContentEdited(editText.getText().toString());
                }
                // Dismisses even when no listener is set, so confirm always closes the dialog.
                dismiss();
            }
        });
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(editText);
        layout.addView(confirm);
        setContentView(layout);
    }

    public interface EditContentListener {
        void onContentEdited(String content);
    }
}
