// Stand-in for the com.qq.gdt.action conversion SDK (not served here): only the members this project calls.
package com.qq.gdt.action;

public enum ChannelType {
    CHANNEL_TENCENT
}
