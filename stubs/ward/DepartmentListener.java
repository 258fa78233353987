package ward;

/**
 * Stand-in for the department list's row listener: told when the check box of a row changes.
 */
public interface DepartmentListener {
    void onItemChecked(int position, boolean checked);
}
