/*
 * Builds a set of thirty float tables of running totals from fixed tuning numbers, and files them
 * in a map under keys of the form "first_second", where first runs from 1 to 6 and second from
 * first+1 to first+5. The constructor calls init, which makes an SRB from the fixed inputs 7, 4
 * and 1 and passes it to initShootRate. That method fills the thirty array fields and puts each
 * into the map, which getShootRate then reads by key. Each table's length equals the second number
 * of its key, and its last entry comes to 100 * num, about 10000. A lookup for a key not in the
 * map returns the "1_2" table.
 */
package com.jaldator.game.bubbles.entry;

import java.util.HashMap;

public class MagicInfo {
	/**
	 * Placed between the two numbers of every map key, both when initShootRate stores tables and
	 * when getShootRate builds a lookup key, so stored and looked-up keys agree only because both
	 * use this one constant.
	 */
	public static final String SPLIT_STRING = "_";
	/**
	 * Tables for first key number 1, where j is the second key number minus 1. Each array's length
	 * equals the second number, so shootRate1_2 has 2 entries and shootRate1_6 has 6, and it ends
	 * with (base1[j] + mul1[j]) * num.
	 */
	float[] shootRate1_2;
	float[] shootRate1_3;
	float[] shootRate1_4;
	float[] shootRate1_5;
	float[] shootRate1_6;

	/**
	 * Tables for first key number 2, built from base2, mul2 and bomb2 at slot j (second number
	 * minus 2). Each has j + 2 entries; for example, shootRate2_7 has 7.
	 */
	float[] shootRate2_3;
	float[] shootRate2_4;
	float[] shootRate2_5;
	float[] shootRate2_6;
	float[] shootRate2_7;

	/**
	 * Tables for first key number 3, which add steel3 as a fourth summed term, so each has j + 3
	 * entries.
	 */
	float[] shootRate3_4;
	float[] shootRate3_5;
	float[] shootRate3_6;
	float[] shootRate3_7;
	float[] shootRate3_8;

	/**
	 * Tables for first key number 4, which add ice4 after steel4, so each has j + 4 entries.
	 */
	float[] shootRate4_5;
	float[] shootRate4_6;
	float[] shootRate4_7;
	float[] shootRate4_8;
	float[] shootRate4_9;

	/**
	 * Tables for first key number 5, which add blank5 after ice5, so each has j + 5 entries.
	 */
	float[] shootRate5_6;
	float[] shootRate5_7;
	float[] shootRate5_8;
	float[] shootRate5_9;
	float[] shootRate5_10;

	/**
	 * Tables for first key number 6, which add v6 after blank6, so each has j + 6 entries, up to
	 * 11 for shootRate6_11.
	 */
	float[] shootRate6_7;
	float[] shootRate6_8;
	float[] shootRate6_9;
	float[] shootRate6_10;
	float[] shootRate6_11;
	
	/**
	 * Maps each "k_m" key to one of the array fields above; initShootRate fills it and
	 * getShootRate reads it. After one init it holds 30 entries, and a later init replaces the
	 * arrays under the same keys, so the count stays 30.
	 */
	HashMap shootTableAlls_up1 = new HashMap();

