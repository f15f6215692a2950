/*
 * Static helpers for the app's UI and data: turning a bundled JSON resource into five days of
 * chart points, inserting into sorted lists by binary search, reading a stream into a byte array,
 * and building agreement text whose link opens a web page. The chart loader relies on the shared
 * SimpleDateFormat fields, and the agreement helpers chain from setLinkText through
 * buildAgreementText to openWebLink when a link is tapped.
 */
package com.milevik.qixinginfo.util;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.WebAdActivity;
import com.milevik.qixinginfo.decorations.ClickableLinkBuilder;
import com.milevik.qixinginfo.decorations.LinkClickListener;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.model.LineModel;
import com.vinsonguo.klinelib.model.HisData;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class CommonUtils {
   private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.getDefault());
    private final static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm", Locale.getDefault());
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final static SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());

    /**
     * Reads the raw resource as UTF-8 JSON shaped as a list of one-entry maps, each keyed by a day
     * and holding that day's points, and returns one HisData list per day in file order.
     */
    public static List<List<HisData>> loadFiveDayKlineData(Context context){
        InputStream inputStream = context.getResources().openRawResource(R.raw.fiveday);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try{
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            inputStream.close();

        } catch (Exception e) {
            // On a read error the stack trace is printed and whatever text was read so far is
            // still parsed below.
            e.printStackTrace();
        }
        final String json = writer.toString();
        List<LinkedHashMap<String, List<LineModel>>> allFiveDaysLineData = new Gson().fromJson(json, new TypeToken<List<LinkedHashMap<String, List<LineModel>>>>(){}.getType());
        List<List<HisData>> allFiveDaysKlineData = new ArrayList<>(5);
        for (int i = 0; i < allFiveDaysLineData.size(); i++) {
            List<HisData> klineData = new ArrayList<>(100);
            // Only the first entry of each map is used; a day map with no entries makes next()
            // throw.
            List<LineModel> data = allFiveDaysLineData.get(i).values().iterator().next();
            String date = allFiveDaysLineData.get(i).keySet().iterator().next();
            for (int j = 0; j < data.size(); j++) {
                LineModel lineModel = data.get(j);
                HisData kData = new HisData();
                kData.setClose(lineModel.getPrice());
                kData.setVol(lineModel.getVolume());
                // Each point opens at the previous point's price, so the first point of a day
                // opens at 0.0; for prices 10, 11, 12 the opens are 0.0, 10, 11.
                kData.setOpen(j == 0 ? 0.0 : data.get(j - 1).getPrice());
                try {
                    // The day key and the point's time are concatenated and parsed as yyyyMMddHHmm
                    // in the default time zone, so an eight-digit day plus a time such as 0930
                    // gives 09:30 of that day; a parse failure skips setDate and the point is
                    // still added.
                    kData.setDate(compactDateTimeFormat.parse(date + lineModel.getTime()).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                klineData.add(kData);
            }
            allFiveDaysKlineData.add(klineData);
        }
        return allFiveDaysKlineData;
    }

    /**
     * Returns null instead of throwing when the fragment is missing, has no context, or
     * LayoutInflater.from fails with a null pointer, so callers must check for null.
     */
    public static LayoutInflater getInflater(Fragment fragment){
        // Each logged flag is true when the value it tests is null.
        LogUtil.debug("getInflater", "fragment : " + (fragment == null) + " context:" + (fragment == null || fragment.getContext() == null));
        if (fragment == null){
            return null;
        }
        Context context = fragment.getContext();
        if (context == null){
            return  null;
        }
        try {
            return  LayoutInflater.from(context);
        }catch (NullPointerException e){
            return null;
        }

    }

/**
 * Keeps a list sorted by inserting at the first position whose element is not smaller than the
 * item, so an equal item goes before the existing ones.
 */
public static <T extends Comparable> void insertSorted(ArrayList<T> list, T item){
        if (list.isEmpty()){
            list.add(item);
        }else {
            int index = findInsertIndex(list, item);
            list.add(index, item);
        }
}

/**
 * Lower-bound binary search over a list sorted ascending: whenever the middle element is greater
 * or equal, it is remembered as the candidate and the search moves left. For [1,3,3,5] and item 3
 * it returns 1; for item 6 it returns 4.
 */
public static <T extends Comparable> int findInsertIndex(List<T> list, T item){
        int low = 0;
        int hight = list.size() -1;
        int mid = 0;
        // Without a smaller-or-equal element the item goes to the end
        int index = list.size();
        while (low <= hight){
            // Takes the midpoint from the difference so that adding low and high cannot overflow
            // int.
            mid = ( (hight - low) >> 1 ) + low;
            T t = list.get(mid);
            if (item.compareTo(t) > 0){
                low = mid + 1;
            }else {
                hight = mid - 1;
                index = mid;
            }

        }
        return index;
}

public static byte[] readStreamBytes(InputStream inputStream) {
    BufferedInputStream bin;
    try {
        bin = new BufferedInputStream(inputStream);
        // The buffer is sized from available(), so only bytes readable without blocking are
        // returned; a short read gives null and an empty stream gives an empty array.
        int available = bin.available();
        byte[] buffer = new byte[available];
        int read = bin.read(buffer, 0, available);
        if (read != available) {
            return null;
        }
        return buffer;
    } catch (IOException e) {
        e.printStackTrace();
        return null;
    }
}

/**
 * The link target is the agreement page under the API host from ApiConfig, and taps are reported
 * to the given listener.
 */
public static CharSequence buildAgreementText(String title, LinkClickListener linkClickListener) {
        ClickableLinkBuilder builder = new ClickableLinkBuilder(title, linkClickListener);
        builder.addLink("《废废会员服务协议》", ApiConfig.interfaceHead + "/Uploads/pages/hyxy.html");
        return builder.build();
    }

    public static void showOrderAgreement(TextView textView) {
        setLinkText("提交订单表示您已阅读并同意《废废会员服务协议》", textView);
    }

    /**
     * LinkMovementMethod is needed for taps on the link spans to reach their listener; without it
     * the text shows but does not react.
     */
    public static void setLinkText(String title, TextView textView) {
        textView.setText(buildAgreementText(title, CommonUtils::openWebLink));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Matches the LinkClickListener signature; the title is ignored and the url opens in
     * WebAdActivity.
     */
    private static void openWebLink(View view, String title, String url) {
        Context context = view.getContext();
        if (context != null) {
            WebAdActivity.start(context, url);
        }
    }

    /**
     * Returns an empty string for a null or empty list. A comma is added only when something is
     * already written, so a leading empty item drops one comma: ["","a"] gives "a", while
     * ["a","b"] gives "a,b".
     */
    public static String joinWithComma(List<String> items) {
        StringBuilder builder = new StringBuilder();
        if (items != null) {
            for (String item : items) {
                if (builder.length() != 0) {
                    builder.append(",");
                }
                builder.append(item);
            }
        }
        return builder.toString();
    }

}
