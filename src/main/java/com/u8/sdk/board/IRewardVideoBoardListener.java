/*
 * Board callbacks, plus a reward notice giving the reward's name and amount.
 */
package com.u8.sdk.board;

public interface IRewardVideoBoardListener extends IBoardListener {
	/**
	 * 恭喜获得奖励
	 */
	void onReward(String rewardName, int amount);

}
