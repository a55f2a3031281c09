// Stand-in for the com.tencent.vasdolly.helper channel reader (not served here): only the members this project calls.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    /** No channel is written into this build's apk. */
    public static String getChannel(Context context) {
        // Gives this same value for every apk, where VasDolly's reader reads the channel that its
        // packing tool wrote into the installed apk.
        return "";
    }
}
