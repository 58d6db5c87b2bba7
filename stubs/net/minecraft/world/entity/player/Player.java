// Stand-in (stubs/): plays Minecraft's Player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final GameProfile profile;
    private ItemStack mainHand = ItemStack.EMPTY;
    /** Operator level: 4 for the single-player host, 0 for players who join. */
    public int permissionLevel;

    protected Player(Level level, GameProfile profile) {
        super(level, profile.getId());
        this.profile = profile;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    public ItemStack m_21120_(InteractionHand hand) {
        // The off hand is always empty here.
        return hand == InteractionHand.MAIN_HAND ? mainHand : ItemStack.EMPTY;
    }

    public void setItemInHand(ItemStack stack) {
        mainHand = stack;
    }

    public boolean m_20310_(int level) {
        // Here the level is a plain field, while Minecraft reads it from the server's operator
        // list.
        return permissionLevel >= level;
    }
}
