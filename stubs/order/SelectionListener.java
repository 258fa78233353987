package order;

/**
 * Stand-in for a library selection listener that ComponentHolder implements. ComponentHolder
 * overrides none of its methods, so it declares none.
 */
public interface SelectionListener {
}
