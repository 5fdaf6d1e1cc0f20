/*
 * Turns each Item_Camera of a list into a row of the given layout, filling the row's name text and
 * its thumbnail image.
 */
package talbevan.com.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import talbevan.com.ipcam.Object.Item_Camera;
import talbevan.com.ipcam.ultil.FileUtils;

import java.io.File;
import java.util.List;

import libs.ipcam.cameraapp.R;

/** A camera's row: its thumbnail (or a placeholder) and its name. */
public class Adapter_Item_Camera extends ArrayAdapter<Item_Camera> {
	private final int layout;

	public Adapter_Item_Camera(Context context, int layout, List<Item_Camera> list) {
		super(context, layout, list);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, so the layout given to the constructor must contain
		// txt_name and img_thumb.
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
		Item_Camera item = getItem(position);
		((TextView) row.findViewById(R.id.txt_name)).setText(item.mName);
		ImageView thumb = (ImageView) row.findViewById(R.id.img_thumb);
		// Thumbnails are files named mThumb plus ".jpg" in the thumbnail folder; an empty mThumb
		// or a missing file shows the no_thumb drawable, which also replaces the picture left in a
		// recycled row.
		File file = new File(FileUtils.get_thumb_folder(), item.mThumb + ".jpg");
		if (item.mThumb.length() > 0 && file.exists()) thumb.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		else thumb.setImageResource(R.drawable.no_thumb);
		return row;
	}
}
