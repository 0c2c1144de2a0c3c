/*
 * Stores one user's partner criteria as a row keyed by uid, so FinalDb.saveOrReplace on the same
 * uid replaces the row instead of adding a second one. Every field is an Integer, so each maps to
 * an INTEGER column, and a null field is skipped by inserts and updates. minEdu holds an EduEnum
 * key and minIncome an IncomeEnum key; getEdu and getIncome turn them back into items, mapping
 * null or unknown keys to DEFAULT.
 */
package com.privolix.qiuai.dao.domain;

import com.privolix.qiuai.dao.orm.annotation.Id;
import com.privolix.qiuai.dao.orm.annotation.Table;

import java.io.Serializable;

/**
 * 择偶条件（期待的TA）；本地存于user_want表，每个用户一行
 */
@Table("user_want")
public class UserWantDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 用户id */
	@Id
	private Integer uid;
	/** 居住省份代码 */
	private Integer province;
	/**
	 * The age and height bounds below are stored exactly as given; nothing here checks that a
	 * minimum stays at or below its maximum.
	 */
	private Integer minAge;
	private Integer maxAge;
	private Integer minHeight;
	private Integer maxHeight;
	/** 最低学历 EduEnum */
	private Integer minEdu;
	/** 最低收入 IncomeEnum */
	private Integer minIncome;

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Integer getProvince() {
		return province;
	}

	public void setProvince(Integer province) {
		this.province = province;
	}

	public Integer getMinAge() {
		return minAge;
	}

	public void setMinAge(Integer minAge) {
		this.minAge = minAge;
	}

	public Integer getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(Integer maxAge) {
		this.maxAge = maxAge;
	}

	public Integer getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(Integer minHeight) {
		this.minHeight = minHeight;
	}

	public Integer getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(Integer maxHeight) {
		this.maxHeight = maxHeight;
	}

	public Integer getMinEdu() {
		return minEdu;
	}

	public void setMinEdu(Integer minEdu) {
		this.minEdu = minEdu;
	}

	public Integer getMinIncome() {
		return minIncome;
	}

	public void setMinIncome(Integer minIncome) {
		this.minIncome = minIncome;
	}
}
