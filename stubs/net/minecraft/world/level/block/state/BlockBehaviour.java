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

        public static Properties m_284310_() {
            return new Properties();
        }

        /**
         * Only clears occlusion; Minecraft's version also turns collision off.
         */
        public Properties m_60910_() {
            occludes = false;
            return this;
        }

        /** Blocks break at once in the stand-in anyway. */
        public Properties m_60966_() {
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
