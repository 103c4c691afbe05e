/*
 * Runs tests under Robolectric with one change to how classes are loaded. Classes under
 * javax.microedition, except its khronos subpackage, are loaded inside the sandbox like the app's
 * own classes. createClassLoaderConfig first builds the normal configuration. MidletConfiguration
 * then copies every setting out of it by reflection and overrides only shouldAcquire.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.MethodRef;

/**
 * Robolectric never loads "javax." classes in its sandbox, so the game's javax.microedition code
 * would see the plain Android jar. This runner lets the sandbox load them (not Android's khronos
 * GL interfaces), like any other class of the app.
 */
public class MidletTestRunner extends RobolectricTestRunner {

    public MidletTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        try {
            // The default configuration is computed first so that all of Robolectric's own
            // settings carry over unchanged into the copy.
            return new MidletConfiguration(super.createClassLoaderConfig(method));
        } catch (ReflectiveOperationException e) {
            // The overridden method declares no checked exceptions, so a missing or unreadable
            // private field surfaces as an unchecked error.
            throw new IllegalStateException(e);
        }
    }

    static final class MidletConfiguration extends InstrumentationConfiguration {

        @SuppressWarnings("unchecked")
        MidletConfiguration(InstrumentationConfiguration base) throws ReflectiveOperationException {
            // Each argument is read from the private field of the same name on the base
            // configuration. The order must match the superclass constructor, because several
            // parameters are Collection<String> and a swap would still compile.
            super((Map<String, String>) field(base, "classNameTranslations"), (Collection<MethodRef>) field(base, "interceptedMethods"),
                (Collection<String>) field(base, "instrumentedPackages"), (Collection<String>) field(base, "instrumentedClasses"),
                (Collection<String>) field(base, "classesToNotAcquire"), (Collection<String>) field(base, "packagesToNotAcquire"),
                (Collection<String>) field(base, "classesToNotInstrument"), (Collection<String>) field(base, "packagesToNotInstrument"),
                (String) field(base, "classesToNotInstrumentRegex"));
        }

        private static Object field(InstrumentationConfiguration base, String name) throws ReflectiveOperationException {
            // The field is looked up on InstrumentationConfiguration itself, not on
            // base.getClass(), so it is found whatever subclass base is.
            Field f = InstrumentationConfiguration.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(base);
        }

        @Override
        public boolean shouldAcquire(String name) {
            // For example, javax.microedition.lcdui.GameCanvas is acquired here, while
            // javax.microedition.khronos.opengles.GL10 falls through to the default rule.
            if (name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos.")) {
                return true;
            }
            return super.shouldAcquire(name);
        }
    }
}
