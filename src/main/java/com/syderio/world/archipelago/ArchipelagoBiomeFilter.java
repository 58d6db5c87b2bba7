package com.syderio.world.archipelago;

/**
 * Вспомогательные проверки принадлежности точек архипелагам и их суб-островам.
 */
public final class ArchipelagoBiomeFilter {
    private ArchipelagoBiomeFilter() {}

    /** Попадает ли биомная точка в суб-остров? */
    public static boolean isInSubIsland(int biomeX, int biomeZ) {
        // Биомные координаты = worldCoords / 4
        int wx = biomeX << 2, wz = biomeZ << 2;
        // A biome point covers a 4x4 block area, so the shift multiplies by 4. For example, biomeX
        // -3 gives wx -12. A point outside every archipelago yields false.
        ArchipelagoData arch = ArchipelagoManager.getArchipelagoContaining(wx, wz);
        if (arch == null) return false;
        return arch.getSubIslandContaining(wx, wz) != null;
    }

    /** Быстрая проверка: попадает ли мировая точка в архипелаг? */
    public static boolean isInArchipelagoRange(int wx, int wz) {
        return ArchipelagoManager.isInAnyArchipelago(wx, wz);
    }
}
