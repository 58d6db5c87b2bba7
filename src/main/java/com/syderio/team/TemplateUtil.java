package com.syderio.team;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.TagParser;

public class TemplateUtil {

    /**
     * Reads a template file: text SNBT for .snbt, gzip binary NBT otherwise. The tag is either a
     * whole template config (with a Template key) or a bare structure.
     */
    public static CompoundTag readTemplate(Path file) throws IOException, CommandSyntaxException {
        if (file.getFileName().toString().endsWith(".snbt")) {
            return TagParser.m_129359_(Files.readString(file));
        }
        try (InputStream in = Files.newInputStream(file)) {
            return NbtIo.m_128939_(in);
        }
    }
}
