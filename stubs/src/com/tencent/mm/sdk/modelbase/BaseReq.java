// Stands in for the WeChat SDK, which refuses every sign-in.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
