import com.zendeno.agent.LockManager;
import com.zendeno.agent.PlatformSupportProvider;
import com.zendeno.agent.SplitManager;
import com.zendeno.agent.ZendeNoThreadManager;
import com.zendeno.agent.scripts.SplitScript;
import com.zendeno.agent.triggers.nanoxml.XMLElement;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Does the profiled JVM's part for the agent runtime on the boot class path: selects the platform
 * support, configures a split method, enters and exits it, records a contended lock and prints what
 * the stand-in thread manager received.
 */
public class AgentRuntimeExample {
    /**
     * Prints which platform support the provider chose, before any split or lock call uses it.
     */
    public static void main(String[] args) throws Exception {
        System.out.println("platform support: " + PlatformSupportProvider.getInstance().getClass().getName());

        SplitScript script = new SplitScript() {
            public String enter(Map<Object, Object> context, Class<?> clazz, Object arg, Object[] allParams) {
                return "request " + arg;
            }

            public String enter(Map<Object, Object> context, Class<?> clazz, Object a0, Object a1, Object a2, Object a3, Object a4, Object a5) {
                return "request " + a0;
            }
        };
        SplitManager.configure(XMLElement.parse("<splitMethods><split><script compiledClassName='RequestSplit'/></split></splitMethods>"),
                new int[] {1});
        SplitManager.setEnabled(true);
        // The lookup returns the same script for every name and index, so whatever the configured
        // split asks for is this script.
        SplitManager.enter(1, AgentRuntimeExample.class, (SplitManager.SplitScriptLookup)(name, index) -> script, "/orders", new Object[] {"/orders"});
        SplitManager.exit();

        // the native agent prepares the lock manager and switches recording on
        call("prepare");
        call("setRecording", true);
        ReentrantLock lock = new ReentrantLock();
        CountDownLatch locked = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        Thread owner = new Thread(() -> {
            lock.lock();
            locked.countDown();
            try {
                release.await();
            } catch (InterruptedException ignored) {
            } finally {
                lock.unlock();
            }
        }, "owner");
        owner.start();
        // Waits until the owner holds the lock, so the blocker handed over below belongs to a lock
        // that is held.
        locked.await();
        // the instrumented LockSupport.park hands its blocker to the lock manager
        Field sync = ReentrantLock.class.getDeclaredField("sync");
        sync.setAccessible(true);
        LockManager.parkEnter(sync.get(lock));
        // Released only after parkEnter, so the lock is still owned while the contention is
        // recorded.
        release.countDown();
        owner.join();

        for (String event : ZendeNoThreadManager.getZendeNoThreadManager().getEvents()) {
            System.out.println("thread manager received: " + event);
        }
    }

    /**
     * Invokes every declared method of that name as a static method. Private ones are reached
     * through setAccessible, and each overload gets the same arguments.
     */
    private static void call(String name, Object... args) throws ReflectiveOperationException {
        for (Method method : LockManager.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(null, args);
            }
        }
    }
}
