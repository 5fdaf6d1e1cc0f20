/*
 * Lists recording names in the platform's two-line row, with the name in the first line and the
 * file's last-modified time in the second.
 */
package talbevan.com.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;

/** A recording's row: its name and the date it was last written. */
public class Adapter_Video_old extends ArrayAdapter<String> {
	private final File folder;

	public Adapter_Video_old(Context context, String[] names, File folder) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, names);
		this.folder = folder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass fills text1 with the name, because the constructor passed text1 as the
		// field id.
		View row = super.getView(position, convertView, parent);
		// lastModified returns 0 for a missing file, so such a row shows the epoch as its time.
		long modified = new File(folder, getItem(position)).lastModified();
		((TextView) row.findViewById(android.R.id.text2)).setText(DateFormat.format("yyyy-MM-dd HH:mm", modified));
		return row;
	}
}
