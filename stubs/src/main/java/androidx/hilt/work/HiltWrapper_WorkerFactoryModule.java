// Stand-in for HiltWrapper_WorkerFactoryModule of androidx.hilt:hilt-work, which no registry
// serves: the singleton component lists it, and the app has no Worker, so it binds nothing.
package androidx.hilt.work;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@Module
@InstallIn(SingletonComponent.class)
public abstract class HiltWrapper_WorkerFactoryModule {
}
