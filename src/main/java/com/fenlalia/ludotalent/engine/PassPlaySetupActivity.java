/*
 * Lets the user pick a player count from one to four and the players' colors, then starts
 * GameActivity with the chosen mode and colors. onCreate binds the views and wires the count
 * cards, the color boxes, the close button and the play button. Picking a count clears every
 * chosen color, and each color tap fills player slots according to the current count. startGame
 * checks that the needed slots are filled, builds the color list, puts it in turn order and passes
 * everything to the game as Intent extras.
 */
package com.fenlalia.ludotalent.engine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.activities.GameActivity;

import java.util.ArrayList;

public class PassPlaySetupActivity extends AppCompatActivity {
    /**
     * Seating order that sortColors follows, so colors reach the game in turn order whatever order
     * they were tapped in.
     */
    private static final String[] TURN_ORDER = { "RED", "GREEN", "BLUE", "YELLOW" };
    /**
     * The selected card, from 1 to 4; it decides which branch selectColor and startGame take.
     */
    private int playerCount = 1;
    /**
     * In three-player mode, the slot (1 to 3) that the next tapped color fills.
     */
    private int selectingPlayer = 1;
    /**
     * An empty string means the slot has no color yet; startGame checks for that with isEmpty.
     */
    private String player1Color = "", player2Color = "", player3Color = "";

