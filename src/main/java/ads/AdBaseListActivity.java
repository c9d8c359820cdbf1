package ads;

/**
 * Base of the list pages. They find their own ListView, so this is no android.app.ListActivity.
 */
public abstract class AdBaseListActivity extends AdBaseActivity {
}
