/*
 * An event category with an id, label, 24-bit RGB color, alert flag and type, compared by id only.
 * Two ids are reserved, UNRECOGNIZED_ID and LOUD_NOISE_ID. The static factories build categories
 * with these ids and a gray color, and isLabelAndColorEditable excludes them. Alerting is the
 * inverse of hidden.
 */
package com.welrotia.android.api.models;

import android.content.Context;
import android.graphics.Color;

import com.welrotia.android.api.ColorResources;
import com.welrotia.android.api.StringResources;
import com.welrotia.android.api.imagecache.AppInfo;

public class CuepointCategory
        implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public static final int LOUD_NOISE_ID = -2;
    public static final int UNRECOGNIZED_ID = 0;
    public static final String TYPE_PROTECT = "protect";
    public static final String TYPE_REGION = "region";

    public int id;

    public String label;

    /**
     * Holds only red, green and blue in the low 24 bits, because setColor drops any alpha.
     */
    public int color;

    // The name is not ideal, but a 'false' value means alert, while 'true'
    // means no alert.
    public boolean hidden;

    public String type;

    public boolean isLoudNoise() {
        return (id == LOUD_NOISE_ID);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getColor() {
        // Alpha is not stored, so the color is always opaque
        return Color.rgb((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
    }

    /**
     * Packs the channels as 0xRRGGBB. For example, the argb value 0x80FF8800 is stored as
     * 0xFF8800, and getColor then returns the opaque 0xFFFF8800.
     */
    public void setColor(int color) {
        this.color = Color.red(color) << 16 |
                Color.green(color) << 8 |
                Color.blue(color);
    }

    public boolean isAlerting() {
        return !hidden;
    }

    public void setAlerting(boolean isAlerting) {
        hidden = !isAlerting;
    }

    /**
     * False only for the two reserved ids, 0 and -2; any other id, negative ones included, is
     * editable.
     */
    public boolean isLabelAndColorEditable() {
        return id != UNRECOGNIZED_ID && id != LOUD_NOISE_ID;
    }

    /**
     * Only the "protect" type blocks editing; a null type stays editable because equals is called
     * on the constant.
     */
    public boolean isEditable() {
        return !TYPE_PROTECT.equals(type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CuepointCategory category = (CuepointCategory) o;

        if (id != category.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return 527 + id;
    }

    /**
     * Builds a new instance on each call, with its label and color read through AppInfo. Because
     * equals compares ids only, the result equals any category whose id is 0, whatever its label.
     */
    public static CuepointCategory getUnrecognized(Context context) {
        AppInfo appInfo = new AppInfo(context);
        CuepointCategory category = new CuepointCategory();
        category.id = CuepointCategory.UNRECOGNIZED_ID;
        category.label = appInfo.getString(StringResources.dc_activity_unrecognized);
        category.setColor(appInfo.getColor(ColorResources.dc_activity_category_gray_color));
        return category;
    }

    /**
     * Works like getUnrecognized but uses the loud-noise id and label, so isLoudNoise is true for
     * the result.
     */
    public static CuepointCategory getLoudNoise(Context context) {
        AppInfo appInfo = new AppInfo(context);
        CuepointCategory category = new CuepointCategory();
        category.id = CuepointCategory.LOUD_NOISE_ID;
        category.label = appInfo.getString(StringResources.dc_activity_loud_noise);
        category.setColor(appInfo.getColor(ColorResources.dc_activity_category_gray_color));
        return category;
    }
}
