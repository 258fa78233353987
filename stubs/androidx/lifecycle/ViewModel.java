package androidx.lifecycle;

/**
 * Stand-in for the lifecycle library's ViewModel: the base class of what a view-model factory
 * creates.
 */
public class ViewModel {
}
