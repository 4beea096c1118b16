// Stand-in for the Tencent YSDK crash-report listener: the game adds extra text and data to a
// crash report through it.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
