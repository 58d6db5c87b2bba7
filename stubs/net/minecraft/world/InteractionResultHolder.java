// Stand-in (stubs/): plays Minecraft's InteractionResultHolder (the host does not act on the result).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    public static <T> InteractionResultHolder<T> pass(T object) {
        return new InteractionResultHolder<>();
    }

    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) {
        return new InteractionResultHolder<>();
    }
}
