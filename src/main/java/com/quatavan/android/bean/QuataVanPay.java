/*
 * Builds the order details for a purchase on top of the inherited role data, so one object carries
 * both the item and the buying character. Most setters return this for chaining, and the
 * overridden role setters narrow their return type so one chain can mix both kinds, for example
 * new QuataVanPay().setServerId("1").setProductPrice("6"). Every value, numbers included, is held
 * as a String.
 */
package com.quatavan.android.bean;

public class QuataVanPay extends QuataVanRole {

    /**
     * CP订单号
     */
    private String orderNum;
    /**
     * 商品id
     */
    private String productId;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 商品描述
     */
    private String productDesc;
    /**
     * 商品个数
     */
    private String productCount;
    /**
     * 商品价格
     */
    private String productPrice;

    /**
     * 扩展信息
     */
    private String extInfo;
    /**
     * 扩展信息签名
     */
    private String extSign;

    /**
     * 货币名称
     */
    private String currencyName;
    /**
     * 充值比例
     */
    private String exchangeRate;


    /**
     * The implicit super() runs first, so the role defaults are already in place. These four
     * fields then get defaults, while order number, product id, name, price, signature and
     * exchange rate stay null until set.
     */
    public QuataVanPay() {
        extInfo = "";
        productCount = "1";
        productDesc = "无";
        currencyName = "金币";
    }

    public String getExtSign() {
        return extSign;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit inside a setter chain.
     */
    public void setExtSign(String extSign) {
        this.extSign = extSign;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getExtInfo() {
        return extInfo;
    }

    /**
     * 设置透传信息（可选）
     *
     * @param extInfo 透传信息
     */
    public QuataVanPay setExtInfo(String extInfo) {
        this.extInfo = extInfo;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * The product id has no default, so it stays null until this is called.
     */
    public QuataVanPay setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * 设置商品名称
     *
     * @param productName 商品名称
     */
    public QuataVanPay setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getProductDesc() {
        return productDesc;
    }

    /**
     * 设置商品描述(可选，默认无)
     *
     * @param productDesc 商品描述
     */
    public QuataVanPay setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }

    public String getProductCount() {
        return productCount;
    }

    /**
     * 设置商品数量(可选，默认1)
     *
     * @param productCount 商品数量（可选，默认1）
     */
    public QuataVanPay setProductCount(String productCount) {
        // The count is a String, so no parsing or range check happens here; "0" or "abc" are
        // stored exactly as given.
        this.productCount = productCount;
        return this;
    }

    public String getProductPrice() {
        return productPrice;
    }

    /**
     * 设置商品价格
     *
     * @param productPrice 商品价格
     */
    public QuataVanPay setProductPrice(String productPrice) {
        // Stored as given, with no format or sign check.
        this.productPrice = productPrice;
        return this;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    /**
     * Replaces the default currency text set in the constructor.
     */
    public QuataVanPay setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
        return this;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    /**
     * No link to productPrice or currencyName is enforced; each is stored independently as text.
     */
    public QuataVanPay setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
        return this;
    }

    /**
     * The cast is sound because the base setter returns this, which here is a QuataVanPay. Each
     * override below follows the same pattern only to keep the subclass type through a chain.
     */
    @Override
    public QuataVanPay setRoleId(String roleId) {
        return (QuataVanPay) super.setRoleId(roleId);
    }

    @Override
    public QuataVanPay setRoleName(String roleName) {
        return (QuataVanPay) super.setRoleName(roleName);
    }

    @Override
    public QuataVanPay setRoleLevel(String roleLevel) {
        return (QuataVanPay) super.setRoleLevel(roleLevel);
    }

    @Override
    public QuataVanPay setServerId(String serverId) {
        return (QuataVanPay) super.setServerId(serverId);
    }

    @Override
    public QuataVanPay setServerName(String serverName) {
        return (QuataVanPay) super.setServerName(serverName);
    }

    @Override
    public QuataVanPay setBalance(String balance) {
        return (QuataVanPay) super.setBalance(balance);
    }

    @Override
    public QuataVanPay setCreateTime(String createTime) {
        return (QuataVanPay) super.setCreateTime(createTime);
    }

    @Override
    public QuataVanPay setPartyId(String partyId) {
        return (QuataVanPay) super.setPartyId(partyId);
    }

    @Override
    public QuataVanPay setPartyName(String partyName) {
        return (QuataVanPay) super.setPartyName(partyName);
    }

    @Override
    public QuataVanPay setVipLevel(String vipLevel) {
        return (QuataVanPay) super.setVipLevel(vipLevel);
    }

    @Override
    public QuataVanPay setRolePower(String rolePower) {
        return (QuataVanPay) super.setRolePower(rolePower);
    }

    @Override
    public QuataVanPay setRoleEvent(Event roleEvent) {
        return (QuataVanPay) super.setRoleEvent(roleEvent);
    }

    @Override
    public QuataVanPay setReincarnation(String reincarnation) {
        return (QuataVanPay) super.setReincarnation(reincarnation);
    }

    @Override
    public QuataVanPay setProfession(String profession) {
        return (QuataVanPay) super.setProfession(profession);
    }

    @Override
    public QuataVanPay setGender(Gender gender) {
        return (QuataVanPay) super.setGender(gender);
    }

    /**
     * 设置订单号
     * @param orderNum 订单号
     */
    public void setOrderNum(String orderNum) {
        // Like setExtSign, this returns void, so the order number has to be set in its own
        // statement after any chain.
        this.orderNum = orderNum;
    }
}
