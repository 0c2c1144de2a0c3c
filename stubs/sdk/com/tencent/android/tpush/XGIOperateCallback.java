/*
 * Stand-in for Tencent XG push's XGIOperateCallback (see XGPushManager): the outcome of a push
 * operation.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
