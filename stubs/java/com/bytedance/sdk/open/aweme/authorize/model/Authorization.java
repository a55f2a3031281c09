// Stand-in for the Douyin open SDK com.bytedance.sdk.open (not served here): only the members this project and its login router call.
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {
    public static class Request extends BaseReq {
        public String scope;
        public String state;
        /** Activity class that receives the answer; the calling activity's class when null. */
        public String callerLocalEntry;
    }

    /** Type 2: the authorization answer. */
    public static class Response extends BaseResp {
        public String authCode;
        public String state;

        @Override
        public int getType() {
            return 2;
        }
    }
}
