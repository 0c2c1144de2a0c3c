/*
 * Chooses which canned reply lines answer a greeting, from a fixed table of three groups. Each
 * group is one part of a reply. One seeded Random per group decides whether that part is sent and
 * which of its three lines is used. Seeds depend only on the two uids and the group index, so for
 * a given percent the result is repeatable across calls and app runs.
 */
package com.privolix.qiuai.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Picks the automatic replies to a greeting. A reply has up to three parts (thanks, a question,
 * an invitation to talk); each is sent when its roll for this pair of users falls under the
 * server's reply percent, so 100 sends all three and 0 none. The rolls are fixed per pair, so the
 * same sender always gets the same answer.
 */
public class ReplayStrategyManager {

	private static final String[][] LINES = {
			{ "你好呀，谢谢你的心动~", "嗨，很高兴认识你！", "你好，收到你的招呼啦" },
			{ "你平时喜欢做些什么呀？", "你是做什么工作的呀？", "看了你的资料，感觉我们挺聊得来的" },
			{ "有空多聊聊吧", "我刚在忙，晚点找你聊好吗？", "期待你的回复哦" } };

	private static ReplayStrategyManager instance;

	/**
	 * The lazy singleton is created under the class lock, so concurrent first calls share one
	 * instance; the object holds no state anyway.
	 */
	public static synchronized ReplayStrategyManager getInstance() {
		if (instance == null)
			instance = new ReplayStrategyManager();
		return instance;
	}

	/** The reply lines uid sends back to fuid, in order; empty when none is due. */
	public List<String> getStrategies(int fuid, Integer uid, int percent) {
		List<String> replies = new ArrayList<String>();
		// Worked example: fuid 5 and uid 7 give pair 5 * 31 + 7 = 162. A null uid counts as 0. The
		// 31L makes the product long, so large uids do not overflow int.
		long pair = fuid * 31L + (uid == null ? 0 : uid.longValue());
		for (int i = 0; i < LINES.length; i++) {
			// With 3 groups the seeds are pair * 3 + i, so 486, 487 and 488 for pair 162. No two
			// groups, and for a fixed pair no two calls, share a sequence by accident.
			Random roll = new Random(pair * LINES.length + i);
			// nextInt(100) gives 0 to 99, so percent 100 always passes and 0 never does. The
			// second nextInt on the same Random picks the line, so the choice is fixed together
			// with the roll.
			if (roll.nextInt(100) < percent)
				replies.add(LINES[i][roll.nextInt(LINES[i].length)]);
		}
		return replies;
	}
}
