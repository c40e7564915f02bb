/*
 * Keeps the signed-in user's coin balance at Users/<uid>/wallet in the Realtime Database and
 * records credits and debits under Users/<uid>/walletHistory. The constructor resolves the user
 * node once, and every public method then works through that reference, while saveHistory looks
 * the uid up again on each call. Credits use server-side increments, and the debit runs as a
 * transaction that refuses to go below zero. Balances and debit results reach callers through
 * BalanceCallback.
 */
package com.fenlalia.ludotalent.managers;

import android.content.Context;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.fenlalia.ludotalent.models.WalletHistory;

public class WalletManager {

    /**
     * Stays null when no user is signed in at construction, and every public method dereferences
     * it, so build a WalletManager only after sign-in.
     */
    private DatabaseReference userRef;

    public WalletManager(Context context) {

        String uid = FirebaseAuth.getInstance().getUid();

        if (uid != null) {
            userRef = FirebaseDatabase.getInstance()
                    .getReference("Users")
                    .child(uid);
        }
    }

    // =========================
    // GET BALANCE
    // =========================
    public void getBalance(BalanceCallback callback) {

        userRef.child("wallet").get()
                .addOnSuccessListener(snapshot -> {

                    Log.e("WALLET", "Exists = " + snapshot.exists());
                    Log.e("WALLET", "Raw = " + snapshot.getValue());

                    Integer walletObj = snapshot.getValue(Integer.class);

                    Log.e("WALLET", "Parsed = " + walletObj);

                    // A missing wallet node parses to null and is reported as 0, so a new user
                    // reads an empty balance rather than an error.
                    int wallet = walletObj == null ? 0 : walletObj;

                    callback.onBalanceLoaded(wallet);
                });
    }


    // =========================
// SAVE WALLET HISTORY
// =========================
    private void saveHistory(String type, int amount) {

        String uid = FirebaseAuth.getInstance().getUid();

        Log.e("WALLET_HISTORY", "UID = " + uid);

        // With no signed-in user, nothing is written and no error reaches the caller.
        if (uid == null) return;

        DatabaseReference historyRef =
                FirebaseDatabase.getInstance()
                        .getReference("Users")
                        .child(uid)
                        .child("walletHistory");

        // push() makes a new unique, time-ordered child key, so entries never overwrite each other
        // and list in creation order.
        String historyId = historyRef.push().getKey();

        if (historyId == null) return;

        // The entry stores the kind (ADDED, WITHDRAWAL or WIN from this class), the amount as
        // passed and the device clock in milliseconds.
        WalletHistory walletHistory =
                new WalletHistory(
                        type,
                        amount,
                        System.currentTimeMillis()
                );

        historyRef.child(historyId)
                .setValue(walletHistory)
                .addOnSuccessListener(e -> Log.e("WALLET_HISTORY", "HISTORY SAVED"))
                .addOnFailureListener(e -> Log.e("WALLET_HISTORY", "SAVE FAILED", e));
    }

    // =========================
    // SET BALANCE
    // =========================
    public void setBalance(int coins) {
        // Overwrites the balance with an absolute value, unlike the increments below, and records
        // no history entry.
        userRef.child("wallet").setValue(coins);
    }

    // =========================
    // ADD MONEY
    // =========================
    public void addCoins(int amount) {

        // One atomic add, so that changes close together all count.
        userRef.child("wallet").setValue(ServerValue.increment(amount));

        // ✅ ADD HISTORY
        saveHistory("ADDED", amount);
    }

    // =========================
    // DEDUCT COINS
    // =========================
    public void deductCoins(int amount, BalanceCallback callback) {

        // The balance is checked and lowered in one transaction, so that changes close together
        // all count; a refused or failed one gives -1.
        userRef.child("wallet").runTransaction(new Transaction.Handler() {

            @Override
            public Transaction.Result doTransaction(MutableData currentData) {

                Integer walletObj = currentData.getValue(Integer.class);

                // A missing wallet counts as 0, so any positive amount is then refused.
                int currentBalance = walletObj == null ? 0 : walletObj;

                Log.e("WALLET", "Balance = " + currentBalance);
                Log.e("WALLET", "Amount = " + amount);
                Log.e("WALLET", "Balance < Amount = " + (currentBalance < amount));

                // Worked case: with a balance of 50 and an amount of 30, the transaction writes
                // 20; with a balance of 20 and an amount of 30, it aborts and leaves the node
                // unchanged. The library may rerun this method when the stored value changed
                // meanwhile, so it must only read and write currentData.
                if (currentBalance < amount) {
                    return Transaction.abort();
                }

                currentData.setValue(currentBalance - amount);

                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {

                if (!committed) {
                    callback.onBalanceLoaded(-1);
                    return;
                }

                // This is the committed balance after the deduction, for example 20 in the case
                // above.
                int newBalance = currentData.getValue(Integer.class);

                Log.e("WALLET", "New Balance = " + newBalance);

                // History is written only after a committed deduction, so a refused withdrawal
                // leaves no entry.
                saveHistory("WITHDRAWAL", amount);

                callback.onBalanceLoaded(newBalance);
            }
        });
    }

    // =========================
    // WIN REWARD
    // =========================
    public void rewardWinner(int totalCoins){

        // One atomic add, so that changes close together all count.
        userRef.child("wallet")
                .setValue(ServerValue.increment(totalCoins))
                .addOnSuccessListener(unused -> {

                    // The WIN entry is written only once the increment has succeeded.
                    saveHistory("WIN", totalCoins);

                });
    }


    /**
     * Carries the stored value from getBalance, or the new balance or -1 from deductCoins.
     */
    public interface BalanceCallback {
        void onBalanceLoaded(int balance);
    }


}
