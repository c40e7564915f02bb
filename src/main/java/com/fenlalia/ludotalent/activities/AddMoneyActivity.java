/*
 * Collects a deposit amount plus a UPI app and UPI ID, checks them in order, then credits the
 * amount to the wallet through WalletManager and closes the screen. The quick-amount buttons only
 * fill the amount field, so every deposit still goes through the same checks in the deposit click
 * handler. Each failed check shows a short toast and stops the handler; addMoneyToWallet runs only
 * when every check passes.
 */
package com.fenlalia.ludotalent.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.managers.WalletManager;

public class AddMoneyActivity extends AppCompatActivity {

    ImageView btnBack;
    EditText etAmount, etUpiId;
    RadioGroup rgUpi;
    RadioButton rbGpay, rbPhonePe, rbPaytm;
    Button btnDeposit;

    Button amt500, amt1k, amt2k, amt5k, amt10k;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_money);

        btnBack = findViewById(R.id.btnBack);
        etAmount = findViewById(R.id.etAmount);
        etUpiId = findViewById(R.id.etUpiId);
        rgUpi = findViewById(R.id.rgUpi);
        rbGpay = findViewById(R.id.rbGpay);
        rbPhonePe = findViewById(R.id.rbPhonePe);
        rbPaytm = findViewById(R.id.rbPaytm);
        btnDeposit = findViewById(R.id.btnWithdrawal);

        amt500 = findViewById(R.id.amt500);
        amt1k = findViewById(R.id.amt1k);
        amt2k = findViewById(R.id.amt2k);
        amt5k = findViewById(R.id.amt5k);
        amt10k = findViewById(R.id.amt10k);

        btnBack.setOnClickListener(v -> finish());

        // Preset buttons replace the amount text rather than adding to it, so tapping 1k after 500
        // leaves "1000".
        amt500.setOnClickListener(v -> etAmount.setText("500"));
        amt1k.setOnClickListener(v -> etAmount.setText("1000"));
        amt2k.setOnClickListener(v -> etAmount.setText("2000"));
        amt5k.setOnClickListener(v -> etAmount.setText("5000"));
        amt10k.setOnClickListener(v -> etAmount.setText("10000"));

        btnDeposit.setOnClickListener(v -> {

            String amountText = etAmount.getText().toString().trim();
            String upiText = etUpiId.getText().toString().trim();

            if (amountText.isEmpty()) {
                Toast.makeText(this, "Enter amount", Toast.LENGTH_SHORT).show();
                return;
            }

            int amount;

            // parseInt rejects decimals and anything past Integer.MAX_VALUE, so both "99.5" and
            // "3000000000" end in the "Invalid amount" toast.
            try {
                amount = Integer.parseInt(amountText);
            } catch (Exception e) {
                Toast.makeText(this, "Invalid amount", Toast.LENGTH_SHORT).show();
                return;
            }

            if (amount < 100) {
                Toast.makeText(this, "Minimum deposit is ₹100", Toast.LENGTH_SHORT).show();
                return;
            }

            // -1 is the RadioGroup value for no checked button; even with an app chosen, the UPI
            // ID text is still required below.
            if (rgUpi.getCheckedRadioButtonId() == -1) {
                Toast.makeText(this, "Select UPI app", Toast.LENGTH_SHORT).show();
                return;
            }

            if (upiText.isEmpty()) {
                Toast.makeText(this, "Enter UPI ID", Toast.LENGTH_SHORT).show();
                return;
            }

            addMoneyToWallet(amount);
        });
    }

    /**
     * Credits the validated amount as coins one for one, so 500 entered adds 500, then confirms
     * with a long toast. It finishes so the previous screen shows again; when that screen is
     * HomeActivity, its onResume fetches the new balance.
     */
    private void addMoneyToWallet(int amount) {

        WalletManager walletManager = new WalletManager(this);

        walletManager.addCoins(amount);

        Toast.makeText(this,
                "₹" + amount + " added successfully 🎉",
                Toast.LENGTH_LONG).show();

        finish();
    }
}
