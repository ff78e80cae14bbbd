package com.soldeza.sdk.game.bean;

import java.io.Serializable;

/**
 * 要购买的商品，TfyUtil.BeginPay 填好后交给支付页
 */
public class PayProductInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String amount;
	public String productname;
	public String userid;
	public String type;
	public String productid;
	public String key;
	public String roleid;
	public String serverid;
	public String attach;
}
