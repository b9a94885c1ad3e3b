/*
 * Binds contact records to list rows and lets a letter index jump through the list. Each row gets
 * one of four avatars picked by its position, a name, and the first non-empty phone number. The
 * section methods take the first character of an item's letters as its section key and search the
 * list for the first row whose key matches.
 */
package cn.mimeria.app1.adapter;

import android.net.Uri;
import android.text.TextUtils;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.ContactItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ContactAdapter extends BaseQuickAdapter<ContactItem, BaseViewHolder> {

    private final String TAG = "ContactAdapter";

    public ContactAdapter(List<ContactItem> data) {
        super(R.layout.item_list_contact, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactItem item) {

        // Position modulo 4 cycles the avatars: position 5 gives 1 and so the second avatar, while
        // remainder 0 keeps the first one set just below.
        int pos = helper.getLayoutPosition() % 4;
        int resId = R.mipmap.ico_avatar_1;
        switch (pos) {

            case 1:
                resId = R.mipmap.ico_avatar_2;
                break;
            case 2:
                resId = R.mipmap.ico_avatar_3;
                break;
            case 3:
                resId = R.mipmap.ico_avatar_4;
                break;
        }

        // A missing or empty name shows a fixed placeholder text instead.
        String number = !TextUtils.isEmpty(item.getContactName()) ? item.getContactName() : "未知";
        // Takes the first non-empty of mobile, mobile1 and mobile2, else an empty string.
        String location = !TextUtils.isEmpty(item.getMobile()) ? item.getMobile() : !TextUtils.isEmpty(item.getMobile1()) ? item.getMobile1() : !TextUtils.isEmpty(item.getMobile2()) ? item.getMobile2() : "";

        helper
                .setImageResource(R.id.iv_photo, resId)
                .setText(R.id.tv_number, number)
                .setText(R.id.tv_location, location);
    }

    /**
     * Returns the first character's code as the section number, not upper-cased.
     */
    public int getSectionForPosition(int position) {
        return mData.get(position).getLetters().charAt(0);
    }

    /**
     * Scans from the top and returns the first index whose upper-cased first letter equals
     * section, or -1 if none matches or the list is empty.
     */
    public int getPositionForSection(int section) {
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < getItemCount(); i++) {
                if (mData.get(i).getLetters().toUpperCase().charAt(0) == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Builds a URI with the "res" scheme whose path is pos written in decimal.
     */
    protected Uri getUri(int pos) {
        return new Uri.Builder().scheme("res").path(String.valueOf(pos)).build();
    }

}
