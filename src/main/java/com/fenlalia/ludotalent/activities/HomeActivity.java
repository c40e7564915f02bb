/*
 * Runs the home screen: it shows the signed-in user's name, avatar and wallet balance, plays menu
 * music, and routes taps to dialogs or to the deposit, private-room, pass-and-play and external
 * channel screens. onCreate must build the views first, because initializeViews also creates the
 * SoundManager that the music calls and lifecycle methods use. Two Firebase value listeners stay
 * attached while the activity lives, one on the user's node and one on the channel link. Both are
 * kept in fields so onDestroy can detach them. The wallet figure is not live; it is fetched again
 * on every onResume.
 */
package com.fenlalia.ludotalent.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.engine.PassPlaySetupActivity;
import com.fenlalia.ludotalent.engine.SoundManager;
import com.fenlalia.ludotalent.managers.WalletManager;
import com.fenlalia.ludotalent.popups.ColorSelectionDialog;
import com.fenlalia.ludotalent.popups.ProfileDialog;
import com.fenlalia.ludotalent.popups.SettingsDialog;
import com.fenlalia.ludotalent.popups.WalletDialog;

public class HomeActivity extends AppCompatActivity {

    /**
     * Filled by the channel listener and empty until the first value arrives; the Telegram button
     * refuses to open while it is empty or null.
     */
    private String channelLink = "";

    LinearLayout
            btnTelegram,card2Player, card4Player, privateId, computer;

    TextView txtWalletAmount,tvUserName;

    ImageView profileImage;

    ImageView
            btnProfile,
            btnSettings,
            btnWallet,
            imgAddBalance;


    private MediaPlayer mediaPlayer;

    private SoundManager soundManager;

    /**
     * The node that userListener is attached to, kept so the listener can later be detached from
     * that same node.
     */
    private DatabaseReference userRef;

    private ValueEventListener userListener;

    private ValueEventListener channelListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // Order matters: views and soundManager must exist before the loaders, click listeners and
        // music call touch them.
        initializeViews();
        loadUserData();
        setupListeners();
        loadChannelLink();
        soundManager.playHomeMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored music preference each time the screen comes back, so a setting
        // changed while away takes effect on return.
        refreshMusic();

        // 🔥 Wallet auto refresh
        refreshWalletDisplay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        soundManager.pauseHomeMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundManager.stopHomeMusic();
        soundManager.release();

        if (userRef != null) userRef.removeEventListener(userListener);

