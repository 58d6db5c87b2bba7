// Stand-in (stubs/): plays Forge's event bus. A lambda listener's event type is read with TypeTools,
// as Forge does, and the listener is handed only the events of that type.
package net.minecraftforge.eventbus.api;

import net.jodah.typetools.TypeResolver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private final List<Consumer<Event>> listeners = new CopyOnWriteArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> eventType = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (eventType == TypeResolver.Unknown.class) throw new IllegalStateException("Failed to resolve the event type of " + listener);
        listeners.add(event -> {
            if (eventType.isInstance(event)) ((Consumer<Event>) listener).accept(event);
        });
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            // A method whose static-ness does not fit the target is skipped silently here; Forge's
            // register rejects it with an exception.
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
        // Listeners run in registration order here; Forge orders them by priority first.
        for (Consumer<Event> listener : listeners) {
            // A cancel stops every later listener; Forge still calls those that ask to receive
            // canceled events.
            if (event.isCanceled()) break;
            listener.accept(event);
        }
        return event.isCanceled();
    }
}
