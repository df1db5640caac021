package com.mellebex.cttic.pay.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.mellebex.cttic.pay.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Grid-style layout; the constructor that layouts use inflates its back layout and grid. The other
 * constructors set neither, and the value list is never set, so those getters return null unless
 * assigned elsewhere.
 */
public class PaymentGridLayout extends RelativeLayout {
    private RelativeLayout layoutBack;     ///返回键
    private GridView gridView;             ///九宫格

    private ArrayList<Map<String, String>> valueList;

    public PaymentGridLayout(Context context) {
        super(context);
    }

    public PaymentGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.layout_payment_grid, this);
        layoutBack = findViewById(R.id.layoutBack);
        gridView = findViewById(R.id.gv_keybord);
    }

    public PaymentGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RelativeLayout getLayoutBack() {
        return layoutBack;
    }

    /**
     * Returns the field itself, not a copy, so callers share the list.
     */
    public ArrayList<Map<String, String>> getValueList() {
        return valueList;
    }

    public GridView getGridView() {
        return gridView;
    }

}
