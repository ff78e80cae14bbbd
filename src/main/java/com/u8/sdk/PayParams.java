/*
 * A plain mutable holder that the game fills through setters and passes to IPay.pay. Nothing is
 * validated, so an unset number stays 0 and an unset string stays null.
 */
package com.u8.sdk;

/**
 * One order the game asks to pay. Price is in yuan, passed on unchanged as the amount.
 */
public class PayParams {

    private int buyNum;
    /**
     * An int, so only whole yuan fit: 6 means 6 yuan, and a price such as 0.99 can't be expressed.
     */
    private int price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private int roleLevel;
    private String roleName;
    /**
     * Kept as a string here, while UserExtraData stores its server id as an int, so passing one to
     * the other needs a conversion such as Integer.parseInt.
     */
    private String serverId;
    private String serverName;
    private String vip;
    /**
     * Free text carried with the order; this holder puts no limit on its length or format.
     */
    private String extension;
    private String channelOrderID;

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setChannelOrderID(String channelOrderID) {
        this.channelOrderID = channelOrderID;
    }
}
