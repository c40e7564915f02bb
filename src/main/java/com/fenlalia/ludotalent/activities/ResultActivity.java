/*
 * Shows the end-of-game screen: onCreate reads the game's Intent extras into fields, binds the
 * views, fills the winner and loser rows, wires the buttons, then starts a firework GIF and a win
 * sound. loadResult reads the winner, bet and colours again from the Intent and works out the
 * winner's payout after a 15% cut. It places the losers into rows 2 to 4 in list order. playAgain
 * uses the stored mode and fields to reopen the matching game or room screen with the extras that
 * screen reads. Pulsing animators and the SoundManager are kept in fields so onDestroy can stop
 * them.
 */
package com.fenlalia.ludotalent.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.engine.SoundManager;

import java.util.ArrayList;

public class ResultActivity extends AppCompatActivity {

    /**
     * Row 1 always shows the winner; rows 2 to 4 take the losers, and loadResult hides any rows
     * left unused.
     */
    private LinearLayout layoutPlayer1, layoutPlayer2, layoutPlayer3, layoutPlayer4;
    private TextView btnPlayAgain, tvPlayer1Name, tvPlayer2Name, tvPlayer3Name, tvPlayer4Name;
    private TextView tvPlayer1Coins, tvPlayer2Coins, tvPlayer3Coins, tvPlayer4Status;
    private ImageView imgP1Crown, imgP2Crown, imgP3Crown, imgP4Left;
    private ImageView imgP1Coin, imgP2Coin, imgP3Coin, btnHome, btnShare, btnRoomHistory;

    /**
     * These are copied from the Intent in onCreate and read back only by playAgain; mode, myColor
     * and computerColor stay null if their extras are missing.
     */
    private String mode;
    private boolean isOnline;
    private int playerCount;
    private int bet;
    private String myColor, computerColor;
    private ArrayList<String> activeColors;
    private SoundManager soundManager;

    /**
     * startWinnerAnimation adds two entries per animated view, so onDestroy can cancel the
     * infinite loops.
     */
    private final ArrayList<ObjectAnimator> winnerAnimators = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        Intent intent = getIntent();
        mode = intent.getStringExtra("mode");
        isOnline = intent.getBooleanExtra("online", false);
        playerCount = intent.getIntExtra("playerCount", 2);
        bet = intent.getIntExtra("bet", 0);
        myColor = intent.getStringExtra("myColor");
        computerColor = intent.getStringExtra("computerColor");
        activeColors = intent.getStringArrayListExtra("activeColors");

        // initViews must run first, because loadResult and setupListeners read the view fields it
        // assigns.
        initViews();
        loadResult();
        setupListeners();

