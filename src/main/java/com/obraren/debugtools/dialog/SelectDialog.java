/*
 * Shows a scrollable single-choice list built in code from the ExpandItem list given to the
 * constructor. Each row shows the item's showTitle, and tapping it hands that item to the
 * SelectListener and dismisses. The listener field is read at tap time, so setServerSelectListener
 * may be called any time before a tap.
 */
package com.obraren.debugtools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obraren.debugtools.model.subitem.ExpandItem;

import java.util.List;

/**
 * 单选弹窗：列出可选项，点中一项后回调并关闭
 */
public class SelectDialog extends Dialog {

    private final String title;
    private final List<ExpandItem> items;
    private SelectListener selectListener;

    public SelectDialog(Context context, String title, List<ExpandItem> items) {
        super(context);
        this.title = title;
        this.items = items;
    }

    public void setServerSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // A null list yields an empty scroll area rather than an error, leaving only the title.
        if (items != null) {
            // The loop variable is final so each click handler captures its own row's item.
            for (final ExpandItem item : items) {
                TextView row = new TextView(getContext());
                row.setPadding(36, 30, 36, 30);
                row.setText(item.showTitle());
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectListener != null) {
                            selectListener.onSelect(item);
                        }
                        dismiss();
                    }
                });
                list.addView(row);
            }
        }
        // ScrollView accepts a single child, so the rows go into the vertical LinearLayout first
        // and that layout is wrapped.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(list);
        setContentView(scrollView);
    }

    public interface SelectListener {
        void onSelect(ExpandItem item);
    }
}
