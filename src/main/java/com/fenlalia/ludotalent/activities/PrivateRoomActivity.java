/*
 * Lets a player either create a private room with a chosen colour and bet, or join an existing
 * room by its code, and then hands off to WaitingRoomActivity. Both paths check the input, read
 * the wallet balance and continue only if the balance covers the bet. Creating a room also writes
 * it under rooms/<code>, with the host as p1. The screen opens on the join form, the Create and
 * Join tabs only switch which form is visible, and the chosen colour is kept in selectedColor
 * between taps.
 */
package com.fenlalia.ludotalent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.managers.WalletManager;

import java.security.SecureRandom;
import java.util.Random;

public class PrivateRoomActivity extends AppCompatActivity {

    RelativeLayout boxBlue, boxRed, boxGreen, boxYellow;
    ImageView checkBlue, checkRed, checkGreen, checkYellow;

    CardView tabCreate, tabJoin;
    LinearLayout layoutCreate, layoutJoin;
    ImageView btnBack;
    TextView tvBalance;


    EditText etBetAmount, etPrivateCode;
    ImageView btnPlus;
    TextView tvRoomCode;
    Button btnCreateRoom, btnJoinRoom;

    /**
     * Empty means no colour has been picked yet; createRoom refuses to go on in that state.
     */
    String selectedColor = "";
    /**
     * These defaults are written into the room when the account has no display name or no photo.
     */
    String myName = "Player";
    String myPhoto = "";