        ImageView fireworkBg = findViewById(R.id.fireworkBg);
        Glide.with(this).asGif().load(R.drawable.firework).into(fireworkBg);
        soundManager = new SoundManager(this);
        soundManager.playWin();
    }

    private void initViews() {
        layoutPlayer1 = findViewById(R.id.layoutPlayer1);
        layoutPlayer2 = findViewById(R.id.layoutPlayer2);
        layoutPlayer3 = findViewById(R.id.layoutPlayer3);
        layoutPlayer4 = findViewById(R.id.layoutPlayer4);
        btnPlayAgain = findViewById(R.id.btnPlayAgain);

        tvPlayer1Name = findViewById(R.id.tvPlayer1Name);
        tvPlayer2Name = findViewById(R.id.tvPlayer2Name);
        tvPlayer3Name = findViewById(R.id.tvPlayer3Name);
        tvPlayer4Name = findViewById(R.id.tvPlayer4Name);

        tvPlayer1Coins = findViewById(R.id.tvPlayer1Coins);
        tvPlayer2Coins = findViewById(R.id.tvPlayer2Coins);
        tvPlayer3Coins = findViewById(R.id.tvPlayer3Coins);
        tvPlayer4Status = findViewById(R.id.tvPlayer4Status);

        imgP1Crown = findViewById(R.id.imgP1Crown);
        imgP2Crown = findViewById(R.id.imgP2Crown);
        imgP3Crown = findViewById(R.id.imgP3Crown);
        imgP4Left = findViewById(R.id.imgP4Left);

        imgP1Coin = findViewById(R.id.imgP1Coin);
        imgP2Coin = findViewById(R.id.imgP2Coin);
        imgP3Coin = findViewById(R.id.imgP3Coin);

        btnHome = findViewById(R.id.btnHome);
        btnShare = findViewById(R.id.btnShare);
    }

    private void loadResult() {

        Intent intent = getIntent();

        String winnerColor = intent.getStringExtra("winner");
        // These locals shadow the fields of the same name. Null colours are replaced by "UNKNOWN"
        // only here, so the fields used by playAgain keep the raw extras.
        String myColor = intent.getStringExtra("myColor");
        int bet = intent.getIntExtra("bet", 0);
        int playerCount = intent.getIntExtra("playerCount", 2);

        // Every player stakes the bet, and the winner gets the pool minus 15%, truncated to int.
        // For example, bet 100 with 4 players gives a pool of 400, commission 60 and +340; bet 10
        // with 3 players gives 30, commission (int)4.5 = 4, and +26.
        int totalPool = bet * playerCount;
        int commission = (int)(totalPool * 0.15);
        int winAmount = totalPool - commission;

        if (winnerColor == null) winnerColor = "UNKNOWN";
        if (myColor == null) myColor = "UNKNOWN";

        ArrayList<String> activeColors =
                intent.getStringArrayListExtra("activeColors");

        // ================= WINNER =================
        if (tvPlayer1Name != null) {
            tvPlayer1Name.setText("🏆 " + winnerColor);
            startWinnerAnimation(tvPlayer1Name);
        }

        if (tvPlayer1Coins != null) {
            tvPlayer1Coins.setText("+" + winAmount);
            startWinnerAnimation(imgP1Coin);
        }

        // ================= PLAYERS =================
        if (activeColors != null) {

            // position is the next loser row to fill (2, 3 or 4), and the winner is skipped. With
            // RED, GREEN, BLUE, YELLOW and GREEN winning, RED goes to row 2, BLUE to row 3 and
            // YELLOW to row 4.
            int position = 2;

            for (String color : activeColors) {

                if (color.equals(winnerColor)) continue;

                // PLAYER 2
                if (position == 2) {

                    if (tvPlayer2Name != null)
                        tvPlayer2Name.setText(color);

                    if (tvPlayer2Coins != null)
                        tvPlayer2Coins.setText("-" + bet);

                    if (layoutPlayer2 != null)
                        layoutPlayer2.setVisibility(View.VISIBLE);
                }

                // PLAYER 3
                else if (position == 3) {

                    if (tvPlayer3Name != null)
                        tvPlayer3Name.setText(color);

                    if (tvPlayer3Coins != null)
                        tvPlayer3Coins.setText("-" + bet);

                    if (layoutPlayer3 != null)
                        layoutPlayer3.setVisibility(View.VISIBLE);
                }

                // PLAYER 4
                else if (position == 4) {

                    if (tvPlayer4Name != null)
                        tvPlayer4Name.setText(color);

                    if (tvPlayer4Status != null)
                        tvPlayer4Status.setText("-" + bet);

                    if (layoutPlayer4 != null)
                        layoutPlayer4.setVisibility(View.VISIBLE);
                }

                position++;

                // Stops after row 4, so a list with more than three losers cannot run past the
                // available rows.
                if (position > 4) break;
            }

            // hide extra
            if (position <= 2 && layoutPlayer2 != null)
                layoutPlayer2.setVisibility(View.GONE);

            // After the loop, position is one past the last filled row, so every row at or beyond
            // it is hidden. With RED, GREEN and GREEN winning, RED fills row 2, position ends at
            // 3, and rows 3 and 4 are hidden. If the list holds only the winner, position stays 2
            // and all three rows are hidden.
            if (position <= 3 && layoutPlayer3 != null)
                layoutPlayer3.setVisibility(View.GONE);

            if (position <= 4 && layoutPlayer4 != null)
                layoutPlayer4.setVisibility(View.GONE);

        } else {

            // FALLBACK 2-PLAYER MODE

            String opponentColor =
                    winnerColor.equals(myColor) ? "Opponent" : myColor;

            // Without a colour list, two players are assumed. If this player won, the loser's
            // colour is unknown and shows as "Opponent"; otherwise this player's own colour is the
            // losing one.
            if (tvPlayer2Name != null)
                tvPlayer2Name.setText(opponentColor);

            if (tvPlayer2Coins != null)
                tvPlayer2Coins.setText("-" + bet);

            // Rows 3 and 4 are hidden, while row 2 keeps whatever visibility the layout gives it.
            if (layoutPlayer3 != null)
                layoutPlayer3.setVisibility(View.GONE);

            if (layoutPlayer4 != null)
                layoutPlayer4.setVisibility(View.GONE);
        }
    }
    private void setupListeners() {

        if (btnHome != null) {
            btnHome.setOnClickListener(v -> {
                Intent intent = new Intent(ResultActivity.this, HomeActivity.class);
                // CLEAR_TOP removes the screens stacked above an existing HomeActivity so Back
                // does not return to the finished game, and finish also drops this result screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            });
        }

        if (btnShare != null) {
            btnShare.setOnClickListener(v -> {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, "I just played Ludo Talent! 🎲");
                // createChooser makes the system show an app picker every time instead of using a
                // saved default app.
                startActivity(Intent.createChooser(i, "Share"));
            });
        }

        if (btnRoomHistory != null) {
            btnRoomHistory.setOnClickListener(v -> {
            });
        }

        // Reopens a screen chosen by the mode saved in onCreate.
        btnPlayAgain.setOnClickListener(v -> playAgain());
    }

    private void playAgain() {

        // Each mode forwards only what its next screen reads. The user's colour goes under
        // "userColor" for the computer game and "color" otherwise, not "myColor". Pass-and-play
        // sends no bet, and private rooms get no extras. A null or unknown mode goes home.
        if ("COMPUTER".equals(mode)) {

            Intent intent = new Intent(ResultActivity.this, GameActivity.class);
            intent.putExtra("mode", "COMPUTER");
            intent.putExtra("online", false);
            intent.putExtra("playerCount", playerCount);
            intent.putExtra("userColor", myColor); // USER COLOR
            intent.putExtra("computerColor", computerColor);
            intent.putExtra("bet", bet);
            startActivity(intent);
            // Finishing keeps the result screen off the back stack, so Back from the new game does
            // not come here again.
            finish();

        } else if ("PASS_PLAY".equals(mode)) {

            Intent intent = new Intent(ResultActivity.this, GameActivity.class);
            intent.putExtra("mode", "PASS_PLAY");
            intent.putExtra("playerCount", playerCount);
            intent.putStringArrayListExtra("activeColors", activeColors);
            intent.putExtra("color", myColor);
            intent.putExtra("computerColor", computerColor);
            startActivity(intent);
            finish();

        } else if ("ONLINE_2".equals(mode)) {

            Intent intent = new Intent(ResultActivity.this, WaitingRoom2.class);
            intent.putExtra("mode", "ONLINE_2");
            intent.putExtra("color", myColor);
            intent.putExtra("bet", bet);
            startActivity(intent);
            finish();

        } else if ("ONLINE_4".equals(mode)) {

            Intent intent = new Intent(ResultActivity.this, WaitingRoom4.class);
            intent.putExtra("mode", "ONLINE_4");
            intent.putExtra("color", myColor);
            intent.putExtra("bet", bet);
            startActivity(intent);
            finish();

        } else if ("PRIVATE".equals(mode)) {

            startActivity(new Intent(ResultActivity.this, PrivateRoomActivity.class));
            finish();

        } else {
            // FALLBACK
            startActivity(new Intent(ResultActivity.this, HomeActivity.class));
            finish();
        }
    }
    /**
     * Each of the two animators pulses 1 → 1.2 → 1 every 600 ms and repeats until the screen is
     * destroyed, reversing direction each time.
     */
    private void startWinnerAnimation(View view) {

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 1f);

        scaleX.setDuration(600);
        scaleY.setDuration(600);

        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);

        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);

        scaleX.start();
        scaleY.start();

        winnerAnimators.add(scaleX);
        winnerAnimators.add(scaleY);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundManager != null) {
            // Frees the sound resources created at the end of onCreate.
            soundManager.release();
        }

        // Cancelling ends the infinite repeats, which would otherwise keep running against this
        // screen's views after it is gone.
        for (ObjectAnimator animator : winnerAnimators) animator.cancel();
    }
}