	/**
	 * For each group k from 1 to 6 and step j from 1 to 5, builds a table of j + k entries. It
	 * starts with j - 1 evenly spaced fractions i/j of base_k[j], for i = 1 to j - 1, then
	 * base_k[j] itself. It then keeps a running sum that adds mul, bomb, steel, ice, blank and v
	 * in that order, stopping after k added terms. Every entry is multiplied by params.num.
	 * Entries never decrease while the added terms are not negative, which holds for the inputs
	 * init passes.
	 */
	private void initShootRate(SRB params) {

		// With SRB(7, 4, 1), base1[1] = 85 - 7 = 78 and mul1[1] = 15 + 7 = 22, giving {7800,
		// 10000}; since j is 1, no fractional entries come before the base.
		this.shootRate1_2 = new float[] {
				params.base1[1] * params.num, (params.base1[1] + params.mul1[1])
						* params.num };
		// With j = 2, one half-step comes before the base: base1[2] = 90 - 7 = 83 and mul1[2] =
		// 17, so the table is {4150, 8300, 10000}.
		this.shootRate1_3 = new float[] {
				params.base1[2] / 2.0F * params.num, params.base1[2]
						* params.num, (params.base1[2] + params.mul1[2])
						* params.num, };
		// With j = 3, base1[3] = 91 - 7 = 84 is split into thirds, giving {2800, 5600, 8400,
		// 10000} once mul1[3] = 16 is added.
		this.shootRate1_4 = new float[] {
				params.base1[3] / 3.0F * params.num,
				2.0F * params.base1[3] / 3.0F * params.num, params.base1[3]
						* params.num, (params.base1[3] + params.mul1[3])
						* params.num };

		this.shootRate1_5 = new float[] {
				params.base1[4] / 4.0F * params.num,
				2.0F * params.base1[4] / 4.0F * params.num,
				3.0F * params.base1[4] / 4.0F * params.num, params.base1[4]
						* params.num, (params.base1[4] + params.mul1[4])
						* params.num };

		this.shootRate1_6 = new float[] {
				params.base1[5] / 5.0F * params.num,
				2.0F * params.base1[5] / 5.0F * params.num,
				3.0F * params.base1[5] / 5.0F * params.num,
				4.0F * params.base1[5] / 5.0F * params.num, params.base1[5]
						* params.num, (params.base1[5] + params.mul1[5])
						* params.num };

		// Group 2 adds bomb2 as a second running term; with SRB(7, 4, 1), base2[1] = 86 - 7 - 4 =
		// 75, mul2[1] = 21 and bomb2[1] = 4 give {7500, 9600, 10000}.
		this.shootRate2_3 = new float[] {
				params.base2[1] * params.num, (params.base2[1] + params.mul2[1])
						* params.num,
				(params.base2[1] + params.mul2[1] + params.bomb2[1])
						* params.num };
		this.shootRate2_4 = new float[] {
				params.base2[2] / 2.0F * params.num, params.base2[2]
						* params.num, (params.base2[2] + params.mul2[2])
						* params.num,
				(params.base2[2] + params.mul2[2] + params.bomb2[2])
						* params.num };

		this.shootRate2_5 = new float[] {
				params.base2[3] / 3.0F * params.num,
				2.0F * params.base2[3] / 3.0F * params.num, params.base2[3]
						* params.num,
				(params.base2[3] + params.mul2[3]) * params.num,
				(params.base2[3] + params.mul2[3] + params.bomb2[3])
						* params.num };

		this.shootRate2_6 = new float[] {
				params.base2[4] / 4.0F * params.num,
				2.0F * params.base2[4] / 4.0F * params.num,
				3.0F * params.base2[4] / 4.0F * params.num, params.base2[4]
						* params.num, (params.base2[4] + params.mul2[4])
						* params.num,
				(params.base2[4] + params.mul2[4] + params.bomb2[4])
						* params.num };

		this.shootRate2_7 = new float[] {
				params.base2[5] / 5.0F * params.num,
				2.0F * params.base2[5] / 5.0F * params.num,
				3.0F * params.base2[5] / 5.0F * params.num,
				4.0F * params.base2[5] / 5.0F * params.num, params.base2[5]
						* params.num, (params.base2[5] + params.mul2[5])
						* params.num,
				(params.base2[5] + params.mul2[5] + params.bomb2[5])
						* params.num };

		// Group 3 adds steel3 after bomb3: base3[1] = 86 - 12 = 74, mul3[1] = 21, bomb3[1] = 4 and
		// steel3[1] = 1 give {7400, 9500, 9900, 10000}.
		this.shootRate3_4 = new float[] {
				params.base3[1] * params.num, (params.base3[1] + params.mul3[1])
						* params.num,
				params.num * (params.base3[1] + params.mul3[1] + params.bomb3[1]),
				params.num
						* (params.base3[1] + params.mul3[1] + params.bomb3[1] + params.steel3[1]) };

		this.shootRate3_5 = new float[] {
				params.base3[2] / 2.0F * params.num,
				params.base3[2] * params.num,
				(params.base3[2] + params.mul3[2]) * params.num,
				(params.base3[2] + params.mul3[2] + params.bomb3[2])
						* params.num,
				(params.base3[2] + params.mul3[2] + params.bomb3[2] + params.steel3[2])
						* params.num };

		this.shootRate3_6 = new float[] {
				params.base3[3] / 3.0F * params.num,
				2.0F * params.base3[3] / 3.0F * params.num, params.base3[3]
						* params.num,
				(params.base3[3] + params.mul3[3]) * params.num,
				(params.base3[3] + params.mul3[3] + params.bomb3[3])
						* params.num,
				(params.base3[3] + params.mul3[3] + params.bomb3[3] + params.steel3[3])
						* params.num };

		this.shootRate3_7 = new float[] {
				params.base3[4] / 4.0F * params.num,
				2.0F * params.base3[4] / 4.0F * params.num,
				3.0F * params.base3[4] / 4.0F * params.num, params.base3[4]
						* params.num,
				(params.base3[4] + params.mul3[4]) * params.num,
				(params.base3[4] + params.mul3[4] + params.bomb3[4])
						* params.num,
				(params.base3[4] + params.mul3[4] + params.bomb3[4] + params.steel3[4])
						* params.num };

		this.shootRate3_8 = new float[] {
				params.base3[5] / 5.0F * params.num,
				2.0F * params.base3[5] / 5.0F * params.num,
				3.0F * params.base3[5] / 5.0F * params.num,
				4.0F * params.base3[5] / 5.0F * params.num, params.base3[5]
						* params.num,
				(params.base3[5] + params.mul3[5]) * params.num,
				(params.base3[5] + params.mul3[5] + params.bomb3[5])
						* params.num,
				(params.base3[5] + params.mul3[5] + params.bomb3[5] + params.steel3[5])
						* params.num };

		// Group 4 adds ice4; with base4[1] = 90 - 12 = 78, mul4[1] = 17, bomb4[1] = 4, steel4[1] =
		// 1 and ice4[1] = 0, the result is {7800, 9500, 9900, 10000, 10000}, and the last two
		// entries are equal because the ice term is zero.
		this.shootRate4_5 = new float[] {
				params.base4[1] * params.num, (params.base4[1] + params.mul4[1])
						* params.num, params.num
						* (params.base4[1] + params.mul4[1] + params.bomb4[1]),
				params.num
						* (params.base4[1] + params.mul4[1] + params.bomb4[1] + params.steel4[1]),
				params.num
						* (params.base4[1] + params.mul4[1] + params.bomb4[1] + params.steel4[1] + params.ice4[1]) };

		this.shootRate4_6 = new float[] {
				params.base4[2] / 2.0F * params.num,
				params.base4[2] * params.num,
				(params.base4[2] + params.mul4[2]) * params.num,
				(params.base4[2] + params.mul4[2] + params.bomb4[2])
						* params.num,
				(params.base4[2] + params.mul4[2] + params.bomb4[2] + params.steel4[2])
						* params.num,
				(params.base4[2] + params.mul4[2] + params.bomb4[2] + params.steel4[2] + params.ice4[2])
						* params.num };

		this.shootRate4_7 = new float[] {
				params.base4[3] / 3.0F * params.num,
				2.0F * params.base4[3] / 3.0F * params.num, params.base4[3]
						* params.num,
				(params.base4[3] + params.mul4[3]) * params.num,
				(params.base4[3] + params.mul4[3] + params.bomb4[3])
						* params.num,
				(params.base4[3] + params.mul4[3] + params.bomb4[3] + params.steel4[3])
						* params.num,
				(params.base4[3] + params.mul4[3] + params.bomb4[3] + params.steel4[3] + params.ice4[3])
						* params.num };

		this.shootRate4_8 = new float[] {
				params.base4[4] / 4.0F * params.num,
				2.0F * params.base4[4] / 4.0F * params.num,
				3.0F * params.base4[4] / 4.0F * params.num, params.base4[4]
						* params.num,
				(params.base4[4] + params.mul4[4]) * params.num,
				(params.base4[4] + params.mul4[4] + params.bomb4[4])
						* params.num,
				(params.base4[4] + params.mul4[4] + params.bomb4[4] + params.steel4[4])
						* params.num,
				(params.base4[4] + params.mul4[4] + params.bomb4[4] + params.steel4[4] + params.ice4[4])
						* params.num };

		this.shootRate4_9 = new float[] {
				params.base4[5] / 5.0F * params.num,
				2.0F * params.base4[5] / 5.0F * params.num,
				3.0F * params.base4[5] / 5.0F * params.num,
				4.0F * params.base4[5] / 5.0F * params.num, params.base4[5]
						* params.num,
				(params.base4[5] + params.mul4[5]) * params.num,
				(params.base4[5] + params.mul4[5] + params.bomb4[5])
						* params.num,
				(params.base4[5] + params.mul4[5] + params.bomb4[5] + params.steel4[5])
						* params.num,
				(params.base4[5] + params.mul4[5] + params.bomb4[5] + params.steel4[5] + params.ice4[4])
						* params.num };

		// Group 5 adds blank5 as its sixth term: base5[1] = 84 - 12 = 72, then mul 17, bomb 4,
		// steel 1, ice 0 and blank 6 give {7200, 8900, 9300, 9400, 9400, 10000}.
		this.shootRate5_6 = new float[] {
				params.base5[1] * params.num, (params.base5[1] + params.mul5[1])
						* params.num, params.num
						* (params.base5[1] + params.mul5[1] + params.bomb5[1]),
				params.num
						* (params.base5[1] + params.mul5[1] + params.bomb5[1] + params.steel5[1]),
				params.num
						* (params.base5[1] + params.mul5[1] + params.bomb5[1] + params.steel5[1] + params.ice5[1]),
				params.num
						* (params.base5[1] + params.mul5[1] + params.bomb5[1] + params.steel5[1] + params.ice5[1] + params.blank5[1]) };

		this.shootRate5_7 = new float[] {
				params.base5[2] / 2.0F * params.num,
				params.base5[2] * params.num,
				(params.base5[2] + params.mul5[2]) * params.num,
				(params.base5[2] + params.mul5[2] + params.bomb5[2])
						* params.num,
				(params.base5[2] + params.mul5[2] + params.bomb5[2] + params.steel5[2])
						* params.num,
				(params.base5[2] + params.mul5[2] + params.bomb5[2] + params.steel5[2] + params.ice5[2])
						* params.num,
				(params.base5[2] + params.mul5[2] + params.bomb5[2] + params.steel5[2] + params.ice5[2] + params.blank5[2])
						* params.num };

		this.shootRate5_8 = new float[] {
				params.base5[3] / 3.0F * params.num,
				2.0F * params.base5[3] / 3.0F * params.num, params.base5[3]
						* params.num,
				(params.base5[3] + params.mul5[3]) * params.num,
				(params.base5[3] + params.mul5[3] + params.bomb5[3])
						* params.num,
				(params.base5[3] + params.mul5[3] + params.bomb5[3] + params.steel5[3])
						* params.num,
				(params.base5[3] + params.mul5[3] + params.bomb5[3] + params.steel5[3] + params.ice5[3])
						* params.num,
				(params.base5[3] + params.mul5[3] + params.bomb5[3] + params.steel5[3] + params.ice5[3] + params.blank5[3])
						* params.num };

		this.shootRate5_9 = new float[] {
				params.base5[4] / 4.0F * params.num,
				2.0F * params.base5[4] / 4.0F * params.num,
				3.0F * params.base5[4] / 4.0F * params.num, params.base5[4]
						* params.num,
				(params.base5[4] + params.mul5[4]) * params.num,
				(params.base5[4] + params.mul5[4] + params.bomb5[4])
						* params.num,
				(params.base5[4] + params.mul5[4] + params.bomb5[4] + params.steel5[4])
						* params.num,
				(params.base5[4] + params.mul5[4] + params.bomb5[4] + params.steel5[4] + params.ice5[4])
						* params.num,
				(params.base5[4] + params.mul5[4] + params.bomb5[4] + params.steel5[4] + params.ice5[4] + params.blank5[4])
						* params.num };

		this.shootRate5_10 = new float[] {
				params.base5[5] / 5.0F * params.num,
				2.0F * params.base5[5] / 5.0F * params.num,
				3.0F * params.base5[5] / 5.0F * params.num,
				4.0F * params.base5[5] / 5.0F * params.num, params.base5[5]
						* params.num,
				(params.base5[5] + params.mul5[5]) * params.num,
				(params.base5[5] + params.mul5[5] + params.bomb5[5])
						* params.num,
				(params.base5[5] + params.mul5[5] + params.bomb5[5] + params.steel5[5])
						* params.num,
				(params.base5[5] + params.mul5[5] + params.bomb5[5] + params.steel5[5] + params.ice5[5])
						* params.num,
				(params.base5[5] + params.mul5[5] + params.bomb5[5] + params.steel5[5] + params.ice5[5] + params.blank5[5])
						* params.num };

		// Group 6 adds v6 last: base6[1] = 85 - 12 = 73, then mul 17, bomb 4, steel 1, ice 0,
		// blank 5 and v 0 give {7300, 9000, 9400, 9500, 9500, 10000, 10000}.
		this.shootRate6_7 = new float[] {
				params.base6[1] * params.num, (params.base6[1] + params.mul6[1])
						* params.num, params.num
						* (params.base6[1] + params.mul6[1] + params.bomb6[1]),
				params.num
						* (params.base6[1] + params.mul6[1] + params.bomb6[1] + params.steel6[1]),
				params.num
						* (params.base6[1] + params.mul6[1] + params.bomb6[1] + params.steel6[1] + params.ice6[1]),
				params.num
						* (params.base6[1] + params.mul6[1] + params.bomb6[1] + params.steel6[1] + params.ice6[1] + params.blank6[1]),
				params.num
						* (params.base6[1] + params.mul6[1] + params.bomb6[1] + params.steel6[1] + params.ice6[1] + params.blank6[1] + params.v6[1]) };

		this.shootRate6_8 = new float[] {
				params.base6[2] / 2.0F * params.num,
				params.base6[2] * params.num,
				(params.base6[2] + params.mul6[2]) * params.num,
				(params.base6[2] + params.mul6[2] + params.bomb6[2])
						* params.num,
				(params.base6[2] + params.mul6[2] + params.bomb6[2] + params.steel6[2])
						* params.num,
				(params.base6[2] + params.mul6[2] + params.bomb6[2] + params.steel6[2] + params.ice6[2])
						* params.num,
				(params.base6[2] + params.mul6[2] + params.bomb6[2] + params.steel6[2] + params.ice6[2] + params.blank6[2])
						* params.num,
				(params.base6[2] + params.mul6[2] + params.bomb6[2] + params.steel6[2] + params.ice6[2] + params.blank6[2] + params.v6[2])
						* params.num };

		this.shootRate6_9 = new float[] {
				params.base6[3] / 3.0F * params.num,
				2.0F * params.base6[3] / 3.0F * params.num, params.base6[3]
						* params.num,
				(params.base6[3] + params.mul6[3]) * params.num,
				(params.base6[3] + params.mul6[3] + params.bomb6[3])
						* params.num,
				(params.base6[3] + params.mul6[3] + params.bomb6[3] + params.steel6[3])
						* params.num,
				(params.base6[3] + params.mul6[3] + params.bomb6[3] + params.steel6[3] + params.ice6[3])
						* params.num,
				(params.base6[3] + params.mul6[3] + params.bomb6[3] + params.steel6[3] + params.ice6[3] + params.blank6[3])
						* params.num,
				(params.base6[3] + params.mul6[3] + params.bomb6[3] + params.steel6[3] + params.ice6[3] + params.blank6[3] + params.v6[3])
						* params.num };

		this.shootRate6_10 = new float[] {
				params.base6[4] / 4.0F * params.num,
				2.0F * params.base6[4] / 4.0F * params.num,
				3.0F * params.base6[4] / 4.0F * params.num, params.base6[4]
						* params.num,
				(params.base6[4] + params.mul6[4]) * params.num,
				(params.base6[4] + params.mul6[4] + params.bomb6[4])
						* params.num,
				(params.base6[4] + params.mul6[4] + params.bomb6[4] + params.steel6[4])
						* params.num,
				(params.base6[4] + params.mul6[4] + params.bomb6[4] + params.steel6[4] + params.ice6[4])
						* params.num,
				(params.base6[4] + params.mul6[4] + params.bomb6[4] + params.steel6[4] + params.ice6[4] + params.blank6[4])
						* params.num,
				(params.base6[4] + params.mul6[4] + params.bomb6[4] + params.steel6[4] + params.ice6[4] + params.blank6[4] + params.v6[4])
						* params.num };

		// The largest table, with 11 entries: base6[5] = 73 in fifths gives 1460, 2920, 4380, 5840
		// and 7300, then mul 10, bomb 6, steel 2.2, ice 1.3, blank 6.5 and v 1 raise it through
		// 8300, 8900, 9120, 9250 and 9900 to 10000.
		this.shootRate6_11 = new float[] {
				params.base6[5] / 5.0F * params.num,
				2.0F * params.base6[5] / 5.0F * params.num,
				3.0F * params.base6[5] / 5.0F * params.num,
				4.0F * params.base6[5] / 5.0F * params.num, params.base6[5]
						* params.num,
				(params.base6[5] + params.mul6[5]) * params.num,
				(params.base6[5] + params.mul6[5] + params.bomb6[5])
						* params.num,
				(params.base6[5] + params.mul6[5] + params.bomb6[5] + params.steel6[5])
						* params.num,
				(params.base6[5] + params.mul6[5] + params.bomb6[5] + params.steel6[5] + params.ice6[5])
						* params.num,
				(params.base6[5] + params.mul6[5] + params.bomb6[5] + params.steel6[5] + params.ice6[5] + params.blank6[5])
						* params.num,
				(params.base6[5] + params.mul6[5] + params.bomb6[5] + params.steel6[5] + params.ice6[5] + params.blank6[5] + params.v6[5])
						* params.num };

		// Keys are the group number, SPLIT_STRING and the second number, the same string
		// getShootRate forms from its two ints. The map holds the very array objects referenced by
		// the fields, not copies.
		this.shootTableAlls_up1.put("1" + SPLIT_STRING + "2", this.shootRate1_2);
		this.shootTableAlls_up1.put("1" + SPLIT_STRING + "3", this.shootRate1_3);
		this.shootTableAlls_up1.put("1" + SPLIT_STRING + "4", this.shootRate1_4);
		this.shootTableAlls_up1.put("1" + SPLIT_STRING + "5", this.shootRate1_5);
		this.shootTableAlls_up1.put("1" + SPLIT_STRING + "6", this.shootRate1_6);

		this.shootTableAlls_up1.put("2" + SPLIT_STRING + "3", this.shootRate2_3);
		this.shootTableAlls_up1.put("2" + SPLIT_STRING + "4", this.shootRate2_4);
		this.shootTableAlls_up1.put("2" + SPLIT_STRING + "5", this.shootRate2_5);
		this.shootTableAlls_up1.put("2" + SPLIT_STRING + "6", this.shootRate2_6);
		this.shootTableAlls_up1.put("2" + SPLIT_STRING + "7", this.shootRate2_7);

		this.shootTableAlls_up1.put("3" + SPLIT_STRING + "4", this.shootRate3_4);
		this.shootTableAlls_up1.put("3" + SPLIT_STRING + "5", this.shootRate3_5);
		this.shootTableAlls_up1.put("3" + SPLIT_STRING + "6", this.shootRate3_6);
		this.shootTableAlls_up1.put("3" + SPLIT_STRING + "7", this.shootRate3_7);
		this.shootTableAlls_up1.put("3" + SPLIT_STRING + "8", this.shootRate3_8);

		this.shootTableAlls_up1.put("4" + SPLIT_STRING + "5", this.shootRate4_5);
		this.shootTableAlls_up1.put("4" + SPLIT_STRING + "6", this.shootRate4_6);
		this.shootTableAlls_up1.put("4" + SPLIT_STRING + "7", this.shootRate4_7);
		this.shootTableAlls_up1.put("4" + SPLIT_STRING + "8", this.shootRate4_8);
		this.shootTableAlls_up1.put("4" + SPLIT_STRING + "9", this.shootRate4_9);

		this.shootTableAlls_up1.put("5" + SPLIT_STRING + "6", this.shootRate5_6);
		this.shootTableAlls_up1.put("5" + SPLIT_STRING + "7", this.shootRate5_7);
		this.shootTableAlls_up1.put("5" + SPLIT_STRING + "8", this.shootRate5_8);
		this.shootTableAlls_up1.put("5" + SPLIT_STRING + "9", this.shootRate5_9);
		// Two-digit second numbers are stored unpadded, as in "5_10", which matches what int
		// concatenation in getShootRate produces for (5, 10).
		this.shootTableAlls_up1.put("5" + SPLIT_STRING + "10",
				this.shootRate5_10);
		this.shootTableAlls_up1.put("6" + SPLIT_STRING + "7", this.shootRate6_7);
		this.shootTableAlls_up1.put("6" + SPLIT_STRING + "8", this.shootRate6_8);
		this.shootTableAlls_up1.put("6" + SPLIT_STRING + "9", this.shootRate6_9);
		this.shootTableAlls_up1.put("6" + SPLIT_STRING + "10",
				this.shootRate6_10);
		this.shootTableAlls_up1.put("6" + SPLIT_STRING + "11",
				this.shootRate6_11);
	}