    DatabaseReference roomsRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_private_room);

        roomsRef = FirebaseDatabase.getInstance()
                .getReference("rooms");

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {

            if (user.getDisplayName() != null) {
                myName = user.getDisplayName();
            }

            if (user.getPhotoUrl() != null) {
                myPhoto = user.getPhotoUrl().toString();
            }
        }

        initializeViews();

        layoutCreate.setVisibility(View.GONE);
        layoutJoin.setVisibility(View.VISIBLE);

        loadWalletBalance();
        setupListeners();
    }

    private void initializeViews() {
        btnBack = findViewById(R.id.btnBack);
        tvBalance = findViewById(R.id.tvBalance);
        boxBlue = findViewById(R.id.boxBlue);
        boxRed = findViewById(R.id.boxRed);
        boxGreen = findViewById(R.id.boxGreen);
        boxYellow = findViewById(R.id.boxYellow);

        checkBlue = findViewById(R.id.checkBlue);
        checkRed = findViewById(R.id.checkRed);
        checkGreen = findViewById(R.id.checkGreen);
        checkYellow = findViewById(R.id.checkYellow);

        tabCreate = findViewById(R.id.tabCreate);
        tabJoin = findViewById(R.id.tabJoin);

        layoutCreate = findViewById(R.id.layoutCreate);
        layoutJoin = findViewById(R.id.layoutJoin);

        etBetAmount = findViewById(R.id.etBetAmount);
        etPrivateCode = findViewById(R.id.etPrivateCode);

        btnPlus = findViewById(R.id.btnPlus);

        tvRoomCode = findViewById(R.id.tvRoomCode);
        btnCreateRoom = findViewById(R.id.play);
        btnJoinRoom = findViewById(R.id.btnJoinRoom);
    }

    private void setupListeners() {

        tabCreate.setOnClickListener(v -> {

            layoutCreate.setVisibility(View.VISIBLE);
            layoutJoin.setVisibility(View.GONE);

        });

        tabJoin.setOnClickListener(v -> {

            layoutCreate.setVisibility(View.GONE);
            layoutJoin.setVisibility(View.VISIBLE);

        });

        btnBack.setOnClickListener(v -> finish());

        // Starts with no checkmark shown, matching the empty selectedColor.
        clearChecks();

        boxBlue.setOnClickListener(v -> selectColor("BLUE"));
        boxRed.setOnClickListener(v -> selectColor("RED"));
        boxGreen.setOnClickListener(v -> selectColor("GREEN"));
        boxYellow.setOnClickListener(v -> selectColor("YELLOW"));

        btnCreateRoom.setOnClickListener(v -> createRoom());

        btnJoinRoom.setOnClickListener(v -> {

            Toast.makeText(this, "Join Clicked", Toast.LENGTH_SHORT).show();

            joinRoom();
        });

    }

    /**
     * Checks run in this order: colour chosen, bet present, bet numeric, bet at least 20. For
     * example, "15" stops at the minimum check and "abc" stops at parsing.
     */
    private void createRoom() {

        if (selectedColor.isEmpty()) {
            Toast.makeText(this, "Please select a color", Toast.LENGTH_SHORT).show();
            return;
        }

        String betText = etBetAmount.getText().toString().trim();

        if (betText.isEmpty()) {
            Toast.makeText(this, "Enter bet amount", Toast.LENGTH_SHORT).show();
            return;
        }

        int bet;

        try {
            bet = Integer.parseInt(betText);
        } catch (Exception e) {
            Toast.makeText(this, "Invalid bet amount", Toast.LENGTH_SHORT).show();
            return;
        }

        if (bet < 20) {
            Toast.makeText(this, "Minimum bet amount is ₹20", Toast.LENGTH_SHORT).show();
            return;
        }

        WalletManager walletManager = new WalletManager(this);

        // The code is generated and the room written only after the balance covers the bet, so a
        // rejected bet leaves nothing in the database. The balance is compared here, not deducted.
        walletManager.getBalance(currentCoins -> {

            if (currentCoins < bet) {
                Toast.makeText(this, "Insufficient wallet balance", Toast.LENGTH_SHORT).show();
                return;
            }

            String roomCode = generateRoomCode();

            DatabaseReference room = roomsRef.child(roomCode);

            // Room fields are written one at a time: status "waiting", a player count of 1, the
            // bet and the host colour, then the host's entry as p1.
            room.child("status").setValue("waiting");
            room.child("playerCount").setValue(1);
            room.child("bet").setValue(bet);
            room.child("hostColor").setValue(selectedColor);

            room.child("players").child("p1").child("name").setValue(myName);
            room.child("players").child("p1").child("photo").setValue(myPhoto);
            room.child("players").child("p1").child("color").setValue(selectedColor);

            // The extras carry the code, the role and the bet; the role is sent twice, as "mode"
            // and as "isHost".
            Intent intent = new Intent(PrivateRoomActivity.this, WaitingRoomActivity.class);

            intent.putExtra("roomCode", roomCode);
            intent.putExtra("mode", "HOST");
            intent.putExtra("isHost", true);
            intent.putExtra("bet", bet);

            startActivity(intent);

        });

    }

    private void joinRoom() {

        // Upper-casing lets a code typed as "ab12cd" match the stored "AB12CD", since generated
        // codes use capitals only.
        String code = etPrivateCode.getText().toString().trim().toUpperCase();

        if (code.isEmpty()) {
            Toast.makeText(this, "Enter Room Code", Toast.LENGTH_SHORT).show();
            return;
        }

        // Room codes are made of letters and digits only; any other code names no room.
        if (!code.matches("[A-Z0-9]+")) {
            Toast.makeText(this, "Room not found", Toast.LENGTH_SHORT).show();
            return;
        }

        roomsRef.child(code).get().addOnSuccessListener(snapshot -> {

            if (!snapshot.exists()) {
                Toast.makeText(this, "Room not found", Toast.LENGTH_SHORT).show();
                return;
            }

            // A room without a readable bet is treated as the ₹20 minimum that createRoom
            // enforces.
            Integer betValue = snapshot.child("bet").getValue(Integer.class);

            if (betValue == null) {
                betValue = 20;
            }

            int bet = betValue;

            WalletManager walletManager = new WalletManager(this);

            // The joiner must also hold at least the room's bet; for example, a bet of 50 against
            // a balance of 40 stops here with a toast.
            walletManager.getBalance(currentCoins -> {

                if (currentCoins < bet) {
                    Toast.makeText(this, "Insufficient wallet balance", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(PrivateRoomActivity.this, WaitingRoomActivity.class);

                intent.putExtra("roomCode", code);
                intent.putExtra("mode", "GUEST");
                intent.putExtra("isHost", false);
                intent.putExtra("bet", bet);

                startActivity(intent);

            });

        }).addOnFailureListener(e -> Toast.makeText(this, "Failed to join room", Toast.LENGTH_SHORT).show());
    }

    /**
     * clearChecks runs first, so at most one checkmark is visible after any tap, and the new
     * choice replaces the old one.
     */
    private void selectColor(String color) {

        clearChecks();

        selectedColor = color;

        if (color.equals("BLUE")) checkBlue.setVisibility(View.VISIBLE);

        if (color.equals("RED")) checkRed.setVisibility(View.VISIBLE);

        if (color.equals("GREEN")) checkGreen.setVisibility(View.VISIBLE);

        if (color.equals("YELLOW")) checkYellow.setVisibility(View.VISIBLE);

    }

    private void clearChecks() {

        checkBlue.setVisibility(View.GONE);
        checkRed.setVisibility(View.GONE);
        checkGreen.setVisibility(View.GONE);
        checkYellow.setVisibility(View.GONE);

    }

    /**
     * The balance is shown once, at creation; the label is not refreshed while this screen stays
     * open.
     */
    private void loadWalletBalance() {

        WalletManager walletManager = new WalletManager(this);

        walletManager.getBalance(coins -> tvBalance.setText("₹ " + coins));
    }

    /**
     * Builds a 6-character code by picking each character uniformly from the 36 capitals and
     * digits, which gives 36^6 = 2,176,782,336 possible codes.
     */
    private String generateRoomCode() {

        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

        // The room code is the only secret needed to join a private room
        Random random = new SecureRandom();

        StringBuilder code = new StringBuilder();

        for (int i = 0; i < 6; i++) {
            code.append(chars.charAt(random.nextInt(chars.length())));
        }

        return code.toString();
    }

}
