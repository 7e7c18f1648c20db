/*
 * API base URLs per environment, each with scheme and trailing /v1/. toString returns the URL, so
 * a relative path can be appended directly.
 */
package com.braririo.lib.nuwaoauthjavaclient;

public enum EndPoint {
	TEST_V1("https://testapi.vendor.example/v1/"),
	DEV_V1("https://dev-api.vendor.example/v1/"),
	UAT_V1("https://uat-api.vendor.example/v1/"),
	STAGING_V1("https://staging-api.vendor.example/v1/"),
	PRODUCTION_V1("https://api.vendor.example/v1/");

	private String mValue;
	EndPoint(String value) {
		mValue = value;
	}

	@Override
	public String toString() {
		return mValue;
	}
}
