/*
 * Shows offer categories as RecyclerView rows, each with its offer count, a title in Arabic or
 * English, and an icon loaded through PicassoUtil. Each bind reads the row's category from the
 * list, and each tap starts OffersActivity. The tapped category and the whole category list go
 * along as extras. The constructor keeps the caller's list by reference, so the caller's later
 * edits to it show once the adapter is notified.
 */
package com.my.ded.offers.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.ded.R;
import com.my.ded.activites.AppController;
import com.my.ded.offers.OffersActivity;
import com.my.ded.offers.model.OffersCategory;
import com.my.ded.util.picasso.PicassoUtil;

import java.util.ArrayList;

public class OffersCategoriesAdapter extends RecyclerView.Adapter<OffersCategoriesAdapter.ViewHolder> {

    /**
     * The activity inflates rows, supplies the language for AppController.getApplicationLang and
     * starts OffersActivity.
     */
    private AppCompatActivity context;
    private ArrayList<OffersCategory> offersCategoryList;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public TextView txtOffersNumber, txtCategoryTitle;
        public ImageView imgCategories;

        public ViewHolder(View itemView) {
            super(itemView);
            txtOffersNumber = itemView.findViewById(R.id.txt_offers_number);
            imgCategories = itemView.findViewById(R.id.img_category_icon);
            txtCategoryTitle = itemView.findViewById(R.id.txt_category_title);
            itemLayout = itemView.findViewById(R.id.item_layout);
        }
    }

    public OffersCategoriesAdapter(AppCompatActivity context, ArrayList<OffersCategory> offersCategoryList) {
        this.context = context;
        this.offersCategoryList = offersCategoryList;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_offers_categories, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // getNumberOfOffers returns an Integer, so String.valueOf(Object) is chosen: a count of 12
        // shows "12", and a null count shows the text "null".
        holder.txtOffersNumber.setText(String.valueOf(offersCategoryList.get(position).getNumberOfOffers()));
        // Only the exact code "ar" selects the Arabic title; any other language value shows the
        // English title.
        if (AppController.getApplicationLang(context).equals("ar"))
            holder.txtCategoryTitle.setText(offersCategoryList.get(position).getArabicTitle());
        else
            holder.txtCategoryTitle.setText(offersCategoryList.get(position).getEnglishTitle());

        // A null icon URL skips the load and leaves the row without an icon.
        if(offersCategoryList.get(position).getIconUrl()!=null)
            PicassoUtil.INSTANCE.load(offersCategoryList.get(position).getIconUrl(), holder.imgCategories);
        else
            holder.imgCategories.setImageDrawable(null);

        // The listener captures the holder, not the bound position, so the click handler can look
        // up the row's position when the tap happens.
        holder.itemLayout.setOnClickListener(view -> openCategoryOffers(holder,view));
    }

    private void openCategoryOffers(ViewHolder holder, View v) {
        Intent intent = new Intent(context, OffersActivity.class);
        // The position is read at click time, so a row that was recycled or moved opens the
        // category it currently shows.
        intent.putExtra("offersCategory",offersCategoryList.get(holder.getAdapterPosition()));
        // The full category list travels under the key "offersCategoriesList" next to the chosen
        // category under "offersCategory".
        intent.putExtra("offersCategoriesList",offersCategoryList);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return offersCategoryList.size();
    }

}
