/*
 * Builds and shows the player's profile popup. The name and avatar come from the signed-in user's
 * node under "Users" in Firebase Realtime Database, the short ID and refer code from the uid, and
 * the game statistics from the local "PLAYER_STATS" preferences. Its buttons open the wallet
 * popup, the add-money screen, logout, an avatar picker and a name editor. The avatar picker saves
 * a name such as "avatar3", and the avatar loader turns that name back into a drawable, so the two
 * must agree. Each call to show creates a new dialog and keeps it in the dialog field, which the
 * click handlers dismiss.
 */
package com.fenlalia.ludotalent.popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.activities.AddMoneyActivity;
import com.fenlalia.ludotalent.activities.HomeActivity;
import com.fenlalia.ludotalent.activities.LoginActivity;

public class ProfileDialog {

    private Context context;
    private Dialog dialog;

    /**
     * The context is the dialog owner, the source of resources and the launcher for activities;
     * logout and the HomeActivity refresh treat it as the hosting activity.
     */
    public ProfileDialog(Context context) {
        this.context = context;
    }

    public void show() {

        // A fresh Dialog is built on every call, so the views and listeners below belong only to
        // this showing.
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.profile_popup);

        ImageView btnClose = dialog.findViewById(R.id.btnClose);
        ImageView profileImage = dialog.findViewById(R.id.profileImage);

        ImageView btnEditName = dialog.findViewById(R.id.btnEditName);
        TextView tvEarnings = dialog.findViewById(R.id.tvEarnings);
        TextView tvGamesWon = dialog.findViewById(R.id.tvGamesWon);
        TextView tvWinRate = dialog.findViewById(R.id.tvWinRate);
        TextView tvPrivate = dialog.findViewById(R.id.tvPrivate);
        TextView tvFourPlayer = dialog.findViewById(R.id.tvFourPlayer);
        TextView tvTwoPlayer = dialog.findViewById(R.id.tvTwoPlayer);

        Button btnWithdraw = dialog.findViewById(R.id.btnWithdraw);
        Button btnPayment = dialog.findViewById(R.id.btnPayment);
        Button btnLogout = dialog.findViewById(R.id.btnLogout);
        Button btnEdit = dialog.findViewById(R.id.btnEdit);

