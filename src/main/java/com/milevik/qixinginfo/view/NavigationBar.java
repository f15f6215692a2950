/*
 * Title bar that binds up to 13 child views, found by ids read from its styleable attributes, and
 * routes their clicks, texts, images, visibility and search input. Construction runs
 * parseAttributes, which resets the slot arrays, optionally inflates a layout into the bar, maps
 * each slot to a view and each view id back to its slot, then applies the text, default back and
 * drawable attributes. Listener setters store a listener and make this bar the click listener of
 * the chosen slots; onClick turns the clicked view's id back into a slot and calls the matching
 * listener. An EditText in slot 4 instead gets this bar as text watcher and editor action
 * listener.
 */
package com.milevik.qixinginfo.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.KeyboardUtils;

import java.util.HashMap;

/**
 * Title bar whose children sit in 13 fixed slots (0–12). Every setter and each listener setter's
 * varargs take slot numbers, not view ids. A slot's view id comes from one styleable attribute,
 * given by slotToAttrIndex.
 */
public class NavigationBar extends LinearLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    private OnBackListener backListener;
    private OnTitleListener titleListener;
    private OnSearchListener searchListener;
    private OnRightClickListener rightListener;
    private OnLeftClickListener leftListener;
    /**
     * Child view per slot; null when the slot's attribute is unset or its id is not found under
     * this bar, and the setters then do nothing for that slot.
     */
    private View[] views;
    /**
     * Resource id read for each slot, 0 when unset; setDefaultBack checks these rather than the
     * views.
     */
    private int[] viewIds;
    /**
     * Reverse map from view id to slot, read by onClick; an id of 0 is never stored.
     */
    private HashMap<Integer, Integer> idToIndex;
    /**
     * While true, clicks on slots 0–2 go to defaultBackListener and any backListener is bypassed.
     */
    private boolean defaultBack = false;

    /**
     * 默认返回事件
     */
    private final OnBackListener defaultBackListener = new OnBackListener() {
        @Override
        public void onBack() {
            // onBackPressed runs only when the context is an Activity; with any other context a
            // back click does nothing.
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        }
    };

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs, 0, 0);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs, defStyle, 0);
    }


    /**
     * Called first in parseAttributes, so each construction starts from empty arrays and an empty
     * map before any attribute is read.
     */
    protected void init() {
        // 13 must match the slots handled in slotToAttrIndex and onClick. A slot past 12 would read
        // attribute index 0.
        int len = 13;
        views = new View[len];
        viewIds = new int[len];
        idToIndex = new HashMap<>();
    }

    /**
     * 初始化配置
     *
     * @param context  上下文
     * @param attrs    属性
     * @param defStyle 默认样式(局部)
     * @param resStyle 资源样式(全局)
     */
    protected void parseAttributes(Context context, AttributeSet attrs, int defStyle, int resStyle) {
        init();

        //解析属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar, defStyle, resStyle);
        // The layout has to be inflated before the id loop below, because findViewById only
        // searches children already under this bar.
        int layoutId = a.getResourceId(3, 0);
        if (layoutId != 0) {
            inflate(context, layoutId, this);
        }

        //id映射
        for (int idx = 0, len = viewIds.length; idx < len; idx++) {
            // Slot 3, for example, reads its id from attribute index 22.
            int attrIndex = slotToAttrIndex(idx);
            int viewId = a.getResourceId(attrIndex, 0);
            viewIds[idx] = viewId;
            if (viewId != 0) {
                // When two slots share an id, both point at the same view but the map keeps the
                // later slot: with one id on slots 7 and 8, clicks dispatch as slot 8.
                views[idx] = this.findViewById(viewId);
                idToIndex.put(viewId, idx);
            }
        }

        //左键文本设置
        CharSequence text = a.getText(1);
        if (!TextUtils.isEmpty(text)) {
            setLeftText(text, true);
        }

        //标题设置
        CharSequence centerText = a.getText(9);
        if (!TextUtils.isEmpty(centerText)) {
            setCenterText(centerText, true);
        }

        //右键文本设置
        CharSequence rightText = a.getText(7);
        if (!TextUtils.isEmpty(rightText)) {
            setRightText(rightText, true);
        }

        //搜索文本设置
        CharSequence searchText = a.getText(5);
        if (!TextUtils.isEmpty(searchText)) {
            setSearchText(searchText, true);
        }

        //搜索框默认提示
        CharSequence searchHint = a.getText(8);
        if (!TextUtils.isEmpty(searchHint)) {
            setSearchHint(searchHint);
        }

        //默认返回
        defaultBack = a.getBoolean(2, defaultBack);
        // Called even when false, in which case nothing is bound.
        setDefaultBack(defaultBack);


        //各种资源
        Drawable image = a.getDrawable(0);
        // Attribute 0 goes to slot 0, attribute 6 to slot 8 and attribute 4 to slot 11; the image
        // is set only if the slot is an ImageView, but the slot is made visible either way.
        if (image != null) {
            setImage(0, image);
            setVisible(0, true);
        }

        image = a.getDrawable(6);
        if (image != null) {
            setImage(8, image);
            setVisible(8, true);
        }

        image = a.getDrawable(4);
        if (image != null) {
            setImage(11, image);
            setVisible(11, true);
        }

        // Recycled only after the last read; the TypedArray must not be used after this.
        a.recycle();
    }

    /**
     * 启用默认返回事件
     */
    public void setDefaultBack(boolean defaultBack) {
        this.defaultBack = defaultBack;
        if (defaultBack) {
            // Binds only the first of slots 2, 0, 1 that has an id; with ids on slots 0 and 2,
            // only slot 2 gets the click. Passing false keeps earlier bindings, and onClick then
            // sends back clicks to backListener.
            for (int slot : new int[]{2, 0, 1}) {
                int id = viewIds[slot];
                if (id != 0) {
                    bindClick(slot);
                    break;
                }
            }
        }
    }

    /**
     * 左侧文字
     *
     * @param text    文本
     * @param visible 是否可见
     */
    public void setLeftText(CharSequence text, boolean visible) {
        // If slot 1 is not a TextView, the text is skipped but visibility is still applied; the
        // other text setters behave the same way.
        setTextAt(1, text);
        setVisible(1, visible);
    }

    /**
     * 设置搜索框提示
     */
    public void setSearchHint(CharSequence hint) {
        // Looked up by class, so a slot 4 view that is not an EditText gets no hint.
        EditText et = findView(4, EditText.class);
        if (et != null) {
            et.setHint(hint);
        }
    }
    /**
     * 标题
     *
     * @param text    文本
     * @param visible 是否可见
     */
    public void setCenterText(CharSequence text, boolean visible) {
        setTextAt(3, text);
        setVisible(3, visible);
    }

    /**
     * 右列文本
     */
    public void setRightText(CharSequence text, boolean visible) {
        setTextAt(7, text);
        setVisible(7, visible);
    }

    /**
     * 主要搜索文本
     *
     * @param text    文本
     * @param visible 是否可见
     */
    public void setSearchText(CharSequence text, boolean visible) {
        setTextAt(10, text);
        setVisible(10, visible);
    }

    /**
     * 设置返回事件
     */
    public void setOnBackClickListener(OnBackListener listener, int... viewId) {
        // A null listener returns before anything changes, so the old listener stays.
        if (listener == null) {
            return;
        }
        this.backListener = listener;
        if (viewId != null && viewId.length > 0) {
            for (int id : viewId) {
                // Slots are checked one by one, so passing slots 0 and 5 binds slot 0, with the
                // listener already stored, before slot 5 throws.
                if (id == 0 || id == 1 || id == 2) {
                    bindClick(id);
                } else {
                    throw new IllegalArgumentException("这个事件只能绑定的返回组件上！");
                }
            }
        }
    }

    /**
     * 标题点击事件
     */
    public void setTitleListener(OnTitleListener listener) {
        if (listener == null) {
            return;
        }
        this.titleListener = listener;
        bindClick(3);
    }

    /**
     * 设置右列事件
     */
    public void setOnRightClickListener(OnRightClickListener listener, int... viewId) {
        if (listener == null) {
            return;
        }
        this.rightListener = listener;
        if (viewId != null && viewId.length > 0) {
            for (int id : viewId) {
                // onClick maps slots 7, 8 and 9 to the first, second and third right callbacks.
                if (id == 7 || id == 8 || id == 9) {
                    bindClick(id);
                } else {
                    throw new IllegalArgumentException("这个事件只能绑定在右侧组件上！");
                }
            }
        }
    }

    /**
     * 设置左列点击事件
     */
    public void setOnLeftClickListener(OnLeftClickListener listener, int... viewId) {
        if (listener == null) {
            return;
        }
        this.leftListener = listener;
        if (viewId != null && viewId.length > 0) {
            for (int id : viewId) {
                // onClick maps slots 10, 11 and 12 to the first, second and third left callbacks.
                if (id == 10 || id == 11 || id == 12) {
                    bindClick(id);
                } else {
                    throw new IllegalArgumentException("这个事件只能绑定在左侧组件上！");
                }
            }
        }
    }

    /**
     * 设置搜索事件
     */
    public void setOnSearchListener(OnSearchListener listener, int... viewId) {
        if (listener == null) {
            return;
        }
        this.searchListener = listener;
        if (viewId != null && viewId.length > 0) {
            for (int id : viewId) {
                switch (id) {
                    case 4: {
                        View view = getViewAt(4);
                        if (view instanceof EditText) {
                            EditText et = (EditText) view;
                            // Removing first stops repeated calls from adding this watcher twice.
                            // An EditText in slot 4 gets no click listener, so onSearchClick fires
                            // only when slot 4 holds some other view.
                            et.removeTextChangedListener(this);
                            et.addTextChangedListener(this);
                            et.setOnEditorActionListener(this);
                        } else {
                            bindClick(4);
                        }
                        break;
                    }
                    case 5:
                    case 6: {
                        // In onClick, slot 5 clears the search field and slot 6 submits it.
                        bindClick(id);
                        break;
                    }
                    default:
                        throw new IllegalArgumentException("这个事件只能绑定在搜索组件上！");
                }
            }
        }
    }

    /**
     * 绑定点击事件
     */
    protected void bindClick(int viewId) {
        // This bar is the single click listener shared by every bound slot; an empty slot is
        // skipped without error.
        View view = getViewAt(viewId);

        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Returns null when the slot is empty or not a TextView; an EditText counts as a TextView.
     */
    public CharSequence getText(int viewId) {
        TextView tv = findView(viewId, TextView.class);
        if (tv != null) {
            return tv.getText();
        }
        return null;
    }

    public void setTextAt(int viewId, CharSequence text) {
        TextView tv = findView(viewId, TextView.class);
        if (tv != null) {
            tv.setText(text);
        }
    }

    public void setImage(int viewId, Drawable image) {
        ImageView iv = findView(viewId, ImageView.class);
        if (iv != null) {
            iv.setImageDrawable(image);
        }
    }

    public void setVisible(int viewId, boolean visible) {
        View view = getViewAt(viewId);
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 寻找指定组件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId, Class<T> clazz) {
        // A slot outside 0–12 throws ArrayIndexOutOfBoundsException; an empty slot or a view of
        // another class gives null.
        View viewIdx = views[viewId];
        if (viewIdx == null) {
            return null;
        }

        if (clazz.isInstance(viewIdx)) {
            return (T) viewIdx;
        }
        return null;
    }


    /**
     * 按槽位置寻找组件
     */
    public View getViewAt(int viewId) {
        return views[viewId];
    }

    /**
     * 按id寻找
     */
    public int indexOfId(int id) {
        // Returns -1 for an id that is not mapped, and also before init has built the map.
        Integer idx = idToIndex == null ? null : idToIndex.get(id);
        if (idx == null) {
            return -1;
        }
        return idx;
    }

    /**
     * 执行搜索
     */
    protected void submitSearch() {
        if (searchListener != null) {
            // Slot 4 is read as a TextView, which an EditText matches; nothing happens without a
            // search listener.
            TextView editView = findView(4, TextView.class);
            if (editView != null) {
                CharSequence keyword = editView.getText();
                searchListener.onSearchSubmit(keyword);
            }
        }
    }

    /**
     * 清空搜索条件
     */
    protected void clearSearch() {
        TextView editView = findView(4, TextView.class);
        if (editView != null) {
            // When slot 4 is an EditText with this bar as its watcher, setting empty text also
            // runs afterTextChanged, which hides slot 5 and passes "" to onSearchChanged.
            editView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // A null view gives id 0, which is never mapped, so indexOfId returns -1 and no case runs;
        // the same happens for any view whose id is not mapped.
        int id = v == null ? 0 : v.getId();
        switch (indexOfId(id)) {
            //左侧列
            case 0:
            case 1:
            case 2: {
                //是否开启默认返回事件
                if (defaultBack) {
                    if (defaultBackListener != null) {
                        defaultBackListener.onBack();
                    }
                } else {
                    if (backListener != null) {
                        backListener.onBack();
                    }
                }
                break;
            }
            //标题事件
            case 3: {
                if (titleListener != null) {
                    titleListener.onTitleClick();
                }
                break;
            }
            //主要搜索组件
            case 4: {
                if (searchListener != null) {
                    searchListener.onSearchClick();
                }
                break;
            }
            //清空组件
            case 5: {
                clearSearch();
                break;
            }
            //搜索组件
            case 6: {
                submitSearch();
                break;
            }
            //右侧组件
            case 7: {
                if (rightListener != null) {
                    rightListener.onRightFirst();
                }
                break;
            }
            case 8: {
                if (rightListener != null) {
                    rightListener.onRightSecond();
                }
                break;
            }
            case 9: {
                if (rightListener != null) {
                    rightListener.onRightThird();
                }
                break;
            }
            //左侧监听
            case 10: {
                if (leftListener != null) {
                    leftListener.onLeftFirst();
                }
                break;
            }
            case 11: {
                if (leftListener != null) {
                    leftListener.onLeftSecond();
                }
                break;
            }
            case 12: {
                if (leftListener != null) {
                    leftListener.onLeftThird();
                }
                break;
            }
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed: the keyboard is hidden, the current text is
        // submitted, and true ends the handling. Other actions return false and keep their default
        // behaviour.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {//判断是否是“SEARCH”键
            KeyboardUtils.hideSoftInput(v.getContext(), v);
            submitSearch();
            return true;
        }
        return false;
    }

    /**
     * 搜索框文本变化
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Slot 5 is shown only while the search text is non-empty: typing "a" shows it and
        // deleting that character hides it again.
        if (views[5] != null) {
            if (TextUtils.isEmpty(s)) {
                views[5].setVisibility(GONE);
            } else {
                views[5].setVisibility(VISIBLE);
            }
        }

        if (searchListener != null) {
            // A null Editable is reported as an empty string.
            searchListener.onSearchChanged(s == null ? "" : s.toString());
        }
    }

    // 槽位对应的属性下标
    private int slotToAttrIndex(int slot) {
        int id = 0;
        // The attribute indices do not follow slot order; for example, slots 4 and 5 read 13 and
        // 14, while slot 6 reads 21.
        switch (slot) {
            case 0: {
                id = 10;
                break;
            }
            case 1: {
                id = 11;
                break;
            }
            case 2: {
                id = 12;
                break;
            }
            case 3: {
                id = 22;
                break;
            }
            case 4: {
                id = 13;
                break;
            }
            case 5: {
                id = 14;
                break;
            }
            case 6: {
                id = 21;
                break;
            }
            case 7: {
                id = 19;
                break;
            }
            case 8: {
                id = 18;
                break;
            }
            case 9: {
                id = 20;
                break;
            }
            case 10: {
                id = 16;
                break;
            }
            case 11: {
                id = 15;
                break;
            }
            case 12: {
                id = 17;
                break;
            }
        }

        return id;
    }


    /**
     * Gets submits from slot 6 or the keyboard search action, each text change of a slot 4
     * EditText, and clicks on slot 4 when it is not an EditText.
     */
    public interface OnSearchListener {
        void onSearchSubmit(CharSequence kw);  //提交搜索信息

        void onSearchChanged(CharSequence kw);  //搜索内容改变

        void onSearchClick(); // 搜索框点击事件
    }

    public interface OnBackListener {
        void onBack();
    }

    public interface OnRightClickListener {
        void onRightFirst();  //右侧第一个

        void onRightSecond();  //右侧第二个

        void onRightThird();  //右侧第三个
    }


    public interface OnTitleListener {
        void onTitleClick(); // 标题点击事件
    }

    public interface OnLeftClickListener {
        void onLeftFirst();

        void onLeftSecond();

        void onLeftThird();
    }
}
