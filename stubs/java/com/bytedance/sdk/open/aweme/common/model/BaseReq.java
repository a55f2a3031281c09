// Stand-in for the Douyin open SDK com.bytedance.sdk.open (not served here): only the members this project and its login router call.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
