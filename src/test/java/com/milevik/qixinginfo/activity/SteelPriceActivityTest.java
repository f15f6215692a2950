package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.Served;
import com.milevik.qixinginfo.util.MmkvCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SteelPriceActivityTest {

    @Before
    public void serve() {
        Served.answer("index.php/home/SteelMill/getProvinceList",
                "{\"suc\":true,\"data\":[{\"id\":\"11\",\"name\":\"河北\"},{\"id\":\"12\",\"name\":\"山东\"}]}");
        Served.answer("index.php/home/SteelMill/getSteelMillList",
                "{\"suc\":true,\"data\":{\"total\":1,\"data\":[{\"id\":\"501\",\"name\":\"甲钢厂\",\"area\":\"河北\",\"city\":\"唐山\","
                        + "\"logo_type\":\"2\",\"logo_keyword\":\"甲钢\",\"logo_keyword_backgroup\":\"#1E88E5\","
                        + "\"logo_keyword_color\":\"#FFFFFF\",\"last_price_time\":\"2026-12-16\",\"up_down\":\"20\",\"up_down_abs\":\"20\"}]}}");
        // The location question was answered before: provinces load without a fix.
        MmkvCache.getInstance().put("permissions_location", true);
    }

    @Test
    public void millsOfTheProvinceListOpenTheirDetail() {
        SteelPriceActivity activity = Robolectric.buildActivity(SteelPriceActivity.class, new Intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        assertTrue(Served.await(() -> list.getAdapter().getItemCount() == 1, 5000));
        layOut(list);
        assertTrue(texts(list).contains("甲钢厂"));
        assertTrue(texts(list).contains("↑20"));
        assertTrue(Served.requests().contains("SteelMill/getSteelMillList"));

        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SteelPriceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("id"));
    }

    @Test
    public void paperMillsSendTheirCategoryAndProvince() {
        // The home menu's "paperMill" entry opens this screen for paper mills.
        Intent intent = new Intent().putExtra("type_cate", "16").putExtra("provinceId", "12");
        SteelPriceActivity activity = Robolectric.buildActivity(SteelPriceActivity.class, intent).setup().get();
        assertTrue(Served.await(() -> Served.requests().contains("type_cate=16") && Served.requests().contains("province=12"), 5000));
        assertEquals("纸厂价格", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(Served.await(() -> "山东".contentEquals(((TextView) activity.findViewById(R.id.tv_address)).getText()), 5000));
    }

    /** A province that the paper mills' list lacks leaves every served province shown. */
    @Test
    public void paperMillsOfAnUnlistedProvinceKeepTheServedProvinces() {
        Intent intent = new Intent().putExtra("type_cate", "16").putExtra("provinceId", "13");
        SteelPriceActivity activity = Robolectric.buildActivity(SteelPriceActivity.class, intent).setup().get();
        View tags = activity.findViewById(R.id.tf_type);
        assertTrue(Served.await(() -> hasText(tags, "河北") && hasText(tags, "山东"), 5000));
    }

    /** Lays a list out at phone width so that its rows exist. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
    }

    /** The texts of a view tree, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The shown TextView whose text is text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean hasText(View view, String text) {
        return find(view, text) != null;
    }
}
