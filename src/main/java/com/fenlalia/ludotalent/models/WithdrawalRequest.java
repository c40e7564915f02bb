/*
 * Holds one payout request: its id, the requesting user's uid, name, email and payment number, the
 * amount, a status text and a time value supplied by the caller, with an empty constructor for
 * Firebase mapping.
 */
package com.fenlalia.ludotalent.models;

public class WithdrawalRequest {

    public String requestId;

    public String uid;
    public String name;
    public String email;
    public String paytmNumber;

    public int amount;

    public String status;
    public long time;

    public WithdrawalRequest(){}

    public WithdrawalRequest(
            String requestId,
            String uid,
            String name,
            String email,
            String paytmNumber,
            int amount,
            String status,
            long time
    ){

        this.requestId = requestId;
        this.uid = uid;
        this.name = name;
        this.email = email;
        this.paytmNumber = paytmNumber;

        this.amount = amount;

        this.status = status;
        this.time = time;
    }
}
