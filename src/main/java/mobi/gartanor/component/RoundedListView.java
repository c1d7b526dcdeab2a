/*
 * Adds nothing to ListView; the two-argument constructor lets the layout inflater build it from
 * XML attributes.
 */
package mobi.gartanor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The settings list, inflated from its layout.
 */
public class RoundedListView extends ListView
{
	public RoundedListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
