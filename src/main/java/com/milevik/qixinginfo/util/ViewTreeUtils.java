/*
 * Helpers for reading and changing a view's position among its parent's children.
 */
package com.milevik.qixinginfo.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 页面 UI 布局（View 树）操作
 * - 查询 / 调整控件在父容器中的位置
 */
public final class ViewTreeUtils {

    /** 获取某个子控件在其父布局中的索引（父不是 ViewGroup 或 child 为空则返回 -1） */
    public static int indexInParent(View child) {
        if (child == null) return -1;
        ViewParent parent = child.getParent();
        if (!(parent instanceof ViewGroup)) return -1;
        return ((ViewGroup) parent).indexOfChild(child);
    }

    /**
     * 将一个已在父容器中的子控件移动到新位置
     * @param child    要移动的子控件
     * @param oldIndex 原始索引（小于 0 时直接按控件本身移除）
     * @param newIndex 目标索引（0-based，语义与 ViewGroup.addView 一致）
     */
    public static void reorderChild(View child, int oldIndex, int newIndex) {
        if (child == null) return;
        ViewParent p = child.getParent();
        if (!(p instanceof ViewGroup)) return;

        ViewGroup parent = (ViewGroup) p;

        // 记录部分关键状态
        final boolean wasEnabled = child.isEnabled();
        final boolean wasClickable = child.isClickable();
        final boolean wasFocusable = child.isFocusable();
        final boolean wasLongClickable = child.isLongClickable();

        // 先移除，再按新位置重新插入
        if (oldIndex < 0) {
            parent.removeView(child);
        } else {
            // oldIndex must be the child's current index: removeViewAt removes whatever sits
            // there, and if the child stays attached, addView below throws because it already has
            // a parent.
            parent.removeViewAt(oldIndex);
        }
        // newIndex counts children after removal, so moving the first of four children to 2 makes
        // it third; -1 appends.
        parent.addView(child, newIndex);

        // 恢复状态
        child.setEnabled(wasEnabled);
        child.setClickable(wasClickable);
        child.setFocusable(wasFocusable);
        child.setLongClickable(wasLongClickable);

        // 触发布局刷新
        child.requestLayout();
    }
}
