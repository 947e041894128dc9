/*
 * The test environment that AppTestRunner installs. The constructor turns on provider creation.
 * Before Robolectric builds each test's Application, setUpApplicationState resets the androidx
 * startup and lifecycle statics by reflection, so the providers initialize as in a new process. If
 * the private androidx members it reaches are renamed, every test fails at once with an
 * IllegalStateException.
 */
package testing;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.inject.Named;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.pluginapi.config.ConfigurationStrategy.Configuration;

/**
 * Loaded inside Robolectric's sandbox. Robolectric 4.18.1 never creates the manifest's
 * &lt;provider&gt;s (AndroidTestEnvironment.installContentProviders is false and nothing sets it),
 * so androidx.startup's InitializationProvider, and with it ProcessLifecycleInitializer, never run.
 * This turns that on; the providers are then created before Application.onCreate, as on a device.
 * The sandbox (and so every static) is shared by all tests, so the process-wide androidx
 * singletons are put back to their fresh-process state before each test's Application is made.
 */
public class AppTestEnvironment extends AndroidTestEnvironment {

    public AppTestEnvironment(
            @Named("runtimeSdk") Sdk runtimeSdk,
            @Named("compileSdk") Sdk compileSdk,
            ShadowProvider[] shadowProviders,
            TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
        super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
        // This is set in the constructor, so it is already on when the first setUpApplicationState
        // creates the providers.
        setInstallContentProviders(true);
    }

    @Override
    public void setUpApplicationState(String tmpDirName, Configuration configuration, AndroidManifest appManifest) {
        // The reset must come before super, which creates the providers and the Application.
        // Resetting afterwards would wipe the state the initializers had just set.
        resetProcessSingletons();
        super.setUpApplicationState(tmpDirName, configuration, appManifest);
    }

    static void resetProcessSingletons() {
        try {
            // Passing null through setDelegate drops the AppInitializer kept from the previous
            // test.
            Method setDelegate = AppInitializer.class.getDeclaredMethod("setDelegate", AppInitializer.class);
            setDelegate.setAccessible(true);
            // The null is wrapped in an array because invoke(null, null) would pass no arguments
            // at all, and the one-parameter method would then be refused.
            setDelegate.invoke(null, new Object[] {null});

            // Setting this flag back to false lets the lifecycle dispatcher initialize again for
            // the new Application instead of returning early.
            Field initialized = Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("initialized");
            initialized.setAccessible(true);
            ((AtomicBoolean) initialized.get(null)).set(false);

            // The owner is a process singleton. Its counters, sent flags, handler and registry are
            // set back to the values a fresh owner starts with.
            ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            set(owner, "startedCounter", 0);
            set(owner, "resumedCounter", 0);
            set(owner, "pauseSent", true);
            set(owner, "stopSent", true);
            set(owner, "handler", null);
            set(owner, "registry", new LifecycleRegistry(owner));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("androidx internals changed", e);
        }
    }

    /**
     * getDeclaredField looks only at fields declared on the object's own class, not on its
     * superclasses.
     */
    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
