// Stand-in (stubs/): plays Forge's InputEvent (a key press, a mouse click before the game handles it).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
    }

    public static class MouseButton extends InputEvent {
        private final int button;

        public MouseButton(int button) {
            this.button = button;
        }

        public int getButton() {
            return button;
        }

        @Cancelable
        public static class Pre extends MouseButton {
            public Pre(int button) {
                super(button);
            }
        }
    }
}
