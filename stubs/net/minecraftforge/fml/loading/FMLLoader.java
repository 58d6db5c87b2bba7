// Stand-in (stubs/): plays Forge's FMLLoader; the stand-in host is always a client with an integrated server.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLLoader {
    public static Dist getDist() {
        return Dist.CLIENT;
    }
}
