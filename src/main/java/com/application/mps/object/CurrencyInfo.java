/*
 * Pairs a currency type with its exchange rate, both kept as the strings given, so any parsing or
 * formatting is left to whoever reads them.
 */
package com.application.mps.object;

/**
 * 匯率資訊
 */
public class CurrencyInfo {
    private String
            currencyType,  // 幣別
            rate;          // 匯率

    public CurrencyInfo(String currencyType, String rate) {
        this.currencyType = currencyType;
        this.rate = rate;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getRate() {
        return rate;
    }
}