        TextView tvUserName = dialog.findViewById(R.id.tvUserName);
        TextView tvRefer = dialog.findViewById(R.id.tvRefer);
        TextView tvPlayerId = dialog.findViewById(R.id.tvPlayerId);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // With no signed-in user the name, picture and statistics are not filled and keep what the
        // layout shows; the buttons are still wired below.
        if (user != null) {
            String uid = user.getUid();

            DatabaseReference userRef = FirebaseDatabase.getInstance()
                    .getReference("Users")
                    .child(uid);

            // The name is read once and arrives asynchronously; until then the text view keeps its
            // layout text, and a missing or empty value shows "Player".
            userRef.child("name").get().addOnSuccessListener(snapshot -> {

                String name = snapshot.getValue(String.class);

                if (name == null || name.isEmpty()) {
                    name = "Player";
                }

                tvUserName.setText(name);
            });

            // Both labels show only the first six characters of the uid.
            tvRefer.setText("Refer Code: " + uid.substring(0, 6));
            tvPlayerId.setText("Player ID: " + uid.substring(0, 6));
            // A stored avatar name takes priority; only when it is missing or empty does the
            // account photo from the sign-in provider load through Glide.
            userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    String avatarName = snapshot.child("avatar").getValue(String.class);

                    if (avatarName != null && !avatarName.isEmpty()) {

                        // getIdentifier looks a drawable up by name, so a stored "avatar3"
                        // resolves to R.drawable.avatar3; it returns 0 when no drawable has that
                        // name, and then the current image stays.
                        int resId = context.getResources().getIdentifier(
                                avatarName,
                                "drawable",
                                context.getPackageName());

                        if (resId != 0) {
                            profileImage.setImageResource(resId);
                        }

                    } else {
                        if (user.getPhotoUrl() != null) {
                            Glide.with(context)
                                    .load(user.getPhotoUrl())
                                    .into(profileImage);
                        }
                    }
                }
                // A cancelled read leaves the image as it is.
                @Override
                public void onCancelled(DatabaseError error) {
                }
            });

            // Refer Code
            tvRefer.setText("Refer Code: " + uid.substring(0,6));

            // Player ID
            tvPlayerId.setText("Player ID: " + uid.substring(0,6));

            // Statistics come from this device's preferences, not the database, and each missing
            // key reads as 0.
            SharedPreferences prefs =
                    context.getSharedPreferences("PLAYER_STATS",
                            Context.MODE_PRIVATE);

            int earnings = prefs.getInt("earnings",0);
            int wins = prefs.getInt("gamesWon",0);
            int gamesPlay = prefs.getInt("gamesPlay",0);
            int twoWins = prefs.getInt("twoWins",0);
            int fourWins = prefs.getInt("fourWins",0);
            int privateWins = prefs.getInt("privateWins",0);
            tvEarnings.setText(String.valueOf(earnings));
            tvGamesWon .setText(String.valueOf(wins));
            tvTwoPlayer.setText(String.valueOf(twoWins));
            tvFourPlayer.setText(String.valueOf(fourWins));
            tvPrivate.setText(String.valueOf(privateWins));

            // Win rate uses integer division and rounds down: 7 wins in 9 games gives 700 / 9 =
            // 77, shown as "77%". With no games played it stays 0, which also avoids dividing by
            // zero.
            int winRate=0;

            if(gamesPlay>0){
                winRate=(wins*100)/gamesPlay;
            }
            tvWinRate.setText(winRate + "%");
        }

        // The wallet popup opens on top of this one, and this dialog stays open behind it.
        btnWithdraw.setOnClickListener(v -> {
            WalletDialog walletDialog = new WalletDialog(context);
            walletDialog.show();
        });

        btnPayment.setOnClickListener(v -> {
            Intent intent = new Intent(context, AddMoneyActivity.class);
            context.startActivity(intent);
        });


        // Signing out first means the login screen starts with no current user. Dismissing the
        // dialog before finishing keeps its window from outliving the activity, and the cast
        // expects the context to be an Activity.
        btnLogout.setOnClickListener(v -> {

            FirebaseAuth.getInstance().signOut();

            dialog.dismiss();

            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);

            ((Activity) context).finish();
        });


        btnClose.setOnClickListener(v -> dialog.dismiss());

        // This is a one-element array so the lambdas below can change it, and -1 means nothing is
        // picked. It lives outside the edit handler, so a pick survives closing and reopening the
        // picker while this profile dialog stays open.
        int[] selectedAvatar = {-1};

        btnEdit.setOnClickListener(v -> {
            Dialog avatarDialog = new Dialog(context);
            avatarDialog.setContentView(R.layout.avatar_selection);

            GridLayout avatarGrid = avatarDialog.findViewById(R.id.avatarGrid);
            Button btnSaveAvatar = avatarDialog.findViewById(R.id.btnSaveAvatar);

            // The array order sets the saved name: index i is stored as "avatar" + (i + 1).
            int[] avatars = {
                    R.drawable.avatar1,
                    R.drawable.avatar2,
                    R.drawable.avatar3,
                    R.drawable.avatar4,
                    R.drawable.avatar5,
                    R.drawable.avatar6,
                    R.drawable.avatar7,
                    R.drawable.avatar8
            };

            // Tracks the highlighted card so a new pick can restore the previous card's border,
            // leaving only one card green.
            final MaterialCardView[] selectedCard = {null};

            for (int avatar : avatars) {

                // 🔥 Create CardView
                MaterialCardView card = new MaterialCardView(context);
                card.setRadius(100f);
                card.setCardElevation(4f);
                card.setStrokeWidth(4);
                card.setStrokeColor(Color.parseColor("#FFD700")); // default gold border

                // Width, height and margins here are plain pixel values, not scaled for screen
                // density.
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = 180;
                params.height = 180;
                params.setMargins(12,12,12,12);
                card.setLayoutParams(params);

                // 🔥 ImageView inside card
                ImageView img = new ImageView(context);
                img.setImageResource(avatar);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);

                card.addView(img);

                // 🔥 Click selection
                card.setOnClickListener(click -> {

                    // A pick records the drawable id itself, not the array index, which the save
                    // handler maps back to a name.
                    selectedAvatar[0] = avatar;

                    if (selectedCard[0] != null) {
                        selectedCard[0].setStrokeColor(Color.parseColor("#FFD700"));
                    }

                    card.setStrokeColor(Color.GREEN); // selected highlight
                    selectedCard[0] = card;
                });

                avatarGrid.addView(card);
            }

            btnSaveAvatar.setOnClickListener(click -> {
                // Saving with nothing picked only shows a toast and writes nothing.
                if (selectedAvatar[0] == -1) {
                    Toast.makeText(context, "Select an avatar", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (user == null) return;
                DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Users")
                        .child(user.getUid());
                String avatarName = "";
                // Maps the chosen drawable id back to its array position: R.drawable.avatar5 at
                // index 4 becomes "avatar5", the name the loader above resolves with
                // getIdentifier.
                for(int i=0;i< avatars.length;i++){
                    if(avatars[i]==selectedAvatar[0]){
                        avatarName="avatar"+(i+1);
                        break;
                    }
                }
                // The popup acts only after the database write succeeds. It then updates its
                // image, asks HomeActivity to reload user data when that activity hosts it, and
                // closes both the picker and the profile dialog.
                ref.child("avatar").setValue(avatarName).addOnSuccessListener(s -> {
                    profileImage.setImageResource(selectedAvatar[0]);
                    if(context instanceof HomeActivity){
                        ((HomeActivity) context).loadUserData();
                    }
                    avatarDialog.dismiss();
                    dialog.dismiss();
                    Toast.makeText(context, "Avatar Updated Successfully", Toast.LENGTH_SHORT).show();
                });

            });
            avatarDialog.show();
        });

        // The editor is prefilled with the name currently shown, which may be the "Player"
        // fallback.
        btnEditName.setOnClickListener(v -> {

            EditText input = new EditText(context);
            input.setText(tvUserName.getText().toString());

            new AlertDialog.Builder(context)
                    .setTitle("Edit Name")
                    .setView(input)
                    .setPositiveButton("Save", (d, w) -> {

                        // Surrounding spaces are trimmed, and a blank result or a missing user
                        // writes nothing.
                        String newName = input.getText().toString().trim();

                        if (!newName.isEmpty() && user != null) {

                            FirebaseDatabase.getInstance()
                                    .getReference("Users")
                                    .child(user.getUid())
                                    .child("name")
                                    .setValue(newName)
                                    .addOnSuccessListener(aVoid -> {
                                        // The label changes only once the database confirms the
                                        // write.
                                        tvUserName.setText(newName);
                                    });

                        }

                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        });

        dialog.show();
    }
}
