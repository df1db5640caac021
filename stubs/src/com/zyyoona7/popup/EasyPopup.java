// Stand-in for zyyoona7 EasyPopup: a thin fluent wrapper over android.widget.PopupWindow.
// Written from its caller (CardInfoActivity.initPopup).
package com.zyyoona7.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

public class EasyPopup {

    public interface OnViewListener {
        void initViews(View view);
    }

    private Context context;
    private int layoutId;
    private OnViewListener onViewListener;
    private boolean focusAndOutsideEnable = true;
    private boolean backgroundDimEnable;
    private float dimValue = 0.7f;
    private int dimColor = 0xFF000000;
    private View contentView;
    private PopupWindow popupWindow;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContext(Context context) {
        this.context = context;
        return this;
    }

    public EasyPopup setContentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public EasyPopup setOnViewListener(OnViewListener listener) {
        this.onViewListener = listener;
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutsideEnable = enable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean enable) {
        this.backgroundDimEnable = enable;
        return this;
    }

    public EasyPopup setDimValue(float value) {
        this.dimValue = value;
        return this;
    }

    public EasyPopup setDimColor(int color) {
        this.dimColor = color;
        return this;
    }

    /** Inflates the layout, runs the view listener and builds the PopupWindow. */
    public EasyPopup apply() {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        if (onViewListener != null) {
            onViewListener.initViews(contentView);
        }
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        if (backgroundDimEnable) {
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ViewGroupOverlay overlay = dimRoot();
                    if (overlay != null) {
                        overlay.clear();
                    }
                }
            });
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    public void showAsDropDown(View anchor) {
        if (backgroundDimEnable) {
            ViewGroupOverlay overlay = dimRoot();
            if (overlay != null) {
                ViewGroup root = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
                ColorDrawable dim = new ColorDrawable(dimColor);
                dim.setBounds(0, 0, root.getWidth(), root.getHeight());
                dim.setAlpha((int) (255 * dimValue));
                overlay.add(dim);
            }
        }
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private ViewGroupOverlay dimRoot() {
        if (!(context instanceof Activity)) {
            return null;
        }
        View root = ((Activity) context).getWindow().getDecorView().getRootView();
        return root instanceof ViewGroup ? ((ViewGroup) root).getOverlay() : null;
    }
}
