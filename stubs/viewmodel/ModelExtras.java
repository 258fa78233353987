package viewmodel;

/**
 * Stand-in for the lifecycle library's CreationExtras: what a view-model factory hands each
 * initializer. Nothing reads it here beyond passing it on.
 */
public class ModelExtras {
}
