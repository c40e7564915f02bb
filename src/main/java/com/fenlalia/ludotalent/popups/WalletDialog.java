/*
 * Shows the wallet popup with a withdraw tab and a history tab. The balance label reads the
 * balance cached in the local "WALLET" preferences, but a withdrawal is checked against the wallet
 * value in the user's Realtime Database node. sendWithdrawalRequest reads that node, deducts the
 * coins in a transaction, and then writes a history entry and a record under "WithdrawalRequests".
 * If that record fails to save, it undoes the deduction and the entry. loadHistory fills
 * historyList, the list shared with the RecyclerView adapter, newest first.
 */
package com.fenlalia.ludotalent.popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.activities.HomeActivity;
import com.fenlalia.ludotalent.models.WalletHistory;
import com.fenlalia.ludotalent.models.WalletHistoryAdapter;
import com.fenlalia.ludotalent.models.WithdrawalRequest;

import java.util.ArrayList;

public class WalletDialog {
    Dialog dialog;
    private RecyclerView rvHistory;
    /**
     * The adapter is given this same list object, so the history view updates by clearing or
     * filling the list and then calling notifyDataSetChanged.
     */
    private ArrayList<WalletHistory> historyList = new ArrayList<>();
    private WalletHistoryAdapter adapter;
    Context context;
    public WalletDialog(Context context) {
        this.context = context;
    }

    public void show() {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.wallet_popup);

        ImageView btnCloseWallet = dialog.findViewById(R.id.btnCloseWallet);

        Button btnWithdrawTab = dialog.findViewById(R.id.btnWithdrawTab);
        Button btnHistoryTab  = dialog.findViewById(R.id.btnHistoryTab);

        LinearLayout layoutWithdraw = dialog.findViewById(R.id.layoutWithdraw);
        LinearLayout layoutHistory  = dialog.findViewById(R.id.layoutHistory);

        rvHistory = dialog.findViewById(R.id.rvHistory);
        EditText etPaytm = dialog.findViewById(R.id.etPaytm);
        EditText etCoins = dialog.findViewById(R.id.etCoins);
        TextView btnWithdrawal = dialog.findViewById(R.id.btnWithdrawal);
        TextView tvWalletBalance=dialog.findViewById(R.id.tvWalletBalance);

        SharedPreferences prefs =
                context.getSharedPreferences("WALLET", Context.MODE_PRIVATE);
        adapter = new WalletHistoryAdapter(historyList);
        rvHistory.setLayoutManager(new LinearLayoutManager(context));
        rvHistory.setAdapter(adapter);
        // The balance shown is the value cached on this device, or 0 if there is none; the
        // database wallet decides whether a withdrawal goes through.
        tvWalletBalance.setText("Coins : "+prefs.getInt("balance",0));

        // The active tab is drawn at full opacity and the other at half, and the withdraw tab
        // starts active.
        btnWithdrawTab.setAlpha(1f);
        btnHistoryTab.setAlpha(0.5f);

        btnWithdrawTab.setOnClickListener(v -> {

            layoutWithdraw.setVisibility(View.VISIBLE);
            layoutHistory.setVisibility(View.GONE);

            btnWithdrawTab.setAlpha(1f);
            btnHistoryTab.setAlpha(0.5f);

        });

        // Switching to history empties the list at once so old rows disappear, then reloads from
        // the database on every switch.
        btnHistoryTab.setOnClickListener(v -> {

            layoutWithdraw.setVisibility(View.GONE);
            layoutHistory.setVisibility(View.VISIBLE);

            btnWithdrawTab.setAlpha(0.5f);
            btnHistoryTab.setAlpha(1f);
            historyList.clear();
            adapter.notifyDataSetChanged();
            loadHistory();

        });

        btnWithdrawal.setOnClickListener(v -> {
            // Checks run in order, and the first failure shows a toast and stops: empty number,
            // empty amount, not an int, under 100.
            String phone = etPaytm.getText().toString().trim();
            String coinsStr = etCoins.getText().toString().trim();

            if(phone.isEmpty()){
                Toast.makeText(context,"Enter Paytm Number",Toast.LENGTH_SHORT).show();
                return;
            }
            if(coinsStr.isEmpty()){
                Toast.makeText(context,"Enter Coins",Toast.LENGTH_SHORT).show();
                return;
            }

            int coins;
            // Text that is not a whole number, or is past the int range such as "3000000000",
            // throws here and is rejected.
            try {
                coins = Integer.parseInt(coinsStr);
            } catch (NumberFormatException e) {
                Toast.makeText(context, "Invalid amount", Toast.LENGTH_SHORT).show();
                return;
            }
            // This also rejects zero and negative amounts such as "-5".
            if(coins < 100){

                Toast.makeText(context,
                        "Minimum Withdrawal amount is 100",
                        Toast.LENGTH_SHORT).show();

                return;
            }

            sendWithdrawalRequest(phone,coins);
        });


