/*
 * A toggle row: bind() reads the initial on/off state from the item's setting into checked and
 * picks the matching icon, and each tap on the switch area flips checked, swaps the icon and
 * reports the new value to the setting. The setting can veto taps through canClick(), in which
 * case a toast appears and neither the state nor the icon changes. bind() must precede the first
 * tap because the tap asks the model's setting first.
 */
package com.obraren.debugtools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.obraren.debugtools.R;
import com.obraren.debugtools.model.subitem.DebugModelItemSwitchFac.DebugModelItemSwitch;

public class SwitchItemView extends LinearLayout {

    private Context context;

    private LinearLayout switchLayout;
    private TextView titleView;
    private ImageView iconView;

    private DebugModelItemSwitch model;

    /**
     * Local copy of the switch state; it is reset from the model only in bind(), so after that it
     * tracks the taps made in this view.
     */
    private boolean checked;

    public SwitchItemView(Context context) {
        this(context, null);
    }

    public SwitchItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
        initExtra();
        initClickListener();
    }

    private void initExtra() {

    }

    private void initClickListener() {
        switchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean canClick = model.getIDebugModelItemSetting().canClick();
                if (!canClick) {
                    Toast.makeText(context, "别闹，人家已经有老公了 ~", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: bound with defaultValue() false, the first allowed tap sets checked to
                // true, shows the open icon and passes true to onChangeValue.
                checked = !checked;
                iconView.setImageDrawable(checked ? context.getResources().getDrawable(R.drawable.icon_switch_open) : (context.getResources().getDrawable(R.drawable.icon_switch_close)));
                if (model != null) {
                    model.getIDebugModelItemSetting().onChangeValue(getContext(), checked);
                }
            }
        });
    }

    private void initView() {
        inflate(getContext(), R.layout.view_switch_item, this);
        switchLayout = findViewById(R.id.ll_switch);
        titleView = findViewById(R.id.tv_item_title);
        iconView = findViewById(R.id.iv_item_button);
    }

    public void bind(DebugModelItemSwitch model) {
        this.model = model;
        titleView.setText(model.getIDebugModelItemSetting().showTitle());
        checked = model.getIDebugModelItemSetting().defaultValue();
        iconView.setImageDrawable(checked ? context.getResources().getDrawable(R.drawable.icon_switch_open) : (context.getResources().getDrawable(R.drawable.icon_switch_close)));
    }
}
