package com.soldeza.sdk.game.bean;

/**
 * 服务器给出的一种支付方式
 */
public class PayInfo {

	private String pay_type;
	private String pay_name;
	private String is_wap;

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

	public void setIs_wap(String is_wap) {
		this.is_wap = is_wap;
	}
}
