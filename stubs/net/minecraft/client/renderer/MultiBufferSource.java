// Stand-in (stubs/): plays Minecraft's MultiBufferSource; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final VertexConsumer buffer = new VertexConsumer() {
        };

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return buffer;
        }

        /**
         * Empty here, whereas Minecraft's endBatch draws the buffered geometry.
         */
        public void m_109911_() {
        }
    }
}
