/*
 * Holds one futures tick: time, price, turnover, buy and sell counts, and volume. The six-argument
 * constructor also works out each side's share of the buy plus sell total.
 */
package com.milevik.qixinginfo.entity;

/**
 * 期货Tick行情数据实体
 */
public class TickRecord {
	/**
	 * 时间
	 */
	private String time;
	/**
	 * 报价
	 */
	private double price;

	private double turnover;

	private int buy;

	private int sell;

	/**
	 * TickData数量
	 */
	private int volume;
	/**
	 * 多头百分比
	 */
	private float buyRatio;
	/**
	 * 空头百分比
	 */
	private float sellRatio;

	/**
	 * Leaves every field at its default, so both ratios stay 0.
	 */
	public TickRecord(){
	}

	public TickRecord(String time, double price, double turnover, int buy, int sell, int volume) {
		this.time = time;
		this.price = price;
		this.turnover = turnover;
		this.buy = buy;
		this.sell = sell;
		this.volume = volume;

		// Each ratio is that side's count over buy + sell, in float; the `* 10 / 10` cancels out.
		// For example, buy 3 and sell 1 give 0.75 and 0.25. When both are 0 the float division
		// yields NaN instead of throwing.
		buyRatio = (float)(buy) * 10 / 10 / (buy+sell);
		sellRatio = (float)(sell) * 10 / 10 / (buy+sell);
	}

	public String getTime() {
		return time;
	}

	public double getPrice() {
		return price;
	}

	public double getTurnover() {
		return turnover;
	}

	public int getBuy() {
		return buy;
	}

	public int getVolume() {
		return volume;
	}
}
