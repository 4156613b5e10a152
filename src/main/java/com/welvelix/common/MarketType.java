package com.welvelix.common;

/**
 * Supported app markets.
 */
public enum MarketType {
    /**
     * App markets distinguished by the shared code.
     */
    AndroidMarket, AmazonMarket
}
