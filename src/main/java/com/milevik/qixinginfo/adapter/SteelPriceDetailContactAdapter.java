/*
 * Lists steel-price contacts, filling each row's name, account and phone text from a
 * SteelContactsBean. The list arrives later through setContacts, which redraws every row; until
 * then the adapter reports no rows. Tapping a row's phone area passes the row position to the
 * OnContactClickListener given at construction.
 */
package com.milevik.qixinginfo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.SteelContactsBean;

import java.util.List;

public class SteelPriceDetailContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnContactClickListener clickListener;
    private List<SteelContactsBean> contacts;

    /**
     * The listener is called without a null check, so it must be non-null before any phone area is
     * tapped.
     */
    public SteelPriceDetailContactAdapter(OnContactClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnContactClickListener {
        void onItemClick(int position);
    }

    public void setContacts(List<SteelContactsBean> contacts) {
        // Stores the given list as it is and refreshes all rows; passing null empties the view.
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactViewHolder contactHolder = (ContactViewHolder) holder;
        contactHolder.tvName.setText(contacts.get(position).getReal_name());
        contactHolder.accountView.setText(contacts.get(position).getAccount());
        contactHolder.phoneView.setText(contacts.get(position).getPhone());
        // The lambda keeps the position from bind time, not the holder's current adapter position.
        contactHolder.phoneLayout.setOnClickListener(view -> onPhoneClick(position, view));
    }

    private void onPhoneClick(int position, View view) {
        clickListener.onItemClick(position);
    }

    private class ContactViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView accountView;
        private TextView phoneView;
        private LinearLayout phoneLayout;

        public ContactViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            // The account text goes into the view with id tv_hutou.
            accountView = view.findViewById(R.id.tv_hutou);
            phoneView = view.findViewById(R.id.tv_phone);
            phoneLayout = view.findViewById(R.id.ll_phone);
        }
    }

    public ContactViewHolder createContactViewHolder(final ViewGroup parent, int viewType) {
        // Inflated without attaching it to the parent; viewType is unused because every row uses
        // this layout.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_steel_price_contact, parent, false);
        final ContactViewHolder holder = new ContactViewHolder(view);
        return holder;
    }

}
