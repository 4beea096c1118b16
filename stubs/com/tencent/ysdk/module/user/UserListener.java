// Stand-in for the Tencent YSDK user listener: receives sign-in results, wake-ups from QQ/WeChat
// and friend-relation answers.
package com.tencent.ysdk.module.user;

public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
