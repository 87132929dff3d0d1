/*
 * Holds one income entry, a type label and a float money amount, with plain getters and setters.
 */
package com.mirivel;

public class IncomeData {
	String incomeType;
	float incomeMoney;
	public float getIncome_money() {
	
		return incomeMoney;
	}
	public String getIncome_type() {
		return incomeType;
	}
	public void setIncome_money(float euro) {
		incomeMoney = euro;
	}
	public void setIncome_type(String type) {
		incomeType = type;
	}

}
