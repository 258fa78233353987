package work;

/**
 * Stand-in for a library action that ComponentHolder implements. ComponentHolder overrides none
 * of its methods (its call() belongs to ward.Refreshable), so it declares none.
 */
public interface Action {
}
