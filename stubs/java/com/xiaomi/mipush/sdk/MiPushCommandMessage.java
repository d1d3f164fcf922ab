// Stand-in for the Xiaomi push SDK command result (no result ever arrives).
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {
}
