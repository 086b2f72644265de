/*
 * A row showing a title, the current value and a switch button; tapping the button opens a
 * selection dialog, and a chosen item is passed to the model's setting and shown in the content
 * text. bind() must run before the first tap, because the tap reads the setting from the model.
 * The dialog is built once on the first tap and reused afterwards, so it keeps the title and
 * default value read at that moment.
 */
package com.obraren.debugtools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obraren.debugtools.R;
import com.obraren.debugtools.dialog.SelectDialog;
import com.obraren.debugtools.model.subitem.DebugModelItemChangeFac.DebugModelItemChange;
import com.obraren.debugtools.model.subitem.ExpandItem;

/**
 * 文本展示并带有按钮的控件
 */
public class ChangeItemView extends LinearLayout {

    private TextView titleView;
    private TextView contentView;
    private TextView buttonView;

    /**
     * Assigned in bind() and read by the click handler when the dialog is first created.
     */
    private DebugModelItemChange model;

    private SelectDialog selectDialog;

    public ChangeItemView(Context context) {
        this(context, null);
    }

    public ChangeItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
        initButtonText();
        initClickListener();
    }

    private void initButtonText() {
        buttonView.setText("切换");
    }

    private void initClickListener() {
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectDialog == null) {
                    DebugModelItemChange.ISettingChange setting = model.getIDebugModelItemSetting();
                    selectDialog = new SelectDialog(getContext(), setting.changePageTitle(), setting.defaultValue());
                    selectDialog.setServerSelectListener(new SelectDialog.SelectListener() {
                        @Override
                        public void onSelect(ExpandItem item) {
                            // The setting is told about every selection, even a null item; the
                            // content text changes only for a non-null item, formatted as its
                            // title, a newline, then its data's toString().
                            setting.onChangeValue(getContext(), item);

                            if (item != null) {
                                contentView.setText(item.showTitle() + "\n" + item.data().toString());
                            }
                        }
                    });
                }
                selectDialog.show();
            }
        });
    }

    private void initView() {
        inflate(getContext(), R.layout.view_change_item, this);
        titleView = findViewById(R.id.tv_item_title);
        contentView = findViewById(R.id.tv_item_content);
        buttonView = findViewById(R.id.tv_item_button);
    }

    public void bind(DebugModelItemChange model) {
        this.model = model;
        DebugModelItemChange.ISettingChange setting = model.getIDebugModelItemSetting();
        titleView.setText(setting.showTitle());
        // The initial content comes from defaultChange(), which is a different call from the
        // defaultValue() handed to the dialog.
        contentView.setText(setting.defaultChange());
    }
}