	/**
	 * All tables are built during construction, so getShootRate can be called right after new
	 * MagicInfo().
	 */
	public MagicInfo() {
		init();
	}

	// Unknown combinations fall back to the "1_2" table
	public float[] getShootRate(int bossLevel, int stageLevel) {
		// The first argument becomes the part before the separator and selects the group, and the
		// second selects the table within it, so (3, 6) looks up "3_6"; only first values 1 to 6
		// with second values first + 1 to first + 5 are stored.
		float[] shootTables = (float[]) this.shootTableAlls_up1.get(bossLevel
				+ SPLIT_STRING + stageLevel);
		// For instance, (7, 3), (1, 1) or (6, 12) build keys that are not in the map, so each
		// returns {7800, 10000}.
		if (shootTables == null) {
			shootTables = (float[]) this.shootTableAlls_up1.get("1"
					+ SPLIT_STRING + "2");
		}
		// The array returned is the one held in the map, so writing into it changes what later
		// lookups of that key return, until init replaces it. The result is not null while the
		// "1_2" entry is present.
		return shootTables;
	}

	/**
	 * Can be called again: each call builds fresh arrays from the same fixed inputs and overwrites
	 * all thirty fields and map entries, so arrays handed out earlier are no longer the ones in
	 * the map.
	 */
	public void init() {
		// Positionally this passes stageLevel = 7, bossLevel = 4 and bossRageTime = 1, the only
		// inputs to every table. Because these values cancel within each summed column, changing
		// them moves the intermediate running totals but leaves each table's last entry at 100 *
		// num.
		SRB params = new SRB(7, 4, 1);
		initShootRate(params);
	}

