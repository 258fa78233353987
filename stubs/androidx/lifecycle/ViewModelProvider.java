package androidx.lifecycle;

import viewmodel.ModelExtras;

/**
 * Stand-in for the lifecycle library's ViewModelProvider: only its Factory is used.
 */
public class ViewModelProvider {

    public interface Factory {
        // Creates the view model of modelClass; extras are what the caller hands the factory.
        ViewModel create(Class modelClass, ModelExtras extras);
    }
}
