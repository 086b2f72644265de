/*
 * A row showing a title and a value with a copy button: tapping the button copies whatever the
 * content text currently shows to the clipboard, then shows a toast in both the empty and
 * non-empty case. bind() fills both texts from the item's setting and registers refresh() as the
 * item's update listener, so whenever the item invokes that listener the title and value are read
 * from its setting again.
 */
package com.obraren.debugtools.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.obraren.debugtools.R;
import com.obraren.debugtools.util.ClipboardUtils;
import com.obraren.debugtools.model.subitem.DebugModelItemCopyFac.DebugModelItemCopy;

/**
 * 用来展示一个可复制按钮的控件
 */
public class CopyItemView extends LinearLayout {

    private TextView titleView;
    private TextView contentView;
    private TextView buttonView;

    /**
     * Kept from the constructor and used for the clipboard service and the toasts.
     */
    private Context context;

    public CopyItemView(Context context) {
        this(context, null);
    }

    public CopyItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CopyItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
        initButtonText();
        initClickListener();
    }

    private void initButtonText() {
        buttonView.setText("复制");
    }

    private void initClickListener() {
        buttonView.setOnClickListener(new OnClickListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onClick(View v) {
                // Copies the displayed text rather than asking the model, so it reflects the
                // latest refresh or bind.
                String toCopy = contentView.getText().toString();
                // TextUtils.isEmpty treats both null and zero-length text as empty, so an unbound
                // row takes this branch.
                if (TextUtils.isEmpty(toCopy)) {
                    Toast.makeText(context, "亲，改项没有内容喔~", Toast.LENGTH_SHORT).show();
                } else {
                    ClipboardUtils.copyToClipboard(context, toCopy);
                    Toast.makeText(context, "亲，已复制到剪切板了哦~", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        inflate(getContext(), R.layout.view_copy_item, this);
        titleView = findViewById(R.id.tv_item_title);
        contentView = findViewById(R.id.tv_item_content);
        buttonView = findViewById(R.id.tv_item_button);
    }

    private void refresh(DebugModelItemCopy item) {
        titleView.setText(item.getIDebugModelItemSetting().showTitle());
        contentView.setText(item.getIDebugModelItemSetting().defaultValue());
    }

    public void bind(DebugModelItemCopy copy) {
        // The listener is registered before the first fill; refresh() repeats the same two setText
        // calls that follow.
        copy.setUpdateListener(() -> refresh(copy));

        titleView.setText(copy.getIDebugModelItemSetting().showTitle());
        contentView.setText(copy.getIDebugModelItemSetting().defaultValue());
    }
}