        btnCloseWallet.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Runs only with a signed-in user, and every later step happens in nested database callbacks.
     */
    private void sendWithdrawalRequest(String phone,int amount){
        String uid =
                FirebaseAuth.getInstance().getUid();
        if(uid == null){
            Toast.makeText(context,
                    "User not logged in",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        DatabaseReference userRef =
                FirebaseDatabase.getInstance().getReference("Users").child(uid);

        // 🔥 get user data
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Name and email are read here so the request record can carry them.
                String name =
                        snapshot.child("name").getValue(String.class);
                String email =
                        snapshot.child("email").getValue(String.class);
                Long wallet =
                        snapshot.child("wallet").getValue(Long.class);
                // A missing wallet counts as 0, so any request of 100 or more fails here. This
                // check gives quick feedback from the read, and the transaction below has the
                // final say.
                int balance = wallet == null ? 0 : wallet.intValue();
                if(amount>balance){
                    Toast.makeText(context,
                            "Insufficient Wallet Balance",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // 🔥 reduce wallet, checking the balance again in the same transaction, so that two
                // requests close together cannot spend the same coins
                snapshot.getRef()
                        .child("wallet")
                        .runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData current) {
                        // For example, a stored 500 and a request of 200 store 300 and commit,
                        // while a stored 150 or no value aborts and leaves the wallet unchanged.
                        Long now = current.getValue(Long.class);
                        if (now == null || now < amount) return Transaction.abort();
                        current.setValue(now - amount);
                        return Transaction.success(current);
                    }

                    @Override
                    public void onComplete(DatabaseError error, boolean committed, DataSnapshot data) {
                        // Not committed covers both an abort and a database error, and both show
                        // the same balance message.
                        if (!committed) {
                            Toast.makeText(context,
                                    "Insufficient Wallet Balance",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The committed value is the new balance, cached so the balance label
                        // shows it the next time the wallet opens.
                        int newBalance = data.getValue(Long.class).intValue();
                        // 🔥 update local storage
                        SharedPreferences prefs = context.getSharedPreferences("WALLET",Context.MODE_PRIVATE);
                        prefs.edit().putInt("balance",newBalance).apply();

                        WalletHistory historyItem =
                                new WalletHistory(
                                        "Withdraw Request",
                                        amount,
                                        System.currentTimeMillis()
                                );
                        // push creates a new child key under the user's walletHistory, and the
                        // write starts without waiting for its result.
                        DatabaseReference historyEntry = snapshot.getRef()
                                .child("walletHistory")
                                .push();
                        historyEntry.setValue(historyItem);

                        DatabaseReference requestRef=FirebaseDatabase.getInstance().getReference("WithdrawalRequests");
                        // push().getKey() makes the id locally, and the same id is both the
                        // record's key and its requestId field.
                        String requestId = requestRef.push().getKey();
                        if(requestId == null){
                            Toast.makeText(context,
                                    "Something went wrong",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 🔥 create request object
                        WithdrawalRequest request =
                                new WithdrawalRequest(
                                        requestId,
                                        uid,
                                        name,
                                        email,
                                        phone,
                                        amount,
                                        "Pending",
                                        System.currentTimeMillis()
                                );
                        // On success the popup closes and HomeActivity starts with CLEAR_TOP,
                        // which removes activities above an existing HomeActivity in the task. The
                        // current activity is finished when the context is one.
                        requestRef.child(requestId).setValue(request).addOnSuccessListener(v->{
                            Toast.makeText(context,
                                    "Withdrawal request sent successfully",
                                    Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            Intent intent = new Intent(context, HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            if(context instanceof Activity){
                                ((Activity) context).finish();
                            }
                        }).addOnFailureListener(e -> {
                            // No request was made: the coins and the history entry are taken back.
                            snapshot.getRef().child("wallet").setValue(ServerValue.increment(amount));
                            // The server-side increment above adds the coins back to whatever the
                            // wallet holds at that moment. Removing the saved reference drops
                            // exactly the history item written above, and the cached balance
                            // returns to its value before the deduction, e.g. 300 + 200 = 500.
                            historyEntry.removeValue();
                            prefs.edit().putInt("balance", newBalance + amount).apply();
                            Toast.makeText(context,
                                    "Something went wrong",
                                    Toast.LENGTH_SHORT).show();
                        });
                    }
                });
            }
            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read shows the database error message, and nothing is deducted.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Without a signed-in user nothing loads and the history stays empty.
     */
    private void loadHistory(){
        String uid =
                FirebaseAuth.getInstance().getUid();
        if(uid==null) return;

        DatabaseReference ref =
                FirebaseDatabase.getInstance()
                        .getReference("Users")
                        .child(uid)
                        .child("walletHistory");
        // The query returns entries in ascending timestamp order, and inserting each at index 0
        // reverses them: timestamps 100, 200, 300 end up as 300, 200, 100, newest first.
        ref.orderByChild("timestamp")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        Log.e("WALLET_HISTORY",
                                "COUNT = "+snapshot.getChildrenCount());
                        Log.e("HISTORY_TEST",
                                "COUNT = "+snapshot.getChildrenCount());
                        // Clearing again here means each finished load replaces the list rather
                        // than adding to rows from an earlier load.
                        historyList.clear();
                        for(DataSnapshot d : snapshot.getChildren()){
                            Log.e("HISTORY_TEST",
                                    "DATA = "+d.getValue());
                            WalletHistory item =
                                    d.getValue(WalletHistory.class);
                            // Children that cannot be mapped to a WalletHistory are skipped.
                            if(item != null){
                                Log.e("HISTORY_TEST",
                                        "TYPE = "+item.type+
                                                " AMOUNT = "+item.amount);
                                historyList.add(0,item);
                            }
                        }
                        Log.e("HISTORY_TEST",
                                "LIST SIZE = "+historyList.size());
                        // One refresh after the loop redraws the whole list.
                        adapter.notifyDataSetChanged();
                    }
                    @Override
                    public void onCancelled(DatabaseError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
