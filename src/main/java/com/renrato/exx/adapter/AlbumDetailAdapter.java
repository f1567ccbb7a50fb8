/*
 * Shows album photos as a grid of square cells, each a third of the screen wide, with a CheckBox
 * in the top-end corner. getView builds a cell's views only when no recycled cell is given, then
 * binds the picture and the CheckBox for the position. The box's checked state comes from
 * AlbumHelper's shared checked list, and the listener passed in is set on every box after its tag
 * is set to the cell's photo.
 */
package com.renrato.exx.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrato.exx.util.AlbumHelper;

import java.util.List;

/** Album grid cells: the photo, and a CheckBox tagged with its AlbumPhotoFile. */
public class AlbumDetailAdapter extends BaseAdapter {
    private final Context context;
    private final List<AlbumHelper.AlbumPhotoFile> photos;
    private final CompoundButton.OnCheckedChangeListener listener;

    public AlbumDetailAdapter(Context context, List<AlbumHelper.AlbumPhotoFile> photos,
                              CompoundButton.OnCheckedChangeListener listener) {
        this.context = context;
        this.photos = photos;
        this.listener = listener;
    }

    @Override public int getCount() { return photos.size(); }
    @Override public Object getItem(int position) { return photos.get(position); }
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is always one built below, so child 0 is the ImageView and child 1 the
        // CheckBox; the getChildAt calls depend on that order.
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            // Integer division drops the remainder: a 1080 px wide screen gives 360 px cells, and
            // a 1081 px screen gives 360 px as well.
            int size = context.getResources().getDisplayMetrics().widthPixels / 3;
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xffcccccc);
            cell.addView(image, new FrameLayout.LayoutParams(size, size));
            cell.addView(new CheckBox(context), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        AlbumHelper.AlbumPhotoFile photo = photos.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes a quarter of the width and height, a sixteenth of the pixels:
        // a 4000x3000 photo becomes 1000x750.
        options.inSampleSize = 4;
        ((ImageView) cell.getChildAt(0)).setImageBitmap(BitmapFactory.decodeFile(photo.getOriginalpath(), options));
        CheckBox box = (CheckBox) cell.getChildAt(1);
        // The listener is removed first so that setting a recycled box's state for a new photo
        // does not reach the listener as if the user had tapped it.
        box.setOnCheckedChangeListener(null);
        box.setTag(photo);
        // AlbumPhotoFile does not override equals, so contains matches by identity; the checked
        // list must hold the same objects as AlbumHelper's folder lists.
        box.setChecked(AlbumHelper.getInstance().getCheckedItems().contains(photo));
        box.setOnCheckedChangeListener(listener);
        return cell;
    }
}
