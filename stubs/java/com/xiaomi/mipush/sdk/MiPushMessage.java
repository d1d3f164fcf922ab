// Stand-in for the Xiaomi push SDK message (no message ever arrives).
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
