/*
 * Builds an ArrayAdapter that passes every argument straight to the superclass, so each row
 * inflates resourceId and puts its string into textViewResourceId.
 */
package app.data;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List adapter that shows each string in the given text view of the given row layout.
 */
public class CategoryAdapter extends ArrayAdapter<String> {

    public CategoryAdapter(Context context, int resourceId, int textViewResourceId,
                           List<String> objects) {
        super(context, resourceId, textViewResourceId, objects);
    }
}
