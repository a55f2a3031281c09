/*
 * Resolves resources by name at run time through getIdentifier against the app's own package, so
 * callers use strings instead of R constants. The typed getters differ only in the resource type
 * they pass.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

/**
 * 按名称查找资源 id（getIdentifier，应用包名）
 */
public class GetResUtils {

    private static int getResId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has this name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getResId(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    public static String getString(Context context, String name) {
        // An unknown name gives id 0, and getString(0) throws Resources.NotFoundException.
        return getStringFromRes(context, getStringId(context, name));
    }

    public static String getStringFromRes(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static int getColor(Context context, String name) {
        // Uses the theme-less getColor(int); an unknown name resolves to 0 and throws the same
        // way.
        return context.getResources().getColor(getColorId(context, name));
    }
}
