/*
 * A single-button row: the constructor inflates the layout and attaches the click handler, and
 * bind() later supplies the model whose setting provides the button title and receives the click
 * along with the view's context. Until bind() is called the button shows no title.
 */
package com.obraren.debugtools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obraren.debugtools.R;
import com.obraren.debugtools.model.subitem.DebugModelItemButtonFac.DebugModelItemButton;

public class ButtonItemView extends LinearLayout {

    private TextView buttonView;

    /**
     * Set only by bind(); it stays null until then, which is what the click handler tests.
     */
    private DebugModelItemButton model;

    public ButtonItemView(Context context) {
        this(context, null);
    }

    public ButtonItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // initView must run first because initClickListener uses the buttonView it finds.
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
                // Clicks before bind() are ignored.
                if (model != null) {
                    model.getIDebugModelItemSetting().onClick(getContext());
                }
            }
        });
    }

    private void initView() {
        inflate(getContext(), R.layout.view_button_item, this);
        buttonView = findViewById(R.id.tv_button);
    }

    public void bind(DebugModelItemButton model) {
        this.model = model;
        buttonView.setText(model.getIDebugModelItemSetting().showTitle());
    }
}
