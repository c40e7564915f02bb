package com.fenlalia.ludotalent.managers;

import android.content.Context;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.fenlalia.ludotalent.models.WalletHistory;

public class WalletManager {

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

        if (uid == null) return;

        DatabaseReference historyRef =
                FirebaseDatabase.getInstance()
                        .getReference("Users")
                        .child(uid)
                        .child("walletHistory");

        String historyId = historyRef.push().getKey();

        if (historyId == null) return;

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
        userRef.child("wallet").setValue(coins);
    }

    // =========================
    // ADD MONEY
    // =========================
    public void addCoins(int amount) {

        getBalance(currentBalance -> {

            int newBalance = currentBalance + amount;

            userRef.child("wallet").setValue(newBalance);

            // ✅ ADD HISTORY
            saveHistory("ADDED", amount);
        });
    }

    // =========================
    // DEDUCT COINS
    // =========================
    public void deductCoins(int amount, BalanceCallback callback) {

        getBalance(currentBalance -> {

            Log.e("WALLET", "Balance = " + currentBalance);
            Log.e("WALLET", "Amount = " + amount);
            Log.e("WALLET", "Balance < Amount = " + (currentBalance < amount));

            if (currentBalance < amount) {
                callback.onBalanceLoaded(-1);
                return;
            }

            int newBalance = currentBalance - amount;

            Log.e("WALLET", "New Balance = " + newBalance);

            userRef.child("wallet").setValue(newBalance);

            saveHistory("WITHDRAWAL", amount);

            callback.onBalanceLoaded(newBalance);
        });
    }

    // =========================
    // WIN REWARD
    // =========================
    public void rewardWinner(int totalCoins){

        getBalance(currentBalance -> {

            int newBalance = currentBalance + totalCoins;

            userRef.child("wallet")
                    .setValue(newBalance)
                    .addOnSuccessListener(unused -> {

                        saveHistory("WIN", totalCoins);

                    });

        });
    }


    public interface BalanceCallback {
        void onBalanceLoaded(int balance);
    }


}
