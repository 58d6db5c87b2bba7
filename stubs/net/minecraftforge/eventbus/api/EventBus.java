// Stand-in (stubs/): plays Forge's event bus. A lambda listener's event type is not known here, so a
// listener is handed each event and skipped when its own parameter cast refuses that event type.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private final List<Consumer<Event>> listeners = new CopyOnWriteArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Set<Class<?>> refused = ConcurrentHashMap.newKeySet();
        listeners.add(event -> {
            if (!refused.contains(event.getClass()) && !deliver((Consumer<Event>) listener, event)) refused.add(event.getClass());
        });
    }

    /** False when the listener does not take this event type. */
    private static boolean deliver(Consumer<Event> listener, Event event) {
        try {
            listener.accept(event);
            return true;
        } catch (ClassCastException e) {
            // A cast refused right in the listener's generated (hidden, so unlisted) frame means
            // "not my event type"; a cast failing inside the listener's own code is a real error.
            StackTraceElement top = e.getStackTrace().length == 0 ? null : e.getStackTrace()[0];
            if (top == null || !top.getClassName().equals(EventBus.class.getName()) || !top.getMethodName().equals("deliver")) throw e;
            return false;
        }
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != isClass) continue;
            Class<?> eventType = method.getParameterTypes()[0];
            method.setAccessible(true);
            listeners.add(event -> {
                if (!eventType.isInstance(event)) return;
                try {
                    method.invoke(isClass ? null : target, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    if (e.getCause() instanceof Error err) throw err;
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    @Override
    public boolean post(Event event) {
        for (Consumer<Event> listener : listeners) {
            if (event.isCanceled()) break;
            listener.accept(event);
        }
        return event.isCanceled();
    }
}
