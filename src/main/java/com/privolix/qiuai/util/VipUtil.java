/*
 * Bit tests on the vip integer; each public check hands has the mask of its tier.
 */
package com.privolix.qiuai.util;

/**
 * Membership tiers of UserDo.vip. The value is a set of bits, one per tier, so a user may hold
 * several tiers at once: 1 VIP, 2 month (包月), 4 coin, 8 SVIP. A null vip holds none.
 */
public class VipUtil {

	private static final int VIP = 1;
	private static final int MONTH = 2;
	private static final int COIN = 4;
	private static final int SVIP = 8;

	private static boolean has(Integer vip, int bit) {
		// Example: vip 10 (8 + 2) makes isSvipUser and isMonthUser true and isVipUser and
		// isCoinUser false; vip 0 and null make all four false.
		return vip != null && (vip.intValue() & bit) != 0;
	}

	public static boolean isVipUser(Integer vip) {
		return has(vip, VIP);
	}

	public static boolean isMonthUser(Integer vip) {
		return has(vip, MONTH);
	}

	public static boolean isCoinUser(Integer vip) {
		return has(vip, COIN);
	}

	public static boolean isSvipUser(Integer vip) {
		return has(vip, SVIP);
	}
}
