package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn with the SDK's own images; each change is reported with the new state.
 */
public class ToggleSwitch extends CheckBox {
    /** Gets the new state after each change. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }

    public ToggleSwitch(Context context) {
        super(context);
        init();
    }

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setButtonDrawable(ResourceHelper.getId("drawable", "lobi_toggle_switch_selector"));
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null : new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                listener.onCheckedChanged(checked);
            }
        });
    }
}
