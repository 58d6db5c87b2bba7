/*
 * Runs only after the original generation-point search has finished, and can only turn a found
 * point into no point, never choose a different one.
 */
package com.syderio.mixin;

import com.syderio.world.archipelago.ArchipelagoStructureGuard;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Drops a structure's generation point when ArchipelagoStructureGuard
// does not allow a structure at that position.
@Mixin(Structure.class)
public abstract class StructureMixin {

    @Inject(method = "findValidGenerationPoint", at = @At("RETURN"), cancellable = true)
    private void syderio$filterArchipelagoStructures(
            Structure.GenerationContext context,
            CallbackInfoReturnable<Optional<Structure.GenerationStub>> cir) {
        Optional<Structure.GenerationStub> result = cir.getReturnValue();
        // An empty result means nothing was found, so there is nothing for the guard to judge.
        if (result.isEmpty()) {
            return;
        }
        // The guard decides from the generation context together with the stub's returned
        // position.
        BlockPos pos = result.get().f_226669_();
        if (!ArchipelagoStructureGuard.allowsWorldGenerationStructure(context, pos)) {
            // Replacing the result with an empty Optional makes callers see this structure as
            // having no valid point.
            cir.setReturnValue(Optional.empty());
        }
    }
}
