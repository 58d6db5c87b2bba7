// Stand-in (stubs/): plays Minecraft's InteractionResultHolder.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final boolean success;
    private final T object;

    private InteractionResultHolder(boolean success, T object) {
        this.success = success;
        this.object = object;
    }

    public static <T> InteractionResultHolder<T> pass(T object) {
        return new InteractionResultHolder<>(false, object);
    }

    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) {
        return new InteractionResultHolder<>(true, object);
    }

    public boolean consumesAction() {
        return success;
    }

    public T getObject() {
        return object;
    }
}
