package widgets;

/**
 * Stand-in for the AppCompat library's Toolbar.OnMenuItemClickListener. Its callers reach the
 * owner through common.CallbackHolder, so it declares no method.
 */
public interface ItemClickListener {
}
