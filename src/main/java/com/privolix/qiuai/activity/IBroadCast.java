/*
 * The one callback an activity implements to receive broadcast objects; the runtime type of msg
 * shows what arrived.
 */
package com.privolix.qiuai.activity;

/**
 * Receiver of the messages BaseActivity.sendBroadcast hands out: a ChatDo for a new chat and a
 * TransMessageReceive for a delivery receipt. May be called off the main thread.
 */
public interface IBroadCast {

	void receiveMessage(Object msg);
}
