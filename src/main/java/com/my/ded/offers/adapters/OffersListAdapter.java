/*
 * Shows offers as RecyclerView rows with the partner logo, a title in Arabic or English, and a
 * description stripped of HTML tags. A tap opens OfferDetailsActivity with the tapped Offer passed
 * as a Parcelable extra. The title's language comes from AppController.getApplicationLang compared
 * with "ar". The description's language comes from Offer.localizedDescription, which asks
 * AppController.isArabic.
 */
package com.my.ded.offers.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.ded.R;
import com.my.ded.activites.AppController;
import com.my.ded.offers.OfferDetailsActivity;
import com.my.ded.offers.model.Offer;
import com.my.ded.util.picasso.PicassoUtil;

import java.util.ArrayList;

public class OffersListAdapter extends RecyclerView.Adapter<OffersListAdapter.ViewHolder> {

    private AppCompatActivity context;
    private ArrayList<Offer> offersList;

    public OffersListAdapter(AppCompatActivity context, ArrayList<Offer> offersList) {
        this.context = context;
        this.offersList = offersList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgThumb;
        public TextView txtTitle, txtDesc;
        public RelativeLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.img_icon);
            txtTitle = itemView.findViewById(R.id.tv_title);
            txtDesc = itemView.findViewById(R.id.tv_desc);
            itemLayout = itemView.findViewById(R.id.rlayout);
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.offers_item_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Offer offer = offersList.get(position);
        // localizedDescription returns text with tags removed by AppHtml.removeTags, so plain text
        // reaches the TextView.
        String content = offer.localizedDescription();
        holder.txtDesc.setText(content);

        if (AppController.getApplicationLang(context).equals("ar")) {
            holder.txtTitle.setText(offer.getOfferNameAr());
        }
        else {
            holder.txtTitle.setText(offer.getOfferNameEn());
        }

        // Title and description are already set. A failing logo load is only printed, and the
        // click listener below is still attached.
        try {
            PicassoUtil.INSTANCE.load(offer.getPartnerLogo(), holder.imgThumb);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemLayout.setOnClickListener(view -> openOfferDetails(holder,view));
    }

    private void openOfferDetails(ViewHolder holder, View v) {
        Intent intent = new Intent(context, OfferDetailsActivity.class);
        // Reading the position at click time keeps a recycled row from opening the offer it showed
        // earlier.
        intent.putExtra("offer",offersList.get(holder.getAdapterPosition()));
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return offersList.size();
    }
}
