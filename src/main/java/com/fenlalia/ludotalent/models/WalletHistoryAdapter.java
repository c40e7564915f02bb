/*
 * Shows wallet history entries in a RecyclerView, one inflated row per entry. Each row's title,
 * sign, icon and date come from the entry's type, amount and timestamp. Holder looks up the four
 * views once per inflated row, so rebinding only sets their content.
 */
package com.fenlalia.ludotalent.models;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalia.ludotalent.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.Holder> {

    private final ArrayList<WalletHistory> list;

    public WalletHistoryAdapter(ArrayList<WalletHistory> list){
        // Keeps the caller's list itself, so the caller must notify the adapter after changing it.
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wallet_history,parent,false);

        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        WalletHistory h = list.get(position);

        Log.e("ADAPTER_TEST", "ITEM = " + h.type + " amount=" + h.amount);

        // Winnings are credited like money added.
        if("ADDED".equals(h.type) || "WIN".equals(h.type)){

            // For example, a WIN of 50 shows "Added to Wallet" and "+50".
            holder.txtTitle.setText("Added to Wallet");
            holder.txtAmount.setText("+" + h.amount);
            holder.imgType.setImageResource(R.drawable.ic_down_green);

        } else {

            // Any type other than ADDED or WIN, including a null one, is shown as a withdrawal
            // with a minus sign.
            holder.txtTitle.setText("Withdrawal");
            holder.txtAmount.setText("-" + h.amount);
            holder.imgType.setImageResource(R.drawable.ic_up_orange);
        }

        // Formats in the device locale with a 12-hour clock and an AM/PM marker; a new formatter
        // is made for each bind.
        SimpleDateFormat sdf =
                new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());

        // timestamp is read as milliseconds since the epoch, the form saveHistory writes.
        String date = sdf.format(new Date(h.timestamp));

        holder.txtDate.setText(date);
    }

    @Override
    public int getItemCount() {

        Log.e("ADAPTER_TEST", "SIZE = " + list.size());

        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder{

        ImageView imgType;
        TextView txtTitle;
        TextView txtDate;
        TextView txtAmount;

        Holder(View v){
            super(v);

            imgType = v.findViewById(R.id.imgType);
            txtTitle = v.findViewById(R.id.txtTitle);
            txtDate = v.findViewById(R.id.txtDate);
            txtAmount = v.findViewById(R.id.txtAmount);
        }
    }
}
