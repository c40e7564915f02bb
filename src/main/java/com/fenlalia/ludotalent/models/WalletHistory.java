/*
 * Holds one wallet entry as public fields (a type label, an amount and a timestamp), so a database
 * snapshot can be mapped onto it field by field.
 */
package com.fenlalia.ludotalent.models;

public class WalletHistory {

    public String type;    // ADDED / WITHDRAWAL / WIN / Withdraw Request
    public int amount;
    public long timestamp;

    public WalletHistory() {} // required

    public WalletHistory(String type, int amount, long timestamp) {
        this.type = type;
        this.amount = amount;
        this.timestamp = timestamp;
    }
}
