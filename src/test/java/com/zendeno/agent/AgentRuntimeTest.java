/*
 * Tests pieces of the agent runtime through the event log of the thread manager: platform support,
 * split methods, lock contention, publisher wrapping and enum formatting. Tests note the log's
 * size before acting and read only the events added after it, so events left by other tests do not
 * affect the assertions. Managers with static state, such as splitting and lock recording, are
 * switched off again at the end of their test.
 */
package com.zendeno.agent;

import com.zendeno.agent.scripts.SplitScript;
import com.zendeno.agent.triggers.nanoxml.XMLElement;
import com.zendeno.agent.util.ProfilerScope;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Flow;
import java.util.concurrent.Semaphore;
import java.util.concurrent.SubmissionPublisher;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AgentRuntimeTest {
    /**
     * Returns the events from index before to the end; subList is a view of the live list, so it
     * is read right away.
     */
    private static List<String> newEvents(int before) {
        List<String> events = ZendeNoThreadManager.getZendeNoThreadManager().getEvents();
        return events.subList(before, events.size());
    }

    private static int eventCount() {
        return ZendeNoThreadManager.getZendeNoThreadManager().getEvents().size();
    }

    @Test
    void platformSupportIsChosenByJavaVersion() {
        PlatformSupport support = PlatformSupportProvider.getInstance();
        // The provider must hand out the class of exactly this name; its threadId must match
        // Thread's own, its thread local must yield the supplier's value, and hasFrame must find
        // this test method on the current stack.
        assertEquals("com.zendeno.agent.i", support.getClass().getName());
        assertEquals(Thread.currentThread().threadId(), support.threadId(Thread.currentThread()));
        assertEquals("x", support.newThreadLocal(() -> "x").get());
        assertTrue(support.hasFrame(AgentRuntimeTest.class.getName(), "platformSupportIsChosenByJavaVersion"));
    }

    @Test
    void splitScriptSplitsTheCall() throws Exception {
        SplitScript script = new SplitScript() {
            public String enter(Map<Object, Object> context, Class<?> clazz, Object arg, Object[] allParams) {
                return arg == null ? null : "order " + arg;
            }

            public String enter(Map<Object, Object> context, Class<?> clazz, Object a0, Object a1, Object a2, Object a3, Object a4, Object a5) {
                return null;
            }
        };
        // Only the script name "Split1" resolves to the script; any other name gives null.
        SplitManager.SplitScriptLookup lookup = (name, index) -> name.equals("Split1") ? script : null;
        // The first split is enabled and uses compiled class Split1, the second is disabled; the
        // id 7 given here is the one the enter calls below use.
        SplitManager.configure(XMLElement.parse("<splitMethods><split><script compiledClassName='Split1'/></split>"
                + "<split enabled='false'/></splitMethods>"), new int[] {7});
        SplitManager.setEnabled(true);

        int before = eventCount();
        // Two enters and two exits yield only two events, one enter and one exit: with argument 42
        // the script returns "order 42", while the null argument makes it return null.
        SplitManager.enter(7, String.class, lookup, 42, new Object[] {42});
        SplitManager.enter(7, String.class, lookup, null, new Object[] {null});
        SplitManager.exit();
        SplitManager.exit();
        List<String> events = newEvents(before);
        assertEquals(2, events.size(), events.toString());
        assertTrue(events.get(0).startsWith("enterSpecialMethod methodId="));
        assertTrue(events.get(1).startsWith("exitInterceptionMethod"));
        // Splitting is static state, so it is switched off for other tests.
        SplitManager.setEnabled(false);
    }

    @Test
    void contendedLockIsReportedWithOwnerAndSemaphoreAsWait() throws Exception {
        // Recording is prepared and switched on before the contention, so parkEnter below produces
        // events.
        LockManager.prepare();
        LockManager.setRecording(true);
        ReentrantLock lock = new ReentrantLock();
        CountDownLatch locked = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // The owner takes the lock and holds it until done is counted down; the locked latch makes
        // sure the lock is held before parkEnter runs.
        Thread owner = new Thread(() -> {
            lock.lock();
            locked.countDown();
            try {
                done.await();
            } catch (InterruptedException ignored) {
            } finally {
                lock.unlock();
            }
        }, "lock owner");
        owner.start();
        locked.await(5, TimeUnit.SECONDS);
        int before = eventCount();
        try {
            // parkEnter gets the lock's internal sync object, as a parking thread would; on the
            // held ReentrantLock it must report contention naming the owner thread and the
            // NonfairSync class, on a Semaphore a plain wait.
            LockManager.parkEnter(syncOf(lock, ReentrantLock.class));
            LockManager.parkEnter(syncOf(new Semaphore(0), Semaphore.class));
        } finally {
            // Runs even if parkEnter throws, so the owner thread ends and recording stops.
            done.countDown();
            LockManager.setRecording(false);
        }
        List<String> events = newEvents(before);
        assertTrue(events.get(0).startsWith("contendedEnter"), events.toString());
        assertTrue(events.get(0).contains("owner=lock owner monitorClass=java.util.concurrent.locks.ReentrantLock$NonfairSync"));
        assertTrue(events.get(1).startsWith("wait"), events.toString());
    }

    /**
     * Reads the private field "sync" declared by the given class through reflection.
     */
    private static Object syncOf(Object synchronizer, Class<?> type) throws ReflectiveOperationException {
        Field field = type.getDeclaredField("sync");
        field.setAccessible(true);
        return field.get(synchronizer);
    }

    @Test
    void wrappedPublisherDeliversItemsInsideTheScope() throws Exception {
        ProfilerScope scope = new ProfilerScope();
        List<Boolean> insideScope = new ArrayList<>();
        CountDownLatch completed = new CountDownLatch(1);
        // Closing the publisher at the end of the try block completes the subscription after the
        // submitted items, which the latch waits for.
        try (SubmissionPublisher<String> publisher = new SubmissionPublisher<>()) {
            @SuppressWarnings("unchecked")
            Flow.Publisher<String> wrapped = (Flow.Publisher<String>)PlatformSupportProvider.getInstance().wrapPublisher(publisher, () -> scope);
            wrapped.subscribe(new Flow.Subscriber<>() {
                public void onSubscribe(Flow.Subscription subscription) {
                    // Long.MAX_VALUE asks for unbounded demand, so both items are delivered
                    // without further requests.
                    subscription.request(Long.MAX_VALUE);
                }

                public void onNext(String item) {
                    insideScope.add(ProfilerScope.current() == scope);
                }

                public void onError(Throwable throwable) {
                }

                public void onComplete() {
                    completed.countDown();
                }
            });
            publisher.submit("a");
            publisher.submit("b");
        }
        assertTrue(completed.await(5, TimeUnit.SECONDS));
        assertEquals(List.of(true, true), insideScope);
        // The scope counted both items and saw the completion.
        assertEquals(2, scope.getItems());
        assertTrue(scope.isCompleted());
    }

    /**
     * HIGH has a body, so its runtime class is an anonymous subclass of Level; the test checks
     * that the registry still finds the formatter for it.
     */
    private enum Level {
        LOW, HIGH {
            @Override
            public String toString() {
                return "high";
            }
        }
    }

    @Test
    void registeredEnumFormatterFormatsConstantsWithBody() {
        EnumFormatRegistry.register(Level.class, level -> level.name().toLowerCase() + "!");
        assertEquals("low!", EnumFormatRegistry.format(Level.LOW));
        // The expected "high!" comes from the formatter applied to name(), not from HIGH's own
        // toString.
        assertEquals("high!", EnumFormatRegistry.format(Level.HIGH));
    }
}
