/*
 * An immutable pair of a user-facing message and an untyped payload; receivers must cast getData
 * to whatever type the sender put in.
 */
package com.briletix.model.fonts.event;

/**
 * An EventBus event of the font jobs: a message for the user, and the data it carries, if any.
 */
public class FontEvent {
    private final String message;
    private final Object data;

    public FontEvent(String message, Object data) {
        this.message = message;
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
