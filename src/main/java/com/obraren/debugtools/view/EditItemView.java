/*
 * A row with a title, an editable value and a right-hand button: the button opens a text-entry
 * dialog, and text entered there is passed to the item's setting, whose boolean result decides
 * whether the displayed value is updated. Long-pressing the value copies it to the clipboard and
 * shows a toast. bind() supplies the item plus the title, value and button label; it must run
 * before the first button tap, which reads the dialog title from the item. The dialog is created
 * once and reused.
 */
package com.obraren.debugtools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.obraren.debugtools.R;
import com.obraren.debugtools.util.ClipboardUtils;
import com.obraren.debugtools.dialog.EditItemDialog;
import com.obraren.debugtools.model.subitem.DebugModelItemEditFac.DebugModelItemEdit;

public class EditItemView extends LinearLayout {

    private TextView titleView;
    private TextView contentView;
    private TextView buttonView;

    private DebugModelItemEdit editItem;
    /**
     * Built on the first tap with the title read at that moment; later taps only show it again, so
     * a title change after that is not picked up.
     */
    private EditItemDialog editDialog;

    private Context context;

    public EditItemView(Context context) {
        this(context, null);
    }

    public EditItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
        initExtra();
        initClickListener();
    }

    private void initExtra() {

    }

    private void initClickListener() {
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editDialog == null) {

                    DebugModelItemEdit.ISettingEdit setting = editItem.getIDebugModelItemSetting();
                    String title = setting.editDialogTitleShow();
                    editDialog = new EditItemDialog(context, title);
                    editDialog.setEditContentListener(new EditItemDialog.EditContentListener() {

                        @Override
                        public void onContentEdited(String content) {
                            // Null content is ignored, and when onChangeValue returns false the
                            // old text stays on screen.
                            if (content != null && editItem != null) {
                                boolean isSuccess = editItem.getIDebugModelItemSetting().onChangeValue(getContext(), content);
                                if (isSuccess) {
                                    contentView.setText(content);
                                }
                            }
                        }
                    });
                    editDialog.show();
                } else {
                    editDialog.show();
                }
            }
        });
    }

    private void initView() {
        inflate(getContext(), R.layout.view_edit_item, this);
        titleView = findViewById(R.id.tv_item_title);
        contentView = findViewById(R.id.tv_item_content);
        buttonView = findViewById(R.id.tv_item_button);

        contentView.setOnLongClickListener(v -> copyContent(v));
    }

    /**
     * @param view 文本框视图
     *             <p>
     *             获取控件内容，进行复制到剪贴板
     */
    private boolean copyContent(View view) {
        CharSequence text = contentView.getText();
        if (text != null) {
            ClipboardUtils.copyToClipboard(getContext(), text.toString());
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
        }
        // Returning false leaves the long press unconsumed, so the framework may continue its own
        // long-press handling after the copy.
        return false;
    }

    public void bind(DebugModelItemEdit editItem) {
        this.editItem = editItem;
        titleView.setText(editItem.getIDebugModelItemSetting().showTitle());
        contentView.setText(editItem.getIDebugModelItemSetting().defaultValue());
        // The button label comes from the setting, unlike the fixed labels set in the copy and
        // change rows.
        buttonView.setText(editItem.getIDebugModelItemSetting().rightButtonShow());
    }
}
