// Stand-in (stubs/): plays Minecraft's BlockBehaviour and its Properties.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public static class Properties {
        boolean air;
        boolean occludes = true;
        boolean collides = true;
        float destroyTime = 1.5F;

        public static Properties m_284310_() {
            return new Properties();
        }

        public Properties m_60910_() {
            collides = false;
            occludes = false;
            return this;
        }

        public Properties m_60966_() {
            destroyTime = 0.0F;
            return this;
        }

        public Properties noOcclusion() {
            occludes = false;
            return this;
        }

        public Properties air() {
            air = true;
            return m_60910_();
        }
    }
}
