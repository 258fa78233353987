package androidx.lifecycle;

import viewmodel.ModelExtras;

/**
 * Stand-in for the lifecycle library's view-model factory (ViewModelProvider.Factory).
 */
public interface p0_2 {
    // Creates the view model of modelClass; extras are what the caller hands the factory.
    m0_2 g(Class modelClass, ModelExtras extras);
}
