/*
 * Plain holder for a policy's key, holder name, start address, start time and email, all kept as
 * text with a getter and setter each; nothing here checks or formats the values.
 */
package com.lanrono.driver.bean;

/** An order's insurance policy. */
public class Insurance {
	private String InsuranseKey;
	private String Name;
	private String StartAddress;
	private String InsuranceStartTime;
	private String Email;

	public String getInsuranseKey() {
		return InsuranseKey;
	}

	public void setInsuranseKey(String insuranseKey) {
		InsuranseKey = insuranseKey;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getStartAddress() {
		return StartAddress;
	}

	public void setStartAddress(String startAddress) {
		StartAddress = startAddress;
	}

	public String getInsuranceStartTime() {
		return InsuranceStartTime;
	}

	public void setInsuranceStartTime(String insuranceStartTime) {
		InsuranceStartTime = insuranceStartTime;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}
}
