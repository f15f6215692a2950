/*
 * Maps a raw device brand string to a fixed set of brand constants, matching case-insensitively
 * and falling back to BRAND_UNKNOWN for empty or unrecognised names.
 */
package com.milevik.qixinginfo.util;

import android.text.TextUtils;

import java.util.Locale;

import androidx.annotation.NonNull;

public enum BrandType {
    //华为
    BRAND_HUA_WEI,
    //荣耀
    BRAND_HONOR,
    //小米
    BRAND_XIAO_MI,
    //一加
    BRAND_ONE_PLUS,
    //OPPO
    BRAND_OPPO,
    //vivo
    BRAND_VIVO,
    //魅族
    BRAND_MEI_ZU,
    //三星
    BRAND_SAMSUNG,
    //联想
    BRAND_LENOVO,
    //中兴
    BRAND_ZTE,
    //LG
    BRAND_LG,
    //SONY
    BRAND_SONY,
    //酷派
    BRAND_COOLPAD,

    //未知品牌
    BRAND_UNKNOWN,

    ;

    @NonNull
    public static BrandType fromBrandName(String brandName){
        if (TextUtils.isEmpty(brandName)) {
            return BRAND_UNKNOWN;
        }
        // Locale.ROOT keeps lowercasing independent of the device locale, so "HUAWEI" becomes
        // "huawei" even under a Turkish locale, where "I" would otherwise lower to a dotless i.
        brandName = brandName.toLowerCase(Locale.ROOT);

        switch (brandName){
            case "huawei":
                return BRAND_HUA_WEI;
            case "honor":
                return BRAND_HONOR;
            case "xiaomi":
            // Sub-brands fold into their parent brand, so "Redmi" yields BRAND_XIAO_MI.
            case "redmi":
                return BRAND_XIAO_MI;
            case "oppo":
            // "oneplus" and "realme" both resolve to BRAND_OPPO, so this method never returns
            // BRAND_ONE_PLUS.
            case "oneplus":
            case "realme":
                return BRAND_OPPO;
            case "vivo":
                return BRAND_VIVO;
            case "meizu":
                return BRAND_MEI_ZU;
            case "samsung":
                return BRAND_SAMSUNG;
            case "lenovo":
                return BRAND_LENOVO;
            case "zte":
                return BRAND_ZTE;
            case "lg":
                return BRAND_LG;
            case "coolpad":
                return BRAND_COOLPAD;
            case "sony":
                return BRAND_SONY;
            default:
                return BRAND_UNKNOWN;
        }
    }
}
