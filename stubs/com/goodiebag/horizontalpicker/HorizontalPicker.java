// Stand-in for HorizontalPicker: a row of equal-width text items; tapping one selects it (shown
// bold and opaque, the others faded) and tells the change listener.
package com.goodiebag.horizontalpicker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class HorizontalPicker extends LinearLayout {
    public interface PickerItem {
        String getText();
    }

    public static class TextItem implements PickerItem {
        private final String text;

        public TextItem(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }
    }

    public interface OnSelectionChangeListener {
        void onItemSelect(HorizontalPicker picker, int index);
    }

    private OnSelectionChangeListener changeListener;

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItems(List<? extends PickerItem> items, int selectedIndex) {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView view = new TextView(getContext());
            view.setText(items.get(i).getText());
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(v -> select(index, true));
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        select(selectedIndex, false);
    }

    public void setChangeListener(OnSelectionChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    private void select(int index, boolean notify) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            view.setSelected(i == index);
            view.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
            view.setAlpha(i == index ? 1f : 0.5f);
        }
        if (notify && changeListener != null) changeListener.onItemSelect(this, index);
    }
}
