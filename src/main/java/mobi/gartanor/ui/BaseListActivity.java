package mobi.gartanor.ui;

import android.app.ListActivity;

/**
 * Base of the list screens New, Hot and Interest.
 */
public class BaseListActivity extends ListActivity
{
}
