/*
 * Shows a fixed set of built-in avatars and lets the user pick one. The avatars come from two
 * parallel string-array resources: one holds drawable file names and the other display names. The
 * selection lives in the static AvatarAlbumFragment.checkPos. The constructor resets it to -1,
 * meaning nothing is picked. getView shows the check mark only on the row whose position equals
 * checkPos. A tap stores that row's position, activates the fragment's update button and redraws
 * every row.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.Controller.AvatarActivity.AvatarFragment.AvatarAlbumFragment;
import com.solvolor.voca.R;

public class AvatarAlbumAdapter extends BaseAdapter {

    Activity context;
    /**
     * These 10-element arrays are replaced in the constructor by the resource arrays, so getCount
     * follows the resource length, not 10.
     */
    String[] arrAvatar = new String[10];
    String[] arrName = new String[10];
    LayoutInflater layoutInflater;


    public AvatarAlbumAdapter(Activity context) {
        this.context = context;
        arrAvatar = context.getResources().getStringArray(R.array.avatar_file_name);
        // Both arrays are read with the same position, which runs up to the length of
        // avatar_file_name. If avatar_name has fewer entries, getView throws for the extra rows.
        arrName = context.getResources().getStringArray(R.array.avatar_name);
        layoutInflater = LayoutInflater.from(context);
        AvatarAlbumFragment.checkPos = -1;
    }

    @Override
    public int getCount() {
        return arrAvatar.length;
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return fixed placeholders; rows are told apart only by their
        // position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        AvatarAlbumAdapter.ViewHolder holder;
        if (convertView == null) {
            // The layout is inflated with a null parent, so layout params set on the item's root
            // element are not applied.
            convertView = layoutInflater.inflate(R.layout.avatar_album_item, null);
            holder = new AvatarAlbumAdapter.ViewHolder();

            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
            holder.rlAvatar = (RelativeLayout) convertView.findViewById(R.id.rlAvatar);

            convertView.setTag(holder);

        } else {
            holder = (AvatarAlbumAdapter.ViewHolder) convertView.getTag();
        }

        holder.txtName.setText(arrName[position]);
        // The drawable is looked up by its file name at run time; getIdentifier returns 0 when no
        // drawable has that name.
        int imgId = context.getResources().getIdentifier(arrAvatar[position],
                "drawable", context.getPackageName());
        holder.imgAvatar.setImageResource(imgId);

        if (AvatarAlbumFragment.checkPos == position) {
            holder.imgCheck.setVisibility(View.VISIBLE);
        }else {
            holder.imgCheck.setVisibility(View.INVISIBLE);
        }

        // The listener is set again on every bind, so a recycled view captures its current
        // position rather than the position it was created for.
        holder.rlAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvatarAlbumFragment.checkPos = position;
                AvatarAlbumFragment.btnUpdate.setBackgroundResource(R.drawable.btn_active);
                // Redraws all rows, which hides the old check mark and shows the new one.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView imgAvatar;
        ImageView imgCheck;
        TextView txtName;
        RelativeLayout rlAvatar;
    }
}