    private CardView cardOne, cardTwo, cardThree, cardFour;
    private RelativeLayout boxBlue, boxRed, boxGreen, boxYellow;
    private ImageView checkBlue, checkRed, checkGreen, checkYellow;
    private Button btnPlay;
    private ImageView btnClose;
    private TextView tvSelectPlayers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_play_setup);
        initViews();
        setupPlayerSelection();
        setupColorSelection();
        setupListeners();
        btnPlay.setOnClickListener(v -> startGame());
    }

    private void setupListeners() {
        // Rotates the icon 90 degrees over 100 ms, and only when the animation ends finishes the
        // screen with a fade instead of the default transition.
        btnClose.setOnClickListener(v -> {
            // 1. Play the rotation animation
            v.animate()
                    .rotation(90f) // Rotates the 'x' icon
                    .setDuration(100)
                    .withEndAction(() -> {
                        // 2. Execute the finish action after the animation
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    });
        });
    }

    private void initViews() {
        cardOne = findViewById(R.id.cardOne);
        cardTwo = findViewById(R.id.cardTwo);
        cardThree = findViewById(R.id.cardThree);
        cardFour = findViewById(R.id.cardFour);
        boxBlue = findViewById(R.id.boxBlue);
        boxRed = findViewById(R.id.boxRed);
        boxGreen = findViewById(R.id.boxGreen);
        boxYellow = findViewById(R.id.boxYellow);
        checkBlue = findViewById(R.id.checkBlue);
        checkRed = findViewById(R.id.checkRed);
        checkGreen = findViewById(R.id.checkGreen);
        checkYellow = findViewById(R.id.checkYellow);
        btnPlay = findViewById(R.id.play);
        btnClose = findViewById(R.id.btnClose);
        tvSelectPlayers = findViewById(R.id.tvSelectPlayers);
    }


    /**
     * Each card clears earlier color picks first, so colors chosen for another player count never
     * carry over.
     */
    private void setupPlayerSelection() {
        cardOne.setOnClickListener(v -> {
            resetSelections();
            playerCount = 1;
            selectingPlayer = 1;
            updatePlayerCards();
        });
        cardTwo.setOnClickListener(v -> {
            resetSelections();
            playerCount = 2;
            selectingPlayer = 1;
            updatePlayerCards();
        });
        cardThree.setOnClickListener(v -> {
            resetSelections();
            playerCount = 3;
            selectingPlayer = 1;
            updatePlayerCards();
        });
        cardFour.setOnClickListener(v -> {
            resetSelections();
            playerCount = 4;
            selectingPlayer = 4;
            updatePlayerCards();
        });
        // Highlights the default one-player card when the screen opens.
        updatePlayerCards();
    }

    /**
     * Also clears all color picks through resetSelections, then paints all four cards dark red and
     * the selected one gold.
     */
    private void updatePlayerCards() {
        resetSelections();

        // Reset background colors
        cardOne.setCardBackgroundColor(Color.parseColor("#8B0000"));
        cardTwo.setCardBackgroundColor(Color.parseColor("#8B0000"));
        cardThree.setCardBackgroundColor(Color.parseColor("#8B0000"));
        cardFour.setCardBackgroundColor(Color.parseColor("#8B0000"));

        // Highlight selected player count
        switch (playerCount) {
            case 1: cardOne.setCardBackgroundColor(Color.parseColor("#FFD700")); break;
            case 2: cardTwo.setCardBackgroundColor(Color.parseColor("#FFD700")); break;
            case 3: cardThree.setCardBackgroundColor(Color.parseColor("#FFD700")); break;
            case 4: cardFour.setCardBackgroundColor(Color.parseColor("#FFD700")); break;
        }
    }


    private void setupColorSelection() {
        boxRed.setOnClickListener(v -> selectColor("RED"));
        boxBlue.setOnClickListener(v -> selectColor("BLUE"));
        boxGreen.setOnClickListener(v -> selectColor("GREEN"));
        boxYellow.setOnClickListener(v -> selectColor("YELLOW"));
    }

    /**
     * A color that any slot already holds is ignored, so no two players share one. With four
     * players no branch matches, so a tap changes nothing.
     */
    private void selectColor(String color) {
        if (color.equals(player1Color) || color.equals(player2Color) || color.equals(player3Color)) return;

        if (playerCount == 1) {
            player1Color = color;
            showSelectedColors();
        } else if (playerCount == 2) {
            player1Color = color;
            // Example: tapping RED gives player 1 RED and player 2 BLUE. A later tap on GREEN
            // replaces both, giving GREEN and YELLOW.
            player2Color = getOppositeColor(color);  // Player 2 gets the opposite color
            showSelectedColors();
        } else if (playerCount == 3) {
            // Slots fill in order 1, 2, 3. Once slot 3 is reached, selectingPlayer stays at 3, so
            // any further free color replaces player 3's color.
            if (selectingPlayer == 1) {
                player1Color = color;
                selectingPlayer = 2;
            } else if (selectingPlayer == 2) {
                player2Color = color;
                selectingPlayer = 3;
            } else {
                player3Color = color;
            }
            showSelectedColors();
        }
    }

    /**
     * Rebuilds every checkmark from the three slots, so boxes that lost their color are hidden
     * again.
     */
    private void showSelectedColors() {
        checkRed.setVisibility(View.GONE);
        checkBlue.setVisibility(View.GONE);
        checkGreen.setVisibility(View.GONE);
        checkYellow.setVisibility(View.GONE);

        if (player1Color.equals("RED") || player2Color.equals("RED") || player3Color.equals("RED"))
            checkRed.setVisibility(View.VISIBLE);
        if (player1Color.equals("BLUE") || player2Color.equals("BLUE") || player3Color.equals("BLUE"))
            checkBlue.setVisibility(View.VISIBLE);
        if (player1Color.equals("GREEN") || player2Color.equals("GREEN") || player3Color.equals("GREEN"))
            checkGreen.setVisibility(View.VISIBLE);
        if (player1Color.equals("YELLOW") || player2Color.equals("YELLOW") || player3Color.equals("YELLOW"))
            checkYellow.setVisibility(View.VISIBLE);
    }

    /**
     * Pairs RED with BLUE and GREEN with YELLOW, both ways. Any other input yields BLUE.
     */
    private String getOppositeColor(String color) {
        switch (color) {
            case "RED": return "BLUE";
            case "BLUE": return "RED";
            case "GREEN": return "YELLOW";
            case "YELLOW": return "GREEN";
        }
        return "BLUE";
    }

    /**
     * Keeps only colors found in TURN_ORDER, each at most once, in that order. Example: [BLUE,
     * RED] becomes [RED, BLUE].
     */
    private ArrayList<String> sortColors(ArrayList<String> colors) {
        ArrayList<String> sorted = new ArrayList<>();
        for (String c : TURN_ORDER) if (colors.contains(c)) sorted.add(c);
        return sorted;
    }

    private void startGame() {
        if (playerCount == 1) {
            if (player1Color.isEmpty()) {
                Toast.makeText(this, "Select your color", Toast.LENGTH_SHORT).show();
                return;
            }
            // In single-player mode the computer takes the color opposite the user's, e.g. YELLOW
            // when the user picks GREEN.
            player2Color = getOppositeColor(player1Color);
        } else if (playerCount == 2) {
            if (player1Color.isEmpty()) {
                Toast.makeText(this, "Select Player 1 color", Toast.LENGTH_SHORT).show();
                return;
            }
            // Player 2 already auto-set
        } else if (playerCount == 3) {
            if (player1Color.isEmpty() || player2Color.isEmpty() || player3Color.isEmpty()) {
                Toast.makeText(this, "Select all player colors", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        ArrayList<String> colors = new ArrayList<>();
        if (playerCount == 1) {
            colors.add(player1Color);
            colors.add(player2Color);
        } else if (playerCount == 2) {
            colors.add(player1Color);
            colors.add(player2Color);
        } else if (playerCount == 3) {
            colors.add(player1Color);
            colors.add(player2Color);
            colors.add(player3Color);
        } else {
            colors.add("RED");
            colors.add("GREEN");
            colors.add("BLUE");
            colors.add("YELLOW");
        }

        // GameActivity gets the colors in TURN_ORDER order, not in tap order.
        ArrayList<String> sortedColors = sortColors(colors);
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("playerCount", playerCount);
        // With four players, player1Color is still empty here, because resetSelections cleared it
        // and color taps do nothing in that mode.
        intent.putExtra("userColor", player1Color);

        if (playerCount == 1) {
            intent.putExtra("computerColor", player2Color);
            intent.putExtra("mode", "COMPUTER");
        } else {
            intent.putExtra("mode", "PASS_PLAY");
        }

        intent.putStringArrayListExtra("activeColors", sortedColors);
        startActivity(intent);
        // Removes the setup screen, so going back from the game does not return here.
        finish();
    }

    /**
     * Clears all three slots and every checkmark, and sets three-player picking back to slot 1.
     */
    private void resetSelections() {
        player1Color = "";
        player2Color = "";
        player3Color = "";
        selectingPlayer = 1;

        checkBlue.setVisibility(View.GONE);
        checkRed.setVisibility(View.GONE);
        checkGreen.setVisibility(View.GONE);
        checkYellow.setVisibility(View.GONE);
    }
}
