package com.briletix.model.fonts.bean;

/**
 * Plain holder pairing an order id with an order request string, with no logic of its own.
 */
public class PayOrder {
	private String orderId;
	private String orderReqInfo;


	public String getOrderId() {
		return orderId;
	}


	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}


	public String getOrderReqInfo() {
		return orderReqInfo;
	}


	public void setOrderReqInfo(String orderReqInfo) {
		this.orderReqInfo = orderReqInfo;
	}

}