        FirebaseDatabase.getInstance().getReference("app_config").child("channel_link").removeEventListener(channelListener);
    }

    private void initializeViews() {
        btnTelegram=findViewById(R.id.btnTelegram);
        profileImage =
                findViewById(R.id.profileImage);

        tvUserName =
                findViewById(R.id.tvUserName);

        txtWalletAmount =
                findViewById(R.id.txtWalletAmount);

        btnProfile =
                findViewById(R.id.btnProfile);

        btnSettings =
                findViewById(R.id.btnSettings);

        btnWallet =
                findViewById(R.id.btnWallet);

        imgAddBalance =
                findViewById(R.id.imgAddBalance);

        privateId =
                findViewById(
                        R.id.privateId);

        computer =
                findViewById(
                        R.id.computer);


        card2Player =
                findViewById(
                        R.id.card2Player);

        card4Player =
                findViewById(
                        R.id.card4Player);

        soundManager = new SoundManager(this);
    }


    /**
     * Attaches a continuous listener to Users/<uid>, so later edits to the name or avatar redraw
     * the header without reopening the screen. It does nothing when no one is signed in. Because
     * the method is public, any earlier listener is detached first, so calling it again replaces
     * the listener rather than adding a second one.
     */
    public void loadUserData() {

        FirebaseUser user =
                FirebaseAuth.getInstance()
                        .getCurrentUser();

        if (user == null) return;

        DatabaseReference ref =
                FirebaseDatabase.getInstance()
                        .getReference("Users")
                        .child(user.getUid());

        if (userRef != null) userRef.removeEventListener(userListener);

        userRef = ref;

        userListener = ref.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(
                    DataSnapshot snapshot
            ) {

                // ✅ Name
                String name =
                        snapshot
                                .child("name")
                                .getValue(
                                        String.class
                                );

                // Fallback order: the stored name, then the account's display name, then "Player".
                // A name made only of spaces counts as missing.
                if (name == null ||
                        name.trim().isEmpty()) {

                    name =
                            user.getDisplayName() != null
                                    ? user.getDisplayName()
                                    : "Player";
                }

                tvUserName.setText(name);



                // ✅ Avatar

                String avatar =
                        snapshot
                                .child("avatar")
                                .getValue(
                                        String.class
                                );

                // The stored avatar is a drawable resource name looked up at runtime.
                // getIdentifier returns 0 for an unknown name, and that case drops to the account
                // photo instead.
                if (avatar != null &&
                        !avatar.isEmpty()) {

                    int resId =
                            getResources()
                                    .getIdentifier(
                                            avatar,
                                            "drawable",
                                            getPackageName()
                                    );

                    if (resId != 0) {

                        profileImage.
                                setImageResource(resId);

                    }

                    else if (
                            user.getPhotoUrl()
                                    != null) {

                        Glide.with(
                                HomeActivity.this
                        )

                                .load(
                                        user.getPhotoUrl()
                                )

                                .into(
                                        profileImage
                                );

                    }

                }

                else if (
                        user.getPhotoUrl()
                                != null) {

                    // With no stored avatar, the account photo URL is loaded with Glide; with
                    // neither, whatever image the layout already shows stays.
                    Glide.with(
                            HomeActivity.this
                    )

                            .load(
                                    user.getPhotoUrl()
                            )

                            .into(
                                    profileImage
                            );

                }

            }

            @Override
            public void onCancelled(
                    DatabaseError error
            ) {

            }

        });

    }

    // 🔥 Wallet Refresh
    private void refreshWalletDisplay() {

        // A new WalletManager is made on each call, and its callback writes the balance with a
        // rupee prefix, so 250 coins shows "₹ 250".
        new WalletManager(this)
                .getBalance(coins -> {

                    if (txtWalletAmount != null) {

                        txtWalletAmount.setText(
                                "₹ " + coins
                        );

                    }

                });

    }

    private void loadChannelLink() {

        DatabaseReference ref =
                FirebaseDatabase.getInstance()
                        .getReference(
                                "app_config"
                        )
                        .child(
                                "channel_link"
                        );

        channelListener = ref.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(
                    DataSnapshot snapshot
            ) {

                // A missing config node leaves the previously loaded link in place rather than
                // clearing it.
                if (snapshot.exists()) {

                    channelLink =
                            snapshot.getValue(
                                    String.class
                            );

                }

            }

            @Override
            public void onCancelled(
                    DatabaseError error
            ) {

            }

        });

    }

    private void setupListeners() {

        btnProfile.setOnClickListener(v -> {
            new ProfileDialog(this).show();
        });

        btnWallet.setOnClickListener(v -> {
            new WalletDialog(this).show();
        });

        imgAddBalance.setOnClickListener(
                v -> {

                    // Opens the deposit screen; the balance shown here updates when this activity
                    // resumes after that screen closes.
                    Intent intent =
                            new Intent(
                                    HomeActivity.this,
                                    AddMoneyActivity.class
                            );

                    startActivity(intent);

                });

        btnSettings.setOnClickListener(v -> {
            new SettingsDialog(this).show();
        });

        privateId.setOnClickListener(
                v -> {

                    Intent intent =
                            new Intent(
                                    HomeActivity.this,
                                    PrivateRoomActivity.class
                            );

                    startActivity(intent);

                });

        computer.setOnClickListener(v -> {

            // The computer card leads to the pass-and-play setup screen.
            Intent intent =
                    new Intent(HomeActivity.this,
                            PassPlaySetupActivity.class);

            startActivity(intent);

        });

        btnTelegram.setOnClickListener(
                v -> {

                    // Blocks a tap that comes before the config value has loaded, or when the
                    // value is absent, so Uri.parse only ever receives a non-empty string.
                    if (channelLink == null ||
                            channelLink.isEmpty()) {

                        Toast.makeText(
                                HomeActivity.this,
                                "Channel link unavailable",
                                Toast.LENGTH_SHORT
                        ).show();

                        return;
                    }

                    Intent intent =
                            new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(channelLink)
                            );

                    startActivity(intent);

                });

        card2Player.setOnClickListener(
                v -> {

                    // Both player-count cards open the same colour picker; only the mode string
                    // passed to it, "TWO_PLAYER" or "FOUR_PLAYER", differs.
                    ColorSelectionDialog dialog =
                            new ColorSelectionDialog(
                                    HomeActivity.this,
                                    "TWO_PLAYER"
                            );

                    dialog.show();

                });

        card4Player.setOnClickListener(
                v -> {

                    ColorSelectionDialog dialog =
                            new ColorSelectionDialog(
                                    HomeActivity.this,
                                    "FOUR_PLAYER"
                            );

                    dialog.show();

                });

    }

    // 🔹 Music Refresh (Settings apply)
    public void refreshMusic() {

        // Reads the shared "SETTINGS" preferences; music counts as on when the "music" key has
        // never been written.
        SharedPreferences prefs =
                getSharedPreferences(
                        "SETTINGS",
                        MODE_PRIVATE
                );

        boolean isMusicOn =
                prefs.getBoolean(
                        "music",
                        true
                );

        if (isMusicOn) {

            soundManager.playHomeMusic();

        }

        else {

            soundManager.pauseHomeMusic();

        }

    }

    /**
     * Exposes the one SoundManager this activity owns, which initializeViews creates and onDestroy
     * releases.
     */
    public SoundManager getSoundManager() {

        return soundManager;

    }

}