	// Tuning values from which the shoot-rate tables are built
	public class SRB {
		/**
		 * Scale factor applied to every table entry. The constructor sets it to 100, so a column
		 * whose terms sum to 100 ends its table at 10000.
		 */
		int num;
		/**
		 * Each array has six slots, and initShootRate reads slots 1 to 5: slot j serves the table
		 * whose second key number is the group number plus j.
		 */
		float[] base1;
		float[] mul1;
		float[] base2;
		float[] mul2;
		float[] bomb2;
		float[] base3;
		float[] mul3;
		float[] bomb3;
		float[] steel3;
		float[] base4;
		float[] mul4;
		float[] bomb4;
		float[] steel4;
		float[] ice4;
		float[] base5;
		float[] mul5;
		float[] bomb5;
		float[] steel5;
		float[] ice5;
		float[] blank5;
		float[] base6;
		float[] mul6;
		float[] bomb6;
		float[] steel6;
		float[] ice6;
		float[] blank6;
		float[] v6;

		/**
		 * For group k, base_k[j] plus the extra terms that group uses sum to 100 in each slot,
		 * because the arguments cancel. For example, with (7, 4, 1), base3[3] = 90.8 - 12 = 78.8,
		 * mul3[3] = 13, bomb3[3] = 6 and steel3[3] = 2.2 total exactly 100.
		 */
		public SRB(int stageLevel, int bossLevel, int bossRageTime) {
			this.num = 100;
			this.base1 = new float[] { 0.0F, 85 - stageLevel,
					90 - stageLevel, 91 - stageLevel, 92 - stageLevel,
					94 - stageLevel };
			this.mul1 = new float[] { 0.0F, 15 + stageLevel,
					10 + stageLevel, 9 + stageLevel, 8 + stageLevel,
					6 + stageLevel };

			// Group 2's base subtracts both stageLevel and bossLevel; mul2 adds stageLevel back
			// and bomb2 adds bossLevel back, so each slot's sum stays at 100.
			this.base2 = new float[] { 0.0F, 86 - stageLevel - bossLevel,
					90 - stageLevel - bossLevel, 91 - stageLevel - bossLevel,
					92 - stageLevel - bossLevel, 93 - stageLevel - bossLevel };

			this.mul2 = new float[] { 0.0F, 14 + stageLevel,
					8 + stageLevel, 7 + stageLevel, 6 + stageLevel,
					5 + stageLevel };

			this.bomb2 = new float[] { 0.0F, 0 + bossLevel,
					2 + bossLevel, 2 + bossLevel, 2 + bossLevel,
					2 + bossLevel };

			// From group 3 on, the base also subtracts bossRageTime, which the matching steel
			// array adds back.
			this.base3 = new float[] { 0.0F, 86 - stageLevel - bossLevel
					- bossRageTime, 90 - stageLevel - bossLevel - bossRageTime,
					90.8F - stageLevel - bossLevel - bossRageTime,
					91.8F - stageLevel - bossLevel - bossRageTime,
					91.8F - stageLevel - bossLevel - bossRageTime };

			this.mul3 = new float[] { 0.0F, 14 + stageLevel,
					8 + stageLevel, 6 + stageLevel, 5 + stageLevel,
					5 + stageLevel};

			this.bomb3 = new float[] { 0.0F, 0 + bossLevel,
					2 + bossLevel, 2 + bossLevel, 2 + bossLevel,
					2 + bossLevel };

			this.steel3 = new float[] { 0.0F, 0 + bossRageTime,
					0 + bossRageTime, 1.2F + bossRageTime,
					1.2F + bossRageTime, 1.2F + bossRageTime };

			this.base4 = new float[] { 0.0F, 90 - stageLevel - bossLevel
					- bossRageTime, 90 - stageLevel - bossLevel - bossRageTime,
					90.5F - stageLevel - bossLevel - bossRageTime,
					91.5F - stageLevel - bossLevel - bossRageTime,
					91.5F - stageLevel - bossLevel - bossRageTime };

			this.mul4 = new float[] { 0.0F, 10 + stageLevel,
					8 + stageLevel, 5 + stageLevel, 4 + stageLevel,
					4 + stageLevel };

			this.bomb4 = new float[] { 0.0F, 0 + bossLevel,
					2 + bossLevel, 2 + bossLevel, 2 + bossLevel,
					2 + bossLevel };

			this.steel4 = new float[] { 0.0F, 0 + bossRageTime,
					0 + bossRageTime, 1.2F + bossRageTime,
					1.2F + bossRageTime, 1.2F + bossRageTime };

			// The ice arrays do not depend on the arguments, and their slots 1 and 2 are zero, so
			// in those tables the ice step repeats the previous running total.
			this.ice4 = new float[] { 0.0F, 0.0F, 0.0F, 1.3F, 1.3F, 1.3F };
			this.base5 = new float[] { 0.0F, 84 - stageLevel - bossLevel
					- bossRageTime, 85 - stageLevel - bossLevel - bossRageTime,
					84 - stageLevel - bossLevel - bossRageTime,
					85 - stageLevel - bossLevel - bossRageTime,
					86 - stageLevel - bossLevel - bossRageTime };

			this.mul5 = new float[] { 0.0F, 10 + stageLevel,
					7 + stageLevel, 5 + stageLevel, 4 + stageLevel,
					3 + stageLevel };

			this.bomb5 = new float[] { 0.0F, 0 + bossLevel,
					2 + bossLevel, 2 + bossLevel, 2 + bossLevel,
					2 + bossLevel };

			this.steel5 = new float[] { 0.0F, 0 + bossRageTime,
					0 + bossRageTime, 1.2F + bossRageTime,
					1.2F + bossRageTime, 1.2F + bossRageTime };

			this.ice5 = new float[] { 0.0F, 0.0F, 0.0F, 1.3F, 1.3F, 1.3F };
			this.blank5 = new float[] { 0.0F, 6.0F, 6.0F, 6.5F, 6.5F, 6.5F };
			this.base6 = new float[] { 0.0F, 85 - stageLevel - bossLevel
					- bossRageTime, 86 - stageLevel - bossLevel - bossRageTime,
					83 - stageLevel - bossLevel - bossRageTime,
					84 - stageLevel - bossLevel - bossRageTime,
					85 - stageLevel - bossLevel - bossRageTime };

			this.mul6 = new float[] { 0.0F, 10 + stageLevel,
					7 + stageLevel, 5 + stageLevel, 4 + stageLevel,
					3 + stageLevel };

			this.bomb6 = new float[] { 0.0F, 0 + bossLevel,
					2 + bossLevel, 2 + bossLevel, 2 + bossLevel,
					2 + bossLevel };

			this.steel6 = new float[] { 0.0F, 0 + bossRageTime,
					0 + bossRageTime, 1.2F + bossRageTime,
					1.2F + bossRageTime, 1.2F + bossRageTime };

			this.ice6 = new float[] { 0.0F, 0.0F, 0.0F, 1.3F, 1.3F, 1.3F };
			// blank6 matches blank5 except in slots 1 and 2, where it is 5 rather than 6; base6 is
			// one higher there. In slots 3 to 5, base6 is one lower than base5 and v6 supplies the
			// missing 1, so every group 6 column still sums to 100.
			this.blank6 = new float[] { 0.0F, 5.0F, 5.0F, 6.5F, 6.5F, 6.5F };
			this.v6 = new float[] { 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F };
		}
	}
}
