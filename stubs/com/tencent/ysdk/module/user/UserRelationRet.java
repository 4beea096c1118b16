// Stand-in for the Tencent YSDK friend-relation answer; the game only logs that it arrived.
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
