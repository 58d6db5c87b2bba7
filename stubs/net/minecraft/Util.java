// Stand-in (stubs/): plays Minecraft's Util.
package net.minecraft;

import java.util.UUID;
import java.util.function.Supplier;

public class Util {
    public static final UUID f_137441_ = new UUID(0L, 0L);

    public static <T> T m_137537_(Supplier<T> supplier) {
        return supplier.get();
    }
}
