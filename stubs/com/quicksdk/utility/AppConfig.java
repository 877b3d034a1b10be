// Stand-in for the outside QuickSDK aggregation SDK (not shipped with this project).
package com.quicksdk.utility;

/** The product and channel this build runs as. */
public class AppConfig {
    /** The one channel this app ships (taken from its adapter package, bazhang7723). */
    private static final int CHANNEL_TYPE = 7723;

    private static final AppConfig instance = new AppConfig();

    private String productCode = "";
    private String productKey = "";

    public static AppConfig getInstance() {
        return instance;
    }

    public int getChannelType() {
        return CHANNEL_TYPE;
    }

    /** The product code given to Sdk.init; empty before. */
    public String getProductCode() {
        return productCode;
    }

    public void setProduct(String productCode, String productKey) {
        this.productCode = productCode;
        this.productKey = productKey;
    }
}
