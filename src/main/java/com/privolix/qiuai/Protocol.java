/*
 * Decides whether a sender is a system account; a null uid never is.
 */
package com.privolix.qiuai;

/**
 * Rules of the chat protocol shared by the screens.
 */
public class Protocol {

	/**
	 * A message is a system message when its sender uid is below F.MAX_SYS_UID.
	 */
	public static boolean isSysMessage(Integer fuid) {
		return fuid != null && fuid.intValue() < F.MAX_SYS_UID;
	}
}
