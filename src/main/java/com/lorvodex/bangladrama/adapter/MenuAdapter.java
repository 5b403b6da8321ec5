/*
 * Binds each ItemRow to a row of the side list. It inflates the layout only when no view is
 * offered for reuse, fills four text fields from the item, and loads the thumbnail on the calling
 * thread, keeping a placeholder whenever the image can't be had.
 */
package com.lorvodex.bangladrama.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvodex.bangladrama.R;
import com.lorvodex.bangladrama.model.ItemRow;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** The rows of the side menu, one a drama. */
public class MenuAdapter extends ArrayAdapter<ItemRow> {

	/**
	 * Layout resource id from the constructor, inflated for each row that has no view to reuse.
	 */
	private final int resource;

	public MenuAdapter(Context context, int resource, List<ItemRow> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		ItemRow item = getItem(position);
		((TextView) row.findViewById(R.id.bengaliTitle)).setText(item.getBengaliTitle());
		((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.duration)).setText(item.getDuration());
		((TextView) row.findViewById(R.id.dateTime)).setText(item.getDateTime());

		ImageView thumb = (ImageView) row.findViewById(R.id.thumbMovie);
		// Reset first so a reused row never keeps the previous item's picture when this item's
		// fetch fails.
		thumb.setImageResource(R.drawable.placeholder_natok);
		try {
			// Any exception, such as a malformed URL or a failed read, lands in the catch and
			// leaves the placeholder; a null drawable means the bytes didn't decode.
			Drawable image = Drawable.createFromStream((InputStream) new URL(item.getImage()).getContent(), "src");
			if (image != null) {
				thumb.setImageDrawable(image);
			}
		} catch (Exception e) {
			Log.w("MenuAdapter", "No thumbnail at " + item.getImage(), e);
		}
		return row;
	}
}
