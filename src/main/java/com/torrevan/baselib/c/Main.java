/*
 * Builds the AES password that Test.decrypt receives when HttpManger resolves its base addresses,
 * recomputing it on every call from the role constants.
 */
package com.torrevan.baselib.c;

public class Main {
    public static final String DEFAULT_ROLE_ID = "1";
    public static final String DEFAULT_ROLE_NAME = "undefine";
    public static final String DEFAULT_ROLE_BALANCE = "1";

    /**
     * Static key assembled from the role constants.
     *
     */
    public static String getAValue() {
        // Each piece is either integer arithmetic on parsed DEFAULT_ROLE_ID or one character of
        // DEFAULT_ROLE_NAME, so editing either constant changes the key; the name must keep at
        // least eight characters or substring(7, 8) throws.
        return String.valueOf(Integer.parseInt(DEFAULT_ROLE_ID + DEFAULT_ROLE_ID) - Integer.parseInt(DEFAULT_ROLE_ID))
                + DEFAULT_ROLE_NAME.substring(2, 3)
                + String.valueOf(Integer.parseInt(DEFAULT_ROLE_ID) * 3)
                + String.valueOf(Integer.parseInt(DEFAULT_ROLE_ID) * 2)
                + DEFAULT_ROLE_NAME.substring(7, 8)
                + String.valueOf(Integer.parseInt(DEFAULT_ROLE_ID) * 18)
                +DEFAULT_ROLE_NAME.substring(7, 8)
                + "d"
                + String.valueOf(Integer.parseInt(DEFAULT_ROLE_ID) * 78)
                + "c"
                + DEFAULT_ROLE_NAME.substring(4, 5)
                + String.valueOf(Integer.parseInt(DEFAULT_ROLE_ID) * 2)
                + DEFAULT_ROLE_NAME.substring(7, 8);
    }
}
