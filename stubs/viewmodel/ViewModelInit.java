package viewmodel;

/**
 * Stand-in for the lifecycle library's ViewModelInitializer: the model class and the function
 * that creates it.
 */
public class ViewModelInit {
    public final Class modelClass;
    public final Initializer initializer;

    public ViewModelInit(Class modelClass, Initializer initializer) {
        this.modelClass = modelClass;
        this.initializer = initializer;
    }

    public interface Initializer {
        Object invoke(ModelExtras extras);
    }
}
