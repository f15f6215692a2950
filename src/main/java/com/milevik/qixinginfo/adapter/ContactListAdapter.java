/*
 * Renders ContactVO entries as address cards with name, phone, a composed address line and a
 * default marker, and forwards four kinds of taps to one OnContactActionListener. Row content
 * comes from the entry at bind time. Each handler passes that bound entry together with the
 * holder's position read when the tap happens, so callers can update the shared list and notify
 * the adapter. The set-default action fires only for entries that are not yet the default.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.ContactVO;

import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Looked up when a tap happens, so it can be set or replaced after rows are bound; while it is
     * null, every tap is ignored.
     */
    private OnContactActionListener listener;

    private List<ContactVO> contacts;
    private Context mContext;

    public ContactListAdapter(Context context, List<ContactVO> data) {
        mContext = context;
        contacts = data;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return contacts == null ? 0 : contacts.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ContactViewHolder viewHolder = createContactViewHolder(parent, viewType);
        return viewHolder;
    }

    public ContactViewHolder createContactViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item, parent, false);
        ContactViewHolder holder = new ContactViewHolder(itemView);
        return holder;
    }

    //设置item的ViewHolder
    private class ContactViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView phoneText;
        private TextView addressText;
        private TextView editButton;
        private TextView deleteButton;
        private TextView defaultText;
        private ImageView defaultIcon;
        private LinearLayout defaultLayout;

        public ContactViewHolder(View convertView) {
            super(convertView);
            nameText = (TextView) convertView.findViewById(R.id.tv_name);
            phoneText = (TextView) convertView.findViewById(R.id.tv_tel);
            addressText = (TextView) convertView.findViewById(R.id.tv_address);
            editButton = (TextView) convertView.findViewById(R.id.tv_edit);
            deleteButton = (TextView) convertView.findViewById(R.id.tv_delete);
            defaultText = (TextView) convertView.findViewById(R.id.tv_set_default);
            defaultIcon = (ImageView) convertView.findViewById(R.id.iv_choose);
            defaultLayout = (LinearLayout) convertView.findViewById(R.id.ll_choose);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ContactViewHolder viewHolder = (ContactViewHolder) holder;

        ContactVO contact = contacts.get(position);
        viewHolder.nameText.setText(contact.getName());
        viewHolder.phoneText.setText(contact.getPhone());
        // The detail part is left out when it is empty or holds the literal text "null"; otherwise
        // it follows sureAddress after two spaces, e.g. sureAddress "X" with detail "Room 5" gives
        // the prefix followed by "X  Room 5".
        if (TextUtils.isEmpty(contact.getAddressDetail()) || "null".equals(contact.getAddressDetail())) {
            viewHolder.addressText.setText("地址：" + contact.getSureAddress());
        } else {
            viewHolder.addressText.setText("地址：" + contact.getSureAddress() + "  " + contact.getAddressDetail());
        }
        // Only the value 1 shows the default marker; 0 and any other value show the unselected
        // icon and the set-as-default text in dark grey.
        if (contact.isDefault() == 1) {
            viewHolder.defaultIcon.setImageResource(R.mipmap.ic_has_choose);
            viewHolder.defaultText.setTextColor(Color.parseColor("#FF9000"));
            viewHolder.defaultText.setText("默认地址");
        } else {
            viewHolder.defaultIcon.setImageResource(R.mipmap.ic_no_choose);
            viewHolder.defaultText.setTextColor(Color.parseColor("#323232"));
            viewHolder.defaultText.setText("设为默认");
        }
        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) {
                    listener.onEdit(contact, viewHolder.getAdapterPosition());
                }
            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) {
                    listener.onDelete(contact, viewHolder.getAdapterPosition());
                }
            }
        });
        // Tapping anywhere on the card reports onItemClick, while the edit, delete and default
        // controls each have their own handler.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) {
                    listener.onItemClick(contact, viewHolder.getAdapterPosition());
                }
            }
        });
        viewHolder.defaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This requires exactly 0, so tapping the marker of the current default, or of an
                // entry with any other value, reports nothing.
                if (listener!=null && contact.isDefault()==0) {
                    listener.onSetDefault(contact, viewHolder.getAdapterPosition());
                }
            }
        });
    }

    public void setOnContactActionListener(OnContactActionListener listened) {
        this.listener = listened;
    }

    /**
     * All four callbacks receive the entry bound to the row and its adapter position at tap time,
     * which can be NO_POSITION (-1) for a row being removed.
     */
    public interface OnContactActionListener {
        void onDelete(ContactVO contactVO, int position);

        void onEdit(ContactVO contactVO, int position);

        void onSetDefault(ContactVO contactVO, int position);

        void onItemClick(ContactVO contactVO, int position);
    }
}
