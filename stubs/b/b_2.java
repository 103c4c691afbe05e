package b;

/**
 * Stand-in of dagger's MembersInjector (inside the Vungle SDK): a(instance) fills in the
 * instance's injected members.
 */
public interface b_2<T> {
    void a(T instance);
}
