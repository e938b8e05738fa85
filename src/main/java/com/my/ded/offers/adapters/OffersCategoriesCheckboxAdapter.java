/*
 * Lists offer categories as checkboxes labelled in the app language and keeps the IDs of the
 * ticked ones. Each tick or untick edits the adapter's own ID list and then hands that same list
 * object to the ICategoriesIdsListener, so a listener that keeps it sees the live selection rather
 * than a copy. The selection starts empty for each new adapter and survives row recycling, because
 * every bind sets the box from the ID list.
 */
package com.my.ded.offers.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.my.ded.R;
import com.my.ded.activites.AppController;
import com.my.ded.offers.model.OffersCategory;

import java.util.ArrayList;

public class OffersCategoriesCheckboxAdapter extends RecyclerView.Adapter<OffersCategoriesCheckboxAdapter.ViewHolder> {

    private AppCompatActivity context;
    private ArrayList<OffersCategory> offersCategoryList;
    /**
     * IDs of ticked categories in the order they were ticked; only onCategoryChecked changes it.
     */
    private ArrayList<Integer> categoryIdsList;
    private ICategoriesIdsListener categoriesIdsListener;

    public OffersCategoriesCheckboxAdapter(AppCompatActivity context, ArrayList<OffersCategory> offersCategoryList, ICategoriesIdsListener categoriesIdsListener) {
        this.context = context;
        this.offersCategoryList = offersCategoryList;
        this.categoryIdsList = new ArrayList<>();
        this.categoriesIdsListener = categoriesIdsListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public AppCompatCheckBox checkbox;

        public ViewHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.app_compat_checkbox);
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_categories_checkbox, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        if (AppController.getApplicationLang(context).equals("ar"))
            holder.checkbox.setText(offersCategoryList.get(position).getArabicTitle());
        else
            holder.checkbox.setText(offersCategoryList.get(position).getEnglishTitle());

        // The previous listener is taken off first, so setting a reused row's box does not call
        // it; the box shows whether this row's ID is in the list.
        holder.checkbox.setOnCheckedChangeListener(null);
        // contains compares Integer values with equals, so a box is ticked when its category's ID
        // value is in the list.
        holder.checkbox.setChecked(categoryIdsList.contains(offersCategoryList.get(position).getID()));
        holder.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> onCategoryChecked(holder,buttonView, isChecked));
    }

    private void onCategoryChecked(ViewHolder holder, CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            // The position is read when the box changes, so the ID belongs to the category the row
            // shows now.
            categoryIdsList.add(offersCategoryList.get(holder.getAdapterPosition()).getID());
        }
        else {
            // getID returns an Integer, so remove(Object) removes the first equal value rather
            // than the element at an index: with [7, 3], unticking ID 3 leaves [7].
            categoryIdsList.remove(offersCategoryList.get(holder.getAdapterPosition()).getID());
        }

        // The listener is called after every change, add or remove, with the current list.
        categoriesIdsListener.onAddCategoryId(categoryIdsList);
    }

    @Override
    public int getItemCount() {
        return offersCategoryList.size();
    }

    /**
     * Receives the selected category IDs after each checkbox change.
     */
    public interface ICategoriesIdsListener{
        void onAddCategoryId(ArrayList<Integer> idsList);
    }
}
