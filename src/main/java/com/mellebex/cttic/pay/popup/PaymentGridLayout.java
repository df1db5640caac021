package com.mellebex.cttic.pay.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 * Grid-style layout; its back layout, grid and value list are never set in the constructors, so
 * the getters return null unless assigned elsewhere.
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
