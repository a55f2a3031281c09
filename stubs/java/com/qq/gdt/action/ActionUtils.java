// Stand-in for the com.qq.gdt.action conversion SDK (not served here): only the members this project calls.
package com.qq.gdt.action;

public class ActionUtils {

    public static void onRegister(String method, boolean isSuccess) {
        GDTAction.actions.add("REGISTER " + method + " " + isSuccess);
    }

    public static void onLogin(String method, boolean isSuccess) {
        GDTAction.actions.add("LOGIN " + method + " " + isSuccess);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency,
                                  int value, boolean isSuccess) {
        // type, name, id and channel are not recorded; the SDK reports them with the purchase.
        GDTAction.actions.add("PURCHASE " + num + " " + currency + " " + value + " " + isSuccess);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.actions.add("UPDATE_LEVEL " + level);
    }

    public static void onCreateRole(String name) {
        GDTAction.actions.add("CREATE_ROLE " + name);
    }
}
