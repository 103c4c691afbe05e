package b.a;

/**
 * Stand-in of dagger's Factory (inside the Vungle SDK): get() makes the instance.
 */
public interface c_2<T> {
    T get();
}
