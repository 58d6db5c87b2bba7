// Stand-in (stubs/): plays Minecraft's DimensionDataStorage: SavedData kept as data/<name>.dat (gzip NBT).
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dir;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dir) {
        this.dir = dir;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dir.resolve(name + ".dat");
            if (Files.exists(file)) {
                try (InputStream in = Files.newInputStream(file)) {
                    // A failed read throws here; the game instead logs the error and builds a
                    // fresh value with create.
                    data = load.apply(NbtIo.m_128939_(in).m_128469_("data"));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            } else {
                data = create.get();
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    public void save() throws IOException {
        Files.createDirectories(dir);
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            if (!entry.getValue().isDirty()) continue;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", entry.getValue().m_7176_(new CompoundTag()));
            root.m_128405_("DataVersion", 3465);
            // A failed write propagates and leaves later entries unsaved; the game logs it and
            // goes on.
            try (OutputStream out = Files.newOutputStream(dir.resolve(entry.getKey() + ".dat"))) {
                NbtIo.m_128947_(root, out);
            }
            entry.getValue().setDirty(false);
        }
    }
}
