/*
 * Keeps the selected tab of a three-tab swiper web page across a pull-to-refresh. onRefresh
 * injects a script that reads the swiper frame's transform and posts it back through the getJs
 * bridge into dataFromWeb. parseFactoryTab turns the translate offset into curTab, and once the
 * reload finishes, onPageLoaded clicks that tab's element. curTab is the only state these steps
 * share, and the reload is deferred so the bridge reply can arrive first.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.json.JsonUtil;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 工厂报价
 * 特殊逻辑：
 * 此界面是uniapp页面，包含3个TAB，TAB间是轮播效果
 * 处理逻辑：刷新前注入javascript代码getCurrentPageTranslate()，获取uni-swiper-slide-frame元素的样式transform，
 * 样式属性值格式：translate(x, y)，可得知当前的TAB元素位置；页面加载完成后再点击该TAB
 */
public class FactoryQuotationWebActivity extends WebH502Activity {

    public static final String TAG = "FactoryQuotationWebActivity";
    /**
     * Element ids clicked after a reload, indexed by curTab.
     */
    private static final String[] TAB_IDS = {"tabNum1", "tabNum2", "tabNum3"};
    /**
     * Tab index from the last transform report; 0 means the first tab, which onPageLoaded never
     * clicks.
     */
    private int curTab = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAllowRefresh(false);
    }

    @Override
    public void onRefresh() {
        LogUtil.debug(TAG, "onRefresh");
        //先获取当前TAB位置，再刷新
        requestPageIndex();
        // The script's reply comes back asynchronously, so the reload waits 100 ms to give
        // dataFromWeb a chance to update curTab; a slower reply leaves the earlier value in place.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug(TAG, "super onRefresh");
                FactoryQuotationWebActivity.super.onRefresh();
            }
        }, 100);
    }

    @Override
    public void onPageLoaded(WebView webView, String url) {
        super.onPageLoaded(webView, url);
        LogUtil.debug(TAG, "onWebPageFinished");
        //加载完成后，执行当前的TAB点击，跳转到刷新前的页面
        if (curTab > 0 && curTab < TAB_IDS.length) {
            // Only runs for curTab 1 or 2; for example, curTab 2 injects a click on the element
            // with id tabNum3.
            String javascript = "javascript:document.getElementById(\"%s\").click()";
            javascript = javascript.replace("%s", TAB_IDS[curTab]);
            this.webView.loadUrl(javascript);
        }
    }

    @Override
    public void dataFromWeb(String data) {
        LogUtil.debug(TAG, "dataFromWeb : " + data);
        // The parent sees every message first; this class reacts only to the tag its own injected
        // script sends.
        super.dataFromWeb(data);
        JsonElement element = JsonUtil.parse(data);
        if (element == null) {
            return;
        }
        String tag = JsonUtil.getStringOrDefault(element, "tag", "");
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        switch (tag) {
            case "factor-quotation-tab-transform":
                parseFactoryTab(element);
                break;
        }
    }

    /**
     * 注入javascript代码，获取当前TAB页面的偏移量
     */
    private void requestPageIndex() {
        LogUtil.debug(TAG, "requestPageIndex");
        // The script does nothing when the getJs bridge or the swiper frame is missing, and curTab
        // then keeps its previous value.
        String getCurrentPageTranslate = "javascript:(function getCurrentPageTranslate() {\n" +
                "    if(window.getJs) {\n" +
                "        var arr = document.getElementsByClassName(\"uni-swiper-slide-frame\");\n" +
                "        if(arr.length > 0) {\n" +
                "            var transform = arr[0].style.transform;\n" +
                "            var data = {\n" +
                "                tag:\"factor-quotation-tab-transform\",\n" +
                "                data:transform\n" +
                "            };\n" +
                "            window.getJs.dataFromWeb(JSON.stringify(data));\n" +
                "        }\n" +
                "    }\n" +
                "})()";
        this.webView.loadUrl(getCurrentPageTranslate);
    }

    /**
     * 解析TAB当前页面的偏移量
     */
    private void parseFactoryTab(JsonElement jsonElement) {
        LogUtil.debug(TAG, "parseData_FactoryTab");
        String data = JsonUtil.getStringOrDefault(jsonElement, "data", "");
        List<String> args = parseTranslateArgs(data);
        // At least x and y must be present; only x decides the tab.
        if (args == null || args.size() < 2) {
            return;
        }
        this.curTab = parseTabIndex(args.get(0));
        LogUtil.debug(TAG, "parseData_FactoryTab curTab:" + curTab);
    }


    /**
     * @param index 偏移量，如 -100%，索引从0开始
     * @return 根据偏移量的的百分比，判断当前是第几个TAB
     */
    private int parseTabIndex(String index) {
        if (TextUtils.isEmpty(index)) {
            return 0;
        }
        index = index.trim();
        // The swiper moves by whole page widths, so -100% is the second tab and -200% the third;
        // any other text, such as 0% or a pixel value, maps to the first.
        switch (index) {
            case "-200%":
                return 2;
            case "-100%":
                return 1;
        }
        return 0;
    }

    /**
     * 解析样式是translate(args)的args列表数据
     */
    private List<String> parseTranslateArgs(String data) {
        if (data == null) {
            return new ArrayList<>();
        }
        //去除前后空格符
        data = data.trim();
        //查找translate索引
        int translateIndex = data.indexOf("translate(");
        if (translateIndex < 0) {
            return new ArrayList<>();
        }

        //解析translate后面的数据
        List<String> dataList = new ArrayList<>();
        // 10 is the length of "translate(", so the loop below starts at index - 1, on the opening
        // parenthesis.
        int index = translateIndex + 10;
        int len = data.length();
        int startIndex = 0;
        /* 状态：
            0：当前字符应为(
            1：已找到(或,，查找参数的结束位置,或)
            2：已找到,，下一个字符之后开始新的参数*/
        int status = 0;
        //从(的位置开始遍历到结束
        for (int i = index - 1; i < len; i++) {
            char ch = data.charAt(i);
            switch (status) {
                case 0:
                    if (ch == '(') {
                        status = 1;
                        startIndex = i + 1;
                    } else {
                        return new ArrayList<>();
                    }
                    break;
                case 1:
                    // Each , or ) closes an argument. Status 2 skips the one character after each
                    // comma, so translate(-100%, 0px) yields -100% and then 0px, with the space
                    // dropped.
                    if (ch == ',' || ch == ')') {
                        String sub = startIndex == i ? "" : data.substring(startIndex, i);
                        dataList.add(sub);
                        if (ch == ')') {
                            return dataList;
                        } else {
                            status = 2;
                        }
                    }
                    break;
                case 2:
                    status = 1;
                    startIndex = i + 1;
                    break;
            }
        }

        // Reached when no closing ) is found, so a truncated value yields no arguments.
        return new ArrayList<>();
    }

}
