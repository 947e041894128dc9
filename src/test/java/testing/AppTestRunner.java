/*
 * Binds TestEnvironmentSpec to AppTestEnvironment in Robolectric's default injector. Every sandbox
 * this runner makes then builds that environment, which creates providers and resets androidx
 * statics.
 */
package testing;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox.TestEnvironmentSpec;

/** RobolectricTestRunner whose environment creates the manifest's content providers, as a device does. */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector()
                .bind(TestEnvironmentSpec.class, new TestEnvironmentSpec(AppTestEnvironment.class))
                .build());
    }
}
