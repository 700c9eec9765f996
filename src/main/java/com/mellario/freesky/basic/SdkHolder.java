/*
 * Holds the single FsSdkBasic instance, created when this class is first initialized.
 */
package com.mellario.freesky.basic;

final class SdkHolder {

	public static final FsSdkBasic sdk = new FsSdkBasic();

	private SdkHolder() {
	}

}
