package com.sydedor.AdPublisher;

/** The app's award callback: called once the server has confirmed an award. */
public interface e {

	void a(String currencyName, float receiveAmount, float totalAmount, String serverOrderId);
}
